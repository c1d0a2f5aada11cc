/*
 * Creates and checks payment orders for PayActivity. createAliPayOrder sends a price id, pay type
 * and the signed-in user's id, token and phone; checkAliPayOrder sends an order number with the
 * same token, phone and pay type. Both hand the raw server model to the view, or null when the
 * request fails, so the view decides success from the model itself.
 */
package com.valtavio.pdf.present;

import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.OrderModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.PayActivity;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;

public class PayPresent extends XPresent<PayActivity> {

    public void createAliPayOrder(String vip_price_id, String pay_type, UserModel.User userModel) {
        ReqBean.PayOrderReqBean reqBean = new ReqBean.PayOrderReqBean();
        reqBean.order_conf_id = vip_price_id;
        // The numeric user id is turned into a string by concatenation with "".
        reqBean.user_id = "" + userModel.getUser_id();
        reqBean.token = userModel.getToken();
        reqBean.phone = userModel.getPhone();
        reqBean.pay_type = pay_type;
        Api.getPdfService().createPayOrder(reqBean)
                .compose(XApi.<OrderModel>getApiTransformer())
                .compose(XApi.<OrderModel>getScheduler())
                .compose(getV().<OrderModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<OrderModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // A failure passes null instead of a model with an error code, so null is
                        // how the view tells the two apart.
                        getV().showAliPayOrder(null);
                    }

                    @Override
                    public void onNext(OrderModel rm) {
                        getV().showAliPayOrder(rm);
                    }
                });
    }

    public void checkAliPayOrder(String order_no, String pay_type, UserModel.User userModel) {
        ReqBean.CheckOrderReqBean reqBean = new ReqBean.CheckOrderReqBean();
        // The order number goes in the request's order_id field; no user id is sent for the check.
        reqBean.order_id = order_no;
        reqBean.token = userModel.getToken();
        reqBean.phone = userModel.getPhone();
        reqBean.pay_type = pay_type;
        Api.getPdfService().checkPayOrder(reqBean)
                .compose(XApi.<BaseModel>getApiTransformer())
                .compose(XApi.<BaseModel>getScheduler())
                .compose(getV().<BaseModel>bindToLifecycle())
                .subscribe(new ApiSubscriber<BaseModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        // Same null convention as for order creation.
                        getV().showAliPayOrderResult(null);
                    }

                    @Override
                    public void onNext(BaseModel rm) {
                        getV().showAliPayOrderResult(rm);
                    }
                });
    }

}
