/*
 * Sends a password change for the given phone, old password and new password, authenticated with
 * the token kept in preferences. The outcome is passed to the change-password screen.
 */
package com.valtavio.pdf.present;

import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.ChangepwdActivity;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;
import com.zy.zms.common.utils.SpUtils;

public class ChangePwdPresent extends XPresent<ChangepwdActivity> {

    public void resetPwd(String phone,String oldPwd,String newPwd){
        ReqBean.ChangePwdReqBean req = new ReqBean.ChangePwdReqBean();
        req.phone = phone;
        req.old_pwd = oldPwd;
        req.new_pwd = newPwd;
        // Reads the token saved under "token" at login; if none is stored, the request goes out
        // with an empty token.
        req.token = SpUtils.getInstance().getStringSP("token","");
        Api.getPdfService()
                .changePwd(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showChangePwdResult(false,"异常,请稍后重试");
                    }

                    @Override
                    public void onNext(BaseModel model) {
                      // The server's message is shown for both success (code 0) and failure; only
                      // the failure callback uses the fixed text.
                      getV().showChangePwdResult(model.getCode() == 0,model.getMsg());
                    }
                });
    }
}
