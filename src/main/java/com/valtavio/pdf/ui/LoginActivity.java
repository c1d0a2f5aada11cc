/*
 * Login screen that takes a phone-number username and password, or starts a WeChat authorization.
 * It hands the requests to LoginPresent, which reports back through showLoginResult and
 * showGetUserInfoResult. A password login takes two steps: the token from the first call goes into
 * getUserInfo, and only that second result marks the user logged in or sends them to
 * BindPhoneActivity. The WeChat path gets its authorization code back as an RxBus WXLoginEvent,
 * which the subscribed callback forwards to loginWx. While a request runs, the inputs and back
 * navigation are disabled and a MotionLayout transition plays.
 */
package com.valtavio.pdf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.MotionLayout;

import butterknife.BindView;

import com.blankj.rxbus.RxBus;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.event.WXLoginEvent;
import com.valtavio.pdf.model.TokenModel;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.present.LoginPresent;
import com.valtavio.pdf.util.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zy.zms.common.event.BusProvider;
import com.zy.zms.common.utils.SpUtils;
import com.zy.zms.common.view.ZNavBar;

public class LoginActivity extends BaseActivity<LoginPresent> implements View.OnClickListener{
    @BindView(R.id.navbar)
    ZNavBar navBar;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.user_pwd)
    TextView user_pwd;
    @BindView(R.id.forget_pwd)
    TextView forget_pwd;
    @BindView(R.id.btn_register)
    Button btn_register;
    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.molayout)
    MotionLayout motionLayout;
    @BindView(R.id.wx_login)
    ImageView wx_login;

    private IWXAPI api;
    String userName;

    /**
     * Receives the code delivered after WeChat authorization. An empty code is ignored, so no
     * server call is made for it.
     */
    RxBus.Callback<WXLoginEvent> callback=new RxBus.Callback<WXLoginEvent>() {
        @Override
        public void onEvent(WXLoginEvent event) {
            if (!event.wx_code.isEmpty()){
                getP().loginWx(event.wx_code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The final true asks the WeChat SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID",true);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backEnable){
                    finish();
                }
            }
        });

        btn_register.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        wx_login.setOnClickListener(this);
        // Subscription paired with the unregister calls in onPause and onDestroy.
        BusProvider.getBus().subscribe(this,callback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login2;
    }

    @Override
    public LoginPresent newP() {
        return new LoginPresent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Prefills the fields with the values saved after the last successful password login, or
        // with empty strings if nothing was saved.
        String user_name_str=SpUtils.getInstance().getStringSP("user_name","");
        String user_pwd_str=SpUtils.getInstance().getStringSP("user_pwd","");
        user_name.setText(user_name_str);
        user_pwd.setText(user_pwd_str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                login();
                break;
            }
            case R.id.wx_login: {
                loginByWX();
                break;
            }
            case R.id.forget_pwd: {
                startActivity(new Intent(this,FindpwdActivity.class));
                break;
            }
            case R.id.btn_register: {
                startActivity(new Intent(this,RegisterActivity.class));
                break;
            }
            default:
                break;
        }
    }

    private void loginByWX(){
        // If WeChat is not installed, only a toast is shown. Otherwise an authorization request
        // for the user-info scope is sent, and its result returns as a WXLoginEvent.
        boolean isWXInstalled=api.isWXAppInstalled();
        if (!isWXInstalled){
            Toast.makeText(this,"您的设备未安装微信客户端",Toast.LENGTH_SHORT).show();

        }else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_login";
            api.sendReq(req);
        }
    }

    private void login(){
        userName=user_name.getText().toString();
        // The username must pass Utils.checkMobile, so it is treated as a phone number, and the
        // password must not be empty. Only then is the form locked and the request sent.
        if(TextUtils.isEmpty(userName)||!Utils.checkMobile(userName)){
            showToast("请正确输入用户名");

        }else {
            String pwd=user_pwd.getText().toString();
            if(TextUtils.isEmpty(pwd)){
                showToast("请输入密码");

            }else {
                // Plays the loading transition and locks the form. showLoginResult and
                // showGetUserInfoResult undo both.
                motionLayout.transitionToEnd();
                user_name.setEnabled(false);
                user_pwd.setEnabled(false);
                setUserComponentCanuse(false);
                getP().login(userName,pwd);
            }
        }
    }

    /**
     * On success, saves the entered name and password for prefilling and passes msg on as the
     * token for fetching the profile. The form is unlocked here while the profile request is still
     * pending.
     */
    public void showLoginResult(boolean success, String msg, TokenModel result){
        motionLayout.transitionToStart();
        setUserComponentCanuse(true);
        if (success){
            SpUtils.getInstance().putStringSP("user_name",user_name.getText().toString());
            SpUtils.getInstance().putStringSP("user_pwd",user_pwd.getText().toString());

            getP().getUserInfo(userName,"","","",msg);

        }else {
            showToast("登录失败: "+msg);
        }
    }

    private String nickname,headimgurl,openid;
    /**
     * msg carries the token and is saved under token. A user with an empty phone goes to
     * BindPhoneActivity with the WeChat open id, avatar and nickname. Otherwise the app-wide
     * process is marked logged in with this user and the screen closes. In either case the
     * transition and the form are reset at the end.
     */
    public void showGetUserInfoResult(boolean success, String msg, UserModel.User result){
        if (success){
            SpUtils.getInstance().putStringSP("nickname",result.getWx_user_nick());
            SpUtils.getInstance().putStringSP("headimgurl",result.getWx_user_img());
            SpUtils.getInstance().putStringSP("token",msg);
            if (result!=null && TextUtils.isEmpty(result.getPhone())){
                Intent intent=new Intent(this, BindPhoneActivity.class);
                intent.putExtra("wx_code",result.getWx_open_id());
                intent.putExtra("headimgurl",result.getWx_user_img());
                intent.putExtra("nickname",result.getWx_user_nick());
                startActivity(intent);
                this.finish();
            }else {
                ZApplication.getInstance().getProcess().setLogin(true);
                ZApplication.getInstance().getProcess().setLoginUser(result);
                SpUtils.getInstance().putStringSP("user_name",result.getPhone());
                LoginActivity.this.finish();
            }
        }else {
            showToast("登录失败: "+msg);
        }
        motionLayout.transitionToStart();
        setUserComponentCanuse(true);
    }


    /**
     * Also gates back navigation through backEnable, which both the nav bar button and
     * onBackPressed check. btn_login and wx_login are not toggled here.
     */
    private void setUserComponentCanuse(boolean canuse){
        user_name.setEnabled(canuse);
        user_pwd.setEnabled(canuse);
        btn_register.setEnabled(canuse);
        forget_pwd.setEnabled(canuse);
        backEnable=canuse;
    }

    private boolean backEnable=true;

    @Override
    public void onBackPressed() {
        if (backEnable){
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes only the WXLoginEvent subscription. onDestroy unregisters the activity as a
        // whole.
        BusProvider.getBus().unregister(callback);
    }
}
