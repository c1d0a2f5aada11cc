/*
 * Handles sign-in for LoginActivity by phone and password or by a Wx code. login reports the
 * TokenModel's data on code 0. loginWx chains into getUserInfo with the openid, nick, image and
 * token it got back, so the view hears nothing until the user lookup ends. getUserInfo reports
 * either a stub user built from the Wx fields, for code 10, or the fetched user with the token set
 * on it. login1 sends no request and reports failure after a delay.
 */
package com.valtavio.pdf.present;

import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.model.TokenModel;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.model.WxResModel;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.LoginActivity;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;

public class LoginPresent extends XPresent<LoginActivity> {

    /**
     * Sleeps 3000 ms on a new thread, then posts a failed result with the fixed error message to
     * the UI thread, whatever phone and pwd are.
     */
    public void login1(String phone, String pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getV().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getV().showLoginResult(false, "异常,请稍后重试", null);
                    }
                });
            }
        }).start();
    }

    public void login(String phone, String pwd) {
        ReqBean.LoginReqBean reqBean = new ReqBean.LoginReqBean();
        reqBean.phone = phone;
        reqBean.pwd = pwd;
        Api.getPdfService().login(reqBean)
                .compose(XApi.<TokenModel>getApiTransformer())
                .compose(XApi.<TokenModel>getScheduler())
                .compose(getV().<TokenModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<TokenModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showLoginResult(false, "异常,请稍后重试", null);
                    }

                    @Override
                    public void onNext(TokenModel rm) {
                        if (rm.getCode() == 0) {
                            // On success the model's data is passed as the message argument and
                            // the whole model as the third argument.
                            getV().showLoginResult(true, rm.getData(), rm);
                        } else {
                            getV().showLoginResult(false, rm.getMsg(), null);
                        }
                    }
                });
    }

    public void loginWx(String wx_code) {
        ReqBean.LoginWxReqBean reqBean = new ReqBean.LoginWxReqBean();
        reqBean.wx_code = wx_code;
        Api.getPdfService().loginWx(reqBean)
                .compose(XApi.<WxResModel>getApiTransformer())
                .compose(XApi.<WxResModel>getScheduler())
                .compose(getV().<WxResModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<WxResModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showLoginResult(false, "异常,请稍后重试", null);
                    }

                    @Override
                    public void onNext(WxResModel rm) {
                        // Code 0 with null data counts as failure and shows the server message.
                        if (rm.getCode() == 0&&rm.getData()!=null) {
                            getUserInfo("", rm.getData().getOpenid(), rm.getData().getNick(), rm.getData().getImg(), rm.getData().getToken());
                        } else {
                            getV().showLoginResult(false, rm.getMsg(), null);
                        }
                    }
                });
    }

    public void getUserInfo(String phone, String wx_openid, String wx_nick, String wx_img, String token) {
        ReqBean.GetUserInfoReqBean reqBean = new ReqBean.GetUserInfoReqBean();
        reqBean.phone = phone;
        // The openid goes in the request's wx_code field, and phone is sent as the empty string
        // that loginWx passes.
        reqBean.wx_code = wx_openid;
        // This chain has no bindToLifecycle step, so its callbacks are not tied to the view's
        // lifecycle as the other requests are.
        Api.getPdfService().getUserInfo(reqBean)
                .compose(XApi.<UserModel>getApiTransformer())
                .compose(XApi.<UserModel>getScheduler())
                .subscribe(new ApiSubscriber<UserModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showLoginResult(false, "用户信息获取失败", null);
                    }

                    @Override
                    public void onNext(UserModel userModel) {
                        if (userModel != null) {
                            // For code 10 a user is built from the Wx openid, nick and image alone
                            // and reported with success true.
                            if (userModel.getCode() == 10) {
                                //该用户未注册
                                UserModel.User user = new UserModel.User();
                                user.setWx_open_id(wx_openid);
                                user.setWx_user_nick(wx_nick);
                                user.setWx_user_img(wx_img);
                                getV().showGetUserInfoResult(true, "该用户不存在", user);
                            } else if (userModel.getData() != null) {
                                // The token from the Wx login is set on the fetched user; success
                                // is true either way, but the message is the token only for code 0
                                // and a fixed failure text for any other code.
                                userModel.getData().setToken(token);
                                if (getV() != null)
                                    getV().showGetUserInfoResult(true, userModel.getCode() == 0 ? token : "获取用户信息失败", userModel.getData());
                            } else {
                                // Reached when the code is not 10 but no user data came back.
                                if (getV() != null)
                                    getV().showLoginResult(false, "用户信息获取失败", null);
                            }
                        }
                    }
                });
    }
}
