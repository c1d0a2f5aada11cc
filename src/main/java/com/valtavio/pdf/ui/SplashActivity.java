/*
 * Launch screen that checks a stored consent flag before entering the app. On first use it shows a
 * consent dialog that cannot be cancelled and has two link spans; otherwise doNext runs at once.
 * doNext sets up the application's process object and starts a worker thread for the config,
 * token, user info and network time requests. It then launches MainActivity without waiting for
 * any of them. The request callbacks write their results into the shared process object held by
 * ZApplication.
 */
package com.valtavio.pdf.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.AppConfig;
import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.ConfigListModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.net.Api;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.zy.zms.common.kit.Kits;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;
import com.zy.zms.common.utils.SpUtils;

import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * 启动页
 */

public class SplashActivity extends Activity {
    /**
     * Set once MainActivity has been started, and checked by startMainPage so that a second call
     * does not launch it again.
     */
    private boolean launchFlag = false;
    private final static String TAG = SplashActivity.class.getSimpleName();
    private boolean isFirstUse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        handleFirstEnterApp();
    }

    /**
     * 先看是否第一次使用，读取sp
     */
    private void handleFirstEnterApp(){
        // Defaults to true, so a fresh install shows the dialog, and so does one whose user
        // pressed cancel, because cancel stores true.
        boolean isFirstUse = SpUtils.getInstance().getBooleanSP("isFirstEnterApp" , true);
        if(isFirstUse){
            startDialog();
        }else {
            doNext();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("MOTION","transitionToEnd");
    }

    private void doNext() {
        // The process object is set up before the worker thread starts, because the request
        // callbacks read and write its config and login state.
        ZApplication.getInstance().getProcess().init();
        // token校验、更新userInfo、更新configList
        new Thread(new Runnable() {
            @Override
            public void run() {
                getConfigList();
                checkLogin();
                getUserInfo();
                getNetTime();
            }
        }).start();
        // Runs on the calling thread right after the worker starts, so MainActivity may open
        // before any request has answered.
        startMainPage();
    }

    private void startDialog() {
            final AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.show();
            // Once it cannot be cancelled, the back key does not dismiss the dialog, and only the
            // cancel and agree views close it.
            alertDialog.setCancelable(false);
            final Window window = alertDialog.getWindow();
            if (window != null) {
                // The window's content is replaced with a custom layout after show(), and the
                // three text views are looked up in that layout.
                window.setContentView(R.layout.dialog_initmate);
                window.setGravity(Gravity.CENTER);
                TextView tv_content = window.findViewById(R.id.tv_content);
                TextView tv_cancel = window.findViewById(R.id.tv_cancel);
                TextView tv_agree = window.findViewById(R.id.tv_agree);
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append(
                        "    感谢您对本公司的支持!本公司非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》和《用户协议》内的所有条款，您点击“同意”的行为即表示您已阅读完毕并同意以上协议的全部内容。如您同意以上协议内容，请点击“同意”，开始使用我们的产品和服务!"
                );
                //view需要设置setMovementMethod()方法,才可以处理点击事件
                ClickableSpan span1 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Toast.makeText(SplashActivity.this,"《隐私政策》",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("url", ZApplication.getInstance().getProcess().getAppConfig().user_privacy_addr);
                        startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.vp_common_color));
                        ds.setUnderlineText(false);
                    }
                };
                // The span covers characters 66 to 71, since the end index 72 is exclusive. Its
                // URL is read from AppConfig at click time, and on first use the config request
                // has not run yet, because it starts only after agreeing.
                spannableString.setSpan(span1,66,72, 0);
                ClickableSpan span2 = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("url", ZApplication.getInstance().getProcess().getAppConfig().user_agreement_addr);
                        startActivity(intent);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResources().getColor(R.color.vp_common_color));
                        ds.setUnderlineText(false);
                    }
                };
                // The second span covers characters 73 to 78 and opens the agreement URL from the
                // current AppConfig in WebViewActivity.
                spannableString.setSpan(span2,73,79, 0);
                // Without LinkMovementMethod the TextView would not pass taps on to the
                // ClickableSpans.
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                tv_content.setText(spannableString, TextView.BufferType.SPANNABLE);
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel keeps the flag true, so the dialog comes back on the next launch,
                        // and it closes the splash without starting anything.
                        SpUtils.getInstance().putBooleanSP("isFirstEnterApp", true);
                        alertDialog.cancel();
                        finish();
                    }
                });
                tv_agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Agreeing stores false so later launches skip the dialog. doNext then
                        // starts the requests and MainActivity and finishes this activity.
                        SpUtils.getInstance().putBooleanSP("isFirstEnterApp", false);
                        doNext();
                        alertDialog.cancel();
                    }
                });
            }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void loadLaunchPage(){
    }


    private void startMainPage(){
        if (launchFlag) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        launchFlag = true;
        finish();
    }

    /**
     * Reads the device id and MAC address through Umeng's DeviceConfig and shows them in a dialog
     * with a copy button. If context is null or a lookup throws, that entry stays null and the
     * text shows "null". The negative button starts MainActivity itself and sets launchFlag, so a
     * later startMainPage call does nothing.
     */
    public  String[] getTestDeviceInfo(Context context) {
        String[] deviceInfo = new String[2];
        if (context != null) {
            try {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {
            }
        }
        final String str = "deviceInfo" + deviceInfo[0] + "," + deviceInfo[1];
        new AlertDialog.Builder(this)
                .setTitle("测试设备")
                .setMessage(str)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clip.setPrimaryClip(ClipData.newPlainText("Label", str));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        launchFlag = true;
                        finish();
                    }
                }).show();
        Log.e(TAG, "deviceInfo" + deviceInfo[0] + " " + deviceInfo[1]);
        return deviceInfo;
    }

    /**
     *  1.已登录（token存在）：校验token，登录状态设置为true
     *  2.校验失败：登录状态设置为false
     */
    private void checkLogin() {
        String token = SpUtils.getInstance().getStringSP("token", "");
        // The login flag is set to true before the server answers, so a stored token counts as
        // logged in until the check returns. A failed request leaves it true; only a null reply or
        // a code other than 0 clears it.
        if(!TextUtils.isEmpty(token)){
            ZApplication.getInstance().getProcess().setLogin(true);//设置为已登录状态，在UI中有使用
            String phone = SpUtils.getInstance().getStringSP("user_name", "");
            ReqBean.CheckTokenReqBean bean = new ReqBean.CheckTokenReqBean();
            bean.phone=phone;
            bean.token = token;
            Api.getPdfService().checkToken(bean)
                    .compose(XApi.<BaseModel>getApiTransformer())
                    .compose(XApi.<BaseModel>getScheduler())
                    .subscribe(new ApiSubscriber<BaseModel>() {
                        @Override
                        protected void onFail(NetError error) {

                        }
                        @Override
                        public void onNext(BaseModel model) {
                            if(model!=null && model.getCode() == 0 ){
                                ZApplication.getInstance().getProcess().setLogin(true);//设置为已登录状态，在UI中有使用
                            }else{
                                ZApplication.getInstance().getProcess().setLogin(false);
                                Log.e(TAG, "Token 无效,需登录");
                            }
                        }
                    });
        }
    }

    /**
     * 刷新用户信息
     */
    private void getUserInfo() {
        String phone = SpUtils.getInstance().getStringSP("user_name", "");
        String token = SpUtils.getInstance().getStringSP("token", "");
        // Both the stored phone and token must be non-empty, or no request is made and the login
        // flag stays as checkLogin left it.
        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(token) ) {
            return;
        }
        ReqBean.GetUserInfoReqBean bean = new ReqBean.GetUserInfoReqBean();
        bean.phone = phone;
        Api.getPdfService().getUserInfo(bean)
                .compose(XApi.<UserModel>getApiTransformer())
                .compose(XApi.<UserModel>getScheduler())
                .subscribe(new ApiSubscriber<UserModel>() {
                    @Override
                    public void onNext(UserModel t) {
                        if(t!=null && t.getData() != null){
                            // The stored token is attached to the returned user before that user
                            // is saved as the login user. Both this callback and checkLogin's set
                            // the login flag, so whichever reply is handled last decides it.
                            t.getData().setToken(token);
                            ZApplication.getInstance().getProcess().setLogin(true);
                            ZApplication.getInstance().getProcess().setLoginUser(t.getData());
                        }else {
                            ZApplication.getInstance().getProcess().setLogin(false);
                        }
                    }
                    @Override
                    protected void onFail(NetError error) {
                    }
        });
    }

    /**
     * 获取配置列表
     */
    private void getConfigList() {
        Api.getPdfService().getConfigList()
                .compose(XApi.<ConfigListModel>getApiTransformer())
                .compose(XApi.<ConfigListModel>getScheduler())
                .subscribe(new ApiSubscriber<ConfigListModel>() {
                    @Override
                    protected void onFail(NetError error) {

                    }
                    @Override
                    public void onNext(ConfigListModel model) {
                        // Values are written onto the current AppConfig and then set back, so any
                        // field not matched below keeps its earlier value.
                        AppConfig appConfig = ZApplication.getInstance().getProcess().getAppConfig();
                        if (model != null && model.getData() != null) {
                            List<ConfigListModel.ConfigBean> list = model.getData();
                            for (ConfigListModel.ConfigBean item : list) {// 遍历list
                                // An entry matches a branch by its numeric id or by its type
                                // label; the first matching branch wins, and entries with empty
                                // content change nothing.
                                if (item.getId() == 148 ||item.getType().equals("用户协议")) {
                                } else if (item.getId() == 149 ||item.getType().equals("隐私政策")) {
                                } else if (item.getId() == 150||item.getType().equals("客服H5地址")) {
                                    if (!TextUtils.isEmpty(item.getContent())) {
                                        appConfig.kefu_addr = item.getContent();
                                    }
                                } else if (item.getId() == 151 ||item.getType().equals("分享链接") ) {
                                    if (!TextUtils.isEmpty(item.getContent())) {
                                        appConfig.share_addr = item.getContent();
                                    }
                                } else if (item.getId() == 153 ||item.getType().equals("免费体验次数") ) {
                                    if (!TextUtils.isEmpty(item.getContent())) {
                                        try {
                                            // Content that is not a number falls back to 1: "5"
                                            // gives 5, while "five" gives 1.
                                            appConfig.free_count = Integer.parseInt(item.getContent());
                                        } catch (Exception e) {
                                            appConfig.free_count = 1;
                                        }
                                    }
                                } else if (item.getId() == 152 ||item.getType().equals("教程")) {
                                    if (!TextUtils.isEmpty(item.getContent())) {
                                        appConfig.help_addr = item.getContent();
                                    }
                                }
                            }
                            ZApplication.getInstance().getProcess().setAppConfig(appConfig);
                        }
                    }
                });
    }

    /**
     * 比较网络时间与本地时间
     */
    private void getNetTime() {
        // The blocking HTTP connection runs on its own thread. Any exception, including having no
        // network, is only printed and leaves the time flag unchanged.
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(getString(R.string.net_time_url));// 取得资源对象
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect();// 发出连接
                    // getDate returns the response's Date header in epoch milliseconds, or 0 when
                    // the header is missing.
                    long ld = uc.getDate();// 读取网站日期时间
                    Log.i(TAG,"当前网络时间为"+ Kits.Date.getYmdhms(ld));
                    // 如果网络时间和本地时间差大于1天
                    if (Math.abs(System.currentTimeMillis() - ld) > 86400000L) {
                        Log.e(TAG,"网络时间不匹配");
                        ZApplication.getInstance().getProcess().setNetTimeErr(false);
                    }  else {
                        ZApplication.getInstance().getProcess().setNetTimeErr(true);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

}
