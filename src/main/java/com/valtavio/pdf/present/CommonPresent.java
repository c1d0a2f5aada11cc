/*
 * Holds requests that need no screen: two fire-and-forget usage reports and a background refresh
 * of the logged-in user. useFree and useBD send the user's phone and token in the same request
 * type, and both ignore the response and any failure. refreshUserInfo rebuilds the process-wide
 * login state from the "user_name" and "token" values stored in preferences at login. None of the
 * requests is tied to a view lifecycle.
 */
package com.valtavio.pdf.present;

import android.text.TextUtils;

import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.net.Api;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;
import com.zy.zms.common.utils.SpUtils;

/**
 * Extends XPresent without a view type, and no method here calls getV().
 */
public class CommonPresent extends XPresent {
    public void useFree(UserModel.User user) {
        ReqBean.UseFreeReqBean req = new ReqBean.UseFreeReqBean();
        req.phone = user.getPhone();
        req.token = user.getToken();
        Api.getPdfService()
                .useFree(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(BaseModel model) {
                    }
                });
    }

    public void useBD(UserModel.User user) {
        // Reuses the UseFreeReqBean shape; only the endpoint differs from useFree.
        ReqBean.UseFreeReqBean req = new ReqBean.UseFreeReqBean();
        req.phone = user.getPhone();
        req.token = user.getToken();
        Api.getPdfService()
                .useBD(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                    }

                    @Override
                    public void onNext(BaseModel model) {
                    }
                });
    }

    public void refreshUserInfo() {
        String user_name = SpUtils.getInstance().getStringSP("user_name","");
        String token = SpUtils.getInstance().getStringSP("token","");
        // With no stored user_name, nothing is sent and the current login state is left as it is.
        if (!TextUtils.isEmpty(user_name)) {
            ReqBean.GetUserInfoReqBean req = new ReqBean.GetUserInfoReqBean();
            req.phone = user_name;
            Api.getPdfService()
                    .getUserInfo(req)
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .subscribe(new ApiSubscriber<UserModel>() {
                        @Override
                        protected void onFail(NetError error) {

                        }

                        @Override
                        public void onNext(UserModel model) {
                            UserModel.User user = model.getData();
                            // Attaches the stored token to the returned user before it is
                            // installed as the logged-in user; a failed request leaves the login
                            // state unchanged.
                            user.setToken(token);
                            ZApplication.getInstance().getProcess().setLogin(true);
                            ZApplication.getInstance().getProcess().setLoginUser(model.getData());
                        }
                    });
        }
    }
}
