/*
 * Runs a checkout screen. It shows the price and title of the item passed in the intent, lets the
 * user pick Alipay or WeChat Pay, and asks the presenter to create an order. It then hands the
 * returned payment payload to the matching SDK and finally asks the presenter to confirm the order
 * with the server. A single loading dialog is opened in startPay and closed on each failure path
 * and in showAliPayOrderResult. Alipay results come back on a worker thread and reach the UI
 * thread through mHandler, while WeChat results arrive as a PayEvent on the bus subscribed in
 * initData. Both routes read curAliOrder, so showAliPayOrder must run before either result
 * arrives.
 */
package com.valtavio.pdf.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.blankj.rxbus.RxBus;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.event.PayEvent;
import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.OrderModel;
import com.valtavio.pdf.model.PayModel;
import com.valtavio.pdf.model.PayResult;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.present.PayPresent;
import com.valtavio.pdf.ui.view.ProgressDialogUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;
import com.zy.zms.common.event.BusProvider;
import com.zy.zms.common.kit.Kits;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity<PayPresent> implements View.OnClickListener {

    @BindView(R.id.alipay_layout)
    RelativeLayout alipayLayout;
    @BindView(R.id.weixinpay_layout)
    RelativeLayout weixinpayLayout;
    @BindView(R.id.pay_radio_alipay)
    CheckBox pay_radio_alipay;
    @BindView(R.id.pay_radio_weixin)
    CheckBox pay_radio_weixin;
    @BindView(R.id.pay_loading)
    FrameLayout pay_loading;
    @BindView(R.id.pay_avi_view)
    AVLoadingIndicatorView pay_avi_view;
    @BindView(R.id.pay_btn)
    Button pay_btn;
    @BindView(R.id.pay_price)
    TextView pay_price;
    @BindView(R.id.pay_desc)
    TextView pay_desc;

    /**
     * Item being paid for, read from the "payinfo" intent extra; startPay reads its id and price
     * directly, so the screen expects that extra to be present.
     */
    PayModel.DataBean payinfo;

    /**
     * Loading dialog created anew by every startPay; the handler, the bus callback and the result
     * methods dismiss it, so they rely on startPay having run first.
     */
    Dialog dialog;

    public static final String RSA2_PRIVATE = "";
    public static final String RSA_PRIVATE = "";

    /**
     * Message codes for mHandler; within this class only SDK_PAY_FLAG is ever sent.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Login user captured once in initData and passed to the order check; startPay and the
     * analytics maps fetch the login user again instead of using this field.
     */
    UserModel.User user;

    /**
     * 0 沒有設置 ，1：支付寶，，2，微信
     */
    private int curPayType;

    /**
     * Created during construction on the main thread, so messages posted from the Alipay worker
     * thread are handled where views and dialogs may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the result map returned by PayTask.payV2, as posted in alipayV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status "9000" leads to a server-side check with pay type "1"; any other
                    // status closes the dialog and shows a failure alert without contacting the
                    // server.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        getP().checkAliPayOrder(curAliOrder.getData().getOrder_id(), "1", user);
                    } else {
                        dialog.dismiss();
                        // 判断resultStatus 为非9000则代表可能支付失败
                        showAlert(PayActivity.this, "支付失败");

                    }
                    break;
                }
                // No code in this class sends this message; it only closes the dialog.
                case SDK_AUTH_FLAG: {
                    dialog.dismiss();
                    break;
                }

                // Unknown message codes likewise just close the dialog.
                default:
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Order returned by the latest createAliPayOrder call, set in showAliPayOrder; both result
     * routes take its order id for the confirmation request, whichever payment method was used.
     */
    private OrderModel curAliOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both the whole rows and the check boxes themselves are clickable, and all of them share
        // onClick.
        alipayLayout.setOnClickListener(this);
        weixinpayLayout.setOnClickListener(this);
        pay_radio_alipay.setOnClickListener(this);
        pay_radio_weixin.setOnClickListener(this);
        pay_btn.setOnClickListener(this);


        user = ZApplication.getInstance().getProcess().getLoginUser();

        payinfo = (PayModel.DataBean) getIntent().getSerializableExtra("payinfo");
        if (payinfo != null) {
            // Price is divided by 100 and shown with two decimals, e.g. 1990 is displayed as
            // "19.90".
            String price = String.format("%.2f", payinfo.getPrice() / 100f);
            pay_price.setText(price);
            pay_desc.setText(payinfo.getTitle());
        }
        // A PayEvent with errCode 0 triggers the server check with pay type "2"; any other code
        // closes the dialog and shows the event's message.
        BusProvider.getBus().subscribe(this, new RxBus.Callback<PayEvent>() {
            @Override
            public void onEvent(PayEvent e) {
                if (e.errCode != 0) {
                    dialog.dismiss();
                    showAlert(PayActivity.this, e.msg);
                } else {
                    getP().checkAliPayOrder(curAliOrder.getData().getOrder_id(), "2", user);
                }
            }
        });

    }

    @Override
    public PayPresent newP() {
        return new PayPresent();
    }


    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    public void alipayV2(String orderInfo) {
        // Copied into a final local so the anonymous Runnable below can read it.
        final String orderInfo2 = orderInfo;
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and passes
        // its result map to mHandler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo2, true);

                // A null result posts nothing to mHandler.
                if (result != null) {
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Parses the server's WeChat payload and sends a PayReq through the SDK; the outcome comes
     * back later as a PayEvent. A JSONException, such as a missing "sign" key, is only printed,
     * and no request is sent.
     */
    private void wxPay(String wxJson) {
        //支付信息
        try {
            JSONObject jsonObject = new JSONObject(wxJson);
            //获取WX的api
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            //创建访问支付权限的request
            PayReq request = new PayReq();
            request.appId = jsonObject.getString("appid");
            request.partnerId = jsonObject.getString("partnerid");
            request.prepayId = jsonObject.getString("prepayid");
            request.nonceStr = jsonObject.getString("noncestr");
            request.timeStamp = jsonObject.getString("timestamp");
            request.packageValue = jsonObject.getString("wx_package");
            request.sign = jsonObject.getString("sign");
            request.extData = "";
            api.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The rows and check boxes act as a two-option radio group. A tap on an already checked box
     * first toggles it off, so the code checks it again, then unchecks the other box.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alipay_layout:
            case R.id.pay_radio_alipay:
                if (!pay_radio_alipay.isChecked()) {
                    pay_radio_alipay.setChecked(true);
                }
                pay_radio_weixin.setChecked(false);
                break;
            case R.id.weixinpay_layout:
            case R.id.pay_radio_weixin:
                if (!pay_radio_weixin.isChecked()) {
                    pay_radio_weixin.setChecked(true);
                }
                pay_radio_alipay.setChecked(false);
                break;
            case R.id.pay_btn:
                startPay();
                break;
        }
    }

    /**
     * Opens the loading dialog, asks the presenter for an order with pay type "1" (Alipay) or "2"
     * (WeChat), and logs a pay_start analytics event. Anything other than a checked Alipay box,
     * including neither box checked, selects WeChat.
     */
    private void startPay() {
        dialog = ProgressDialogUtil.showDialogForLoading(this, "正在等待支付...");
        if (pay_radio_alipay.isChecked()) {
            curPayType = 1;
            getP().createAliPayOrder(payinfo.getId() + "", "1", ZApplication.getInstance().getProcess().getLoginUser());
        } else {
            curPayType = 2;
            getP().createAliPayOrder(payinfo.getId() + "", "2", ZApplication.getInstance().getProcess().getLoginUser());
        }
        // Analytics map holding the phone, the raw price, a label for the payment method and a
        // formatted timestamp.
        Map<String, Object> params = new HashMap<>();
        params.put("phone", ZApplication.getInstance().getProcess().getLoginUser().getPhone());
        params.put("price", payinfo.getPrice());
        params.put("type", curPayType == 1 ? "支付宝" : "微信");
        params.put("time", Kits.Date.getYmdhmsS(System.currentTimeMillis()));
        //事件名
        MobclickAgent.onEventObject(this, "pay_start", params);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    /**
     * Receives the created order. A null order or null data closes the dialog with a toast;
     * otherwise the server's pay_type, not the check box, chooses the SDK and resets curPayType.
     */
    public void showAliPayOrder(OrderModel result) {
        this.curAliOrder = result;
        if (result == null || result.getData() == null) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        } else {
            if (result.getData().getPay_type().equals("1")) {
                curPayType = 1;
                alipayV2(result.getData().getPay_resp());
            } else {
                curPayType = 2;
                wxPay(result.getData().getPay_resp());
            }
        }

    }

    /**
     * Final step of both payment routes: it closes the dialog, then result code 0 shows success
     * and logs pay_success, while a null result or any other code shows a failure alert.
     */
    public void showAliPayOrderResult(BaseModel result) {
        dialog.dismiss();
        if (result != null) {
            if (result.getCode() == 0) {
                showAlert(PayActivity.this, "支付成功");
                Map<String, Object> params = new HashMap<>();
                params.put("phone", ZApplication.getInstance().getProcess().getLoginUser().getPhone());
                params.put("price", payinfo.getPrice());
                params.put("type", curPayType == 1 ? "支付宝" : "微信");
                params.put("time", Kits.Date.getYmdhmsS(System.currentTimeMillis()));
                //事件名
                MobclickAgent.onEventObject(this, "pay_success", params);
            } else {
                showAlert(PayActivity.this, "支付失败");
            }
        } else {
            showAlert(PayActivity.this, "支付失败");
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing a still visible dialog keeps it from outliving the window, and unregistering
        // stops PayEvent callbacks after destruction.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }


    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    /**
     * The null button listener makes the OK button simply close the alert; onDismiss may be null.
     */
    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx).setMessage(info).setPositiveButton("确定", null).setOnDismissListener(onDismiss).show();
    }
}
