/*
 * Submits a feedback message tied to a phone and tells the feedback screen whether the server
 * accepted it.
 */
package com.valtavio.pdf.present;

import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.FeedBackActivity;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;

public class FeedBackPresent extends XPresent<FeedBackActivity> {
    public void feed(String phone,String content) {
        ReqBean.FeedBackReqBean  req = new ReqBean.FeedBackReqBean();
        req.phone = phone;
        req.content = content;

        // getV() is read while the chain is built, so feed must be called with the view attached.
        Api.getPdfService()
                .feedback(req)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showFeedResult(false,"异常,请稍后重试");
                    }

                    @Override
                    public void onNext(BaseModel model) {
                        // Success means code 0, and the server's message is passed on either way;
                        // the failure callback gets a fixed message instead.
                        getV().showFeedResult(model.getCode() == 0,model.getMsg());
                    }
                });
    }
}
