/*
 * Links the account given by the wx_code, nickname and headimgurl intent extras to a phone number
 * and password. Requesting an SMS code starts a 60-second countdown on the code button. The bind
 * button validates the phone, the code and the two matching passwords, then asks the presenter to
 * check the code. The presenter answers through getCodeResult, checkCodeResult and showBindResult.
 * A passed check leads to the bind call with the extras and the entered credentials, and a
 * successful bind closes the screen.
 */
package com.valtavio.pdf.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.present.BindPhonePresent;
import com.valtavio.pdf.util.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zy.zms.common.imageloader.ILFactory;
import com.zy.zms.common.view.ZNavBar;

public class BindPhoneActivity extends BaseActivity<BindPhonePresent> implements View.OnClickListener {


    @BindView(R.id.navbar)
    ZNavBar navBar;

    @BindView(R.id.btn_bind)
    Button btn_bind;

    //用户名
    @BindView(R.id.user_name)
    TextView user_name;

    //密码
    @BindView(R.id.user_pwd)
    TextView user_pwd;

    //密码2
    @BindView(R.id.user_pwd2)
    TextView user_pwd2;

    @BindView(R.id.wx_icon)
    ImageView wx_icon;

    @BindView(R.id.wx_name)
    TextView wx_name;

    @BindView(R.id.user_smscode)
    EditText userSmsCodeText;

    @BindView(R.id.user_get_smscode)
    Button user_get_smscode;

    private IWXAPI api;
    private String wxOpenId,nickname,headimgurl;

    /**
     * Controls onBackPressed; it starts false and only setUserComponentCanuse changes it.
     */
    private boolean backEnable=false;//是否允许回退

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_bind.setOnClickListener(this);
        user_get_smscode.setOnClickListener(this);

        // The wx_code extra is kept as wxOpenId, and the nickname and avatar are shown only when
        // it is non-empty.
        wxOpenId=getIntent().getStringExtra("wx_code");
        headimgurl=getIntent().getStringExtra("headimgurl");
        nickname=getIntent().getStringExtra("nickname");

        if (!TextUtils.isEmpty(wxOpenId)){
            wx_name.setText(nickname);
            ILFactory.getLoader().loadNet(wx_icon, headimgurl, null);
        }
    }

    @Override
    public BindPhonePresent newP() {
        return new BindPhonePresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindphone;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_bind://绑定按钮
                bindPhone();
                break;
            case R.id.user_get_smscode:
                String phone=user_name.getText().toString();
                // An empty or invalid number stops here, so no code is requested and the timer
                // does not start.
                if (TextUtils.isEmpty(phone)||!Utils.checkMobile(phone)){
                    showToast("请输入正确的手机号码");
                    return;
                }
                getP().getSmsCode(phone);
                // The countdown starts at once, before the request's result arrives; getCodeResult
                // cancels it if the request fails.
                countDownTimer.start();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure with a toast. Only when all pass is
     * the code sent for checking; the bind itself happens later in checkCodeResult.
     */
    private void bindPhone(){
        String phone=user_name.getText().toString();
        if (TextUtils.isEmpty(phone)||!Utils.checkMobile(phone)){
            showToast("请正确输入用户名");
            return;
        }

        String smscode=userSmsCodeText.getText().toString();
        if (TextUtils.isEmpty(smscode)){
            showToast("请输入验证码");
            return;
        }

        String pwd= user_pwd.getText().toString();
        String pwd2= user_pwd2.getText().toString();
        if (TextUtils.isEmpty(pwd)||TextUtils.isEmpty(pwd2)){
            showToast("请输入密码");
            return;
        }

        if (!pwd.equals(pwd2)){
            showToast("两次密码输入的不一致");
            return;
        }

        getP().checkSmsCode(phone,smscode);
    }


    /**
     * On failure the countdown is cancelled and the button is restored at once, instead of after
     * the full minute.
     */
    public void getCodeResult(boolean success){
        showToast(success?"获取验证码成功,已发送到您的手机":"获取验证码失败,请稍后重试");
        if (!success){
            countDownTimer.cancel();
            user_get_smscode.setText("获取验证码");
            user_get_smscode.setEnabled(true);
        }
    }

    /**
     * The phone and password are read from the fields again at this point, so the values present
     * when the check returns are what get bound.
     */
    public void checkCodeResult(boolean success){
        if (!success){
            showToast("验证码校验失败,请检查!");
        }else{
            getP().bindPhone(wxOpenId,nickname,headimgurl,user_name.getText().toString(),user_pwd.getText().toString());
        }
    }

    /**
     * Re-enables the inputs and back navigation whatever the outcome; the message is shown only on
     * failure.
     */
    public void showBindResult(boolean success,String message){
        setUserComponentCanuse(true);
        if (success){
            finish();
        }else{
            showToast(message);
        }
    }

    private void setUserComponentCanuse(boolean canUse){
        user_name.setEnabled(canUse);
        user_pwd.setEnabled(canUse);
        backEnable=canUse;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so that no further ticks update the button after the screen is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while backEnable is false.
        if (backEnable) super.onBackPressed();
    }

    /**
     * Counts 60000 ms in 1000 ms ticks. Each tick shows millisUntilFinished/1000 as the remaining
     * seconds (30000 ms left shows 30) and keeps the button disabled until onFinish. One instance
     * serves every request, and start restarts it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            user_get_smscode.setText(millisUntilFinished / 1000 + "秒后可重新获取");
            user_get_smscode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            user_get_smscode.setText("重新获取验证码");
            user_get_smscode.setEnabled(true);
        }
    };
}
