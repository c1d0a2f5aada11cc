/*
 * Runs the password-reset flow for FindpwdActivity: request an SMS code, check it, then submit a
 * new password. Each call builds a request bean and passes it through the API transformer, the
 * scheduler and the view's lifecycle binding before subscribing. The two code calls send type "F";
 * RegisterPresent makes the same calls with "N". Nothing here enforces the order of the steps,
 * since each method sends its own request and reports to its own view callback.
 */
package com.valtavio.pdf.present;

import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.FindpwdActivity;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;

public class ForgetPwdPresent extends XPresent<FindpwdActivity> {

    public void getSmsCode(String phone) {
        ReqBean.SmsCodeReqBean reqBean = new ReqBean.SmsCodeReqBean();
        reqBean.type = "F";
        reqBean.phone = phone;
        Api.getPdfService().getSmsCode(reqBean)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(getV().<BaseModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failed request reports false, just as a nonzero server code does in
                        // onNext.
                        getV().getCodeResult(false);
                    }

                    @Override
                    public void onNext(BaseModel rm) {
                        // Only code 0 counts as success; any other code gives false and the server
                        // message is dropped.
                        getV().getCodeResult(rm.getCode() == 0);
                    }
                });
    }

    public void checkSmsCode(String phone, String sms_code) {
        ReqBean.SmsCodeCheckReqBean reqBean = new ReqBean.SmsCodeCheckReqBean();
        reqBean.type = "F";
        reqBean.phone = phone;
        reqBean.sms_code = sms_code;
        Api.getPdfService().checkSmsCode(reqBean)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(getV().<BaseModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Failure reports false, so the view cannot tell a network error from a
                        // rejected code.
                        getV().checkCodeResult(false);
                    }

                    @Override
                    public void onNext(BaseModel rm) {
                        getV().checkCodeResult(rm.getCode() == 0);
                    }
                });
    }

    /**
     * Sends only the phone and the new password; neither the SMS code nor a type goes with it.
     */
    public void resetPwd(String phone, String pwd) {
        ReqBean.FindpwdReqBean reqBean = new ReqBean.FindpwdReqBean();
        reqBean.phone = phone;
        reqBean.password = pwd;
        Api.getPdfService().findPwd(reqBean)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(getV().<BaseModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failed request shows a fixed message; a server reply passes its own
                        // msg whether it succeeded or not.
                        getV().showFindpwdResult(false, "异常,请稍后重试");
                    }

                    @Override
                    public void onNext(BaseModel rm) {
                        getV().showFindpwdResult(rm.getCode() == 0, rm.getMsg());
                    }
                });
    }

}
