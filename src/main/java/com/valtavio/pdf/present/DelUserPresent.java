/*
 * Asks the server to delete the given user's account and hands the raw response to the
 * delete-account screen to interpret.
 */
package com.valtavio.pdf.present;

import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.DelUserActivity;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;

public class DelUserPresent extends XPresent<DelUserActivity> {

    public void delUser(UserModel.User user) {
        ReqBean.DelUserReqBean req = new ReqBean.DelUserReqBean();
        // A null user still sends the request, with phone and token left unset.
        if (user != null) {
            req.phone = user.getPhone();
            req.token = user.getToken();
        }
        Api.getPdfService()
                .delUser(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failure is reported as null, which the view can tell apart from a
                        // model carrying a non-zero code.
                        getV().showDelResult(null);
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        getV().showDelResult(model);
                    }
                });
    }
}
