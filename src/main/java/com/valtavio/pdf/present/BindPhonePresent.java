/*
 * Drives the phone-binding screen: requesting and checking SMS codes, then a chained sign-up of
 * bindPhone, setPwd and getUserInfo. Each step starts the next only when the server returns code
 * 0, and the first failure is reported through showBindResult(false, ...). The last step marks the
 * app process as logged in with the user. It also writes the token and the phone (as user_name) to
 * preferences, which CommonPresent.refreshUserInfo and ChangePwdPresent read later. All requests
 * pass through the XApi transformer and scheduler, and every one but getUserInfo is also bound to
 * the view lifecycle.
 */
package com.valtavio.pdf.present;

import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.BindPhoneModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.BindPhoneActivity;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;
import com.zy.zms.common.utils.SpUtils;

public class BindPhonePresent extends XPresent<BindPhoneActivity> {

    /**
     * Reports true to the view only for a response with code 0; the failure callback and any other
     * code both report false.
     */
    public void getSmsCode(String phone) {
        ReqBean.SmsCodeReqBean req = new ReqBean.SmsCodeReqBean();
        req.type = "N";
        req.phone = phone;
        // getV() is dereferenced while the chain is built, so this must be called with a view
        // attached.
        Api.getPdfService()
                .getSmsCode(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().getCodeResult(false);
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        getV().getCodeResult(model.getCode() == 0);
                    }
                });
    }

    /**
     * Same shape as getSmsCode with the entered code added; the view learns only pass or fail, not
     * the server message.
     */
    public void checkSmsCode(String phone,String sms_code) {
        ReqBean.SmsCodeCheckReqBean req = new ReqBean.SmsCodeCheckReqBean();
        req.type = "N";
        req.phone = phone;
        req.sms_code = sms_code;
        Api.getPdfService()
                .checkSmsCode(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().checkCodeResult(false);
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        getV().checkCodeResult(model.getCode() == 0);
                    }
                });
    }

    //绑定手机号
    public void bindPhone(String wx_open_id,String nick,String img,String phone,String pwd) {
        // pwd is not part of this request; it is held until the bind succeeds and then passed to
        // setPwd together with the token from the bind response.
        ReqBean.BindWxReqBean req = new ReqBean.BindWxReqBean();
        // The open id argument goes out in the wx_code field.
        req.wx_code = wx_open_id;
        req.phone = phone;
        req.nick = nick;
        req.img = img;
        Api.getPdfService()
                .bindPhone(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<BindPhoneModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showBindResult(false,"绑定异常,请稍后重试");
                    }

                    @Override
                    public void onNext(BindPhoneModel model) {
                        if (model.getCode() == 0) {
                           // A successful bind continues the chain instead of reporting, so the
                           // view hears of success only after getUserInfo completes.
                           setPwd(pwd,phone,model.getData().getToken());
                        } else {
                            getV().showBindResult(false,"绑定错误:"+model.getMsg());
                        }
                    }
                });
    }

    //设置密码
    public void setPwd(String pwd,String phone,String token) {
        // The token sent here is the one issued by the bind response, and it is passed on again so
        // getUserInfo can attach it to the user.
        ReqBean.BindPhonePwdReqBean req = new ReqBean.BindPhonePwdReqBean();
        req.new_pwd = pwd;
        req.phone = phone;
        req.token = token;
        Api.getPdfService()
                .setBindPhonePwd(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showBindResult(false,"绑定异常,请稍后重试");
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        if (model.getCode() == 0) {
                            // Passes an empty wx_openid, so the lookup request carries only the
                            // phone as an identifier.
                            getUserInfo(phone,"",token);
                        } else {
                            getV().showBindResult(false,"绑定错误");
                        }
                    }
                });
    }

    //设置密码获取用户信息
    public void getUserInfo(String phone,String wx_openid,String token) {
        // This request is not bound to the view lifecycle, so each answer checks getV() for null;
        // the success path does so before storing anything.
        ReqBean.GetUserInfoReqBean req = new ReqBean.GetUserInfoReqBean();
        req.phone = phone;
        req.wx_code = wx_openid;
        Api.getPdfService()
                .getUserInfo(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new ApiSubscriber<UserModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        if (getV() != null) {
                            getV().showBindResult(false,"绑定错误");
                        }
                    }

                    @Override
                    public void onNext(UserModel model) {
                        if (model != null) {
                            // Only code 10 counts as failure here. Any other code with non-null
                            // data is treated as a successful login, and null data or a detached
                            // view reports nothing at all.
                            if (model.getCode() == 10) {
                                if (getV() != null) {
                                    getV().showBindResult(false,"绑定错误");
                                }
                            } else {
                                if (model.getData() != null && getV() != null) {
                                    //登陆成功
                                    UserModel.User user = model.getData();
                                    // The token came from the bind step, not from this response,
                                    // and is set on the user before it becomes the logged-in user.
                                    user.setToken(token);
                                    ZApplication.getInstance().getProcess().setLogin(true);
                                    ZApplication.getInstance().getProcess().setLoginUser(user);
                                    // The "token" and "user_name" keys are read back by
                                    // ChangePwdPresent.resetPwd and CommonPresent.refreshUserInfo.
                                    SpUtils.getInstance().putStringSP("token",token);
                                    SpUtils.getInstance().putStringSP("user_name",user.getPhone());
                                    getV().showBindResult(true,"ok");
                                }
                            }
                        }
                    }
                });
    }
}
