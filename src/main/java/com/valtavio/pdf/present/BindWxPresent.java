/*
 * Links a WeChat account to the user from the mine screen. preLoginWx first sends the WeChat code
 * to the login endpoint. Only on code 0 with data does it call bindWx with the same code and the
 * phone, and bindWx reports the outcome through showBindResult. getUserInfo is a separate lookup
 * whose result goes to showGetUserInfoResult. Unlike the bind calls it is not bound to the view
 * lifecycle, so it checks getV() before use.
 */
package com.valtavio.pdf.present;

import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.model.WxResModel;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.fragment.MineFragment;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;

public class BindWxPresent extends XPresent<MineFragment> {

    /**
     * phone is not sent to the login endpoint; it is only carried into bindWx.
     */
    public void preLoginWx(String wxcode,String phone) {
        ReqBean.LoginWxReqBean req = new ReqBean.LoginWxReqBean();
        req.wx_code = wxcode;
        Api.getPdfService()
                .loginWx(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<WxResModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        if (getV() != null) {
                            getV().showBindResult(false,"绑定异常,请稍后重试","");
                        }
                    }

                    @Override
                    public void onNext(WxResModel model) {
                        if (model.getCode() == 0 && model.getData() != null) {
                            // An empty token is passed, so a successful bind from this path
                            // reports "" as its token.
                            bindWx(wxcode,phone,"");
                        } else {
                            if (getV() != null) {
                                getV().showBindResult(false,"绑定异常,请稍后重试","");
                            }
                        }
                    }
                });
    }

    //绑定微信号
    public void bindWx(String wx_code,String phone,String token) {
        // Only the WeChat code and phone are sent; token is not part of the request and only flows
        // back to the view.
        ReqBean.BindWxReqBean req = new ReqBean.BindWxReqBean();
        req.wx_code = wx_code;
        req.phone = phone;
        Api.getPdfService()
                .bindWx(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showBindResult(false,"绑定异常,请稍后重试","");
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        if (model.getCode() == 0) {
                           // On success the caller-supplied token is handed back to the view; on
                           // failure the third argument is always empty.
                           getV().showBindResult(true,"ok",token);
                        } else {
                            getV().showBindResult(false,"绑定错误","");
                        }
                    }
                });
    }

    //获取用户信息
    public void getUserInfo(String phone,String wx_code,String token){
        ReqBean.GetUserInfoReqBean req = new ReqBean.GetUserInfoReqBean();
        req.phone = phone;
        req.wx_code = wx_code;
        Api.getPdfService()
                .getUserInfo(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new ApiSubscriber<UserModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        if (getV() != null) {
                            getV().showGetUserInfoResult(false,"用户信息获取失败",null);
                        }
                    }

                    @Override
                    public void onNext(UserModel model) {
                        // With no view attached, nothing is reported and the model is dropped.
                        if (getV() == null) {
                            return;
                        }
                        if (model.getCode() == 0) {
                            // On success the token fills the second argument, the slot where
                            // failures put an error message.
                            getV().showGetUserInfoResult(true,token,model);
                        } else {
                            getV().showGetUserInfoResult(false,"获取用户信息失败",model);
                        }
                    }
                });
    }

}
