/*
 * Resets a forgotten password in three presenter round trips. get_smscode checks the phone number,
 * asks the presenter for a code and starts a 60-second countdown that disables the button;
 * getCodeResult stops it if sending failed. btn_reset checks the phone, the code and that both
 * passwords match, then asks the presenter to verify the code. On success, checkCodeResult calls
 * resetPwd with the phone and new password. showFindpwdResult then marks the session logged out,
 * blanks the stored token and opens LoginActivity.
 */
package com.valtavio.pdf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.present.ForgetPwdPresent;
import com.valtavio.pdf.util.Utils;
import com.zy.zms.common.utils.SpUtils;
import com.zy.zms.common.view.ZNavBar;

public class FindpwdActivity extends BaseActivity<ForgetPwdPresent> implements View.OnClickListener{

    @BindView(R.id.navbar)
    ZNavBar navBar;
    @BindView(R.id.user_name)
    EditText user_name;
    @BindView(R.id.get_smscode)
    TextView get_smscode;
    @BindView(R.id.sms_code)
    EditText sms_code;
    @BindView(R.id.user_pwd)
    EditText user_pwd;
    @BindView(R.id.user_pwd2)
    EditText user_pwd2;
    @BindView(R.id.btn_reset)
    Button btn_reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindpwdActivity.this.finish();
            }
        });
        get_smscode.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
    }

    @Override
    public ForgetPwdPresent newP() {
        return new ForgetPwdPresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_findpwd;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_smscode:
                String userName= user_name.getText().toString();
                if (TextUtils.isEmpty(userName) || !Utils.checkMobile(userName)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                getP().getSmsCode(userName);
                // Starts the countdown at once, before the presenter replies; getCodeResult undoes
                // it on failure.
                countDownTimer.start();
                break;
            case R.id.btn_reset:
                resetpwd();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its callbacks stop updating views after the activity is destroyed.
        countDownTimer.cancel();
    }

    /**
     * Runs 60000 ms in 1000 ms ticks. onTick shows whole seconds by integer division, e.g. 59500
     * ms left shows 59.
     */
    private CountDownTimer countDownTimer=new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            get_smscode.setText(millisUntilFinished / 1000 + "秒后可重新获取");
            get_smscode.setEnabled(false);
        }
        @Override
        public void onFinish() {
            get_smscode.setText("重新获取验证码");
            get_smscode.setEnabled(true);
        }
    };

    /**
     * On failure it cancels the timer and restores the button's label and enabled state, so the
     * user can retry without waiting out the minute.
     */
    public void getCodeResult(boolean result) {
        showToast(result?"获取验证码成功,已发送到您的手机":"获取验证码失败,请稍后重试");
        if(!result){
            countDownTimer.cancel();
            get_smscode.setText("获取验证码");
            get_smscode.setEnabled(true);
        }
    }

    /**
     * Reads the phone and password from the fields at callback time, not the values checked in
     * resetpwd.
     */
    public void  checkCodeResult(boolean result){
        if(!result){
            showToast("验证码校验失败,请检查!");
            return;
        }
        getP().resetPwd(user_name.getText().toString(),user_pwd.getText().toString());
    }

    /**
     * Checks run in order: phone format, non-empty code, both passwords present, then a match. The
     * first failure shows its toast and stops.
     */
    private void resetpwd() {
        String userName= user_name.getText().toString();
        if (TextUtils.isEmpty(userName) || !Utils.checkMobile(userName)) {
            showToast("请输入正确的手机号码");
            return;
        }
        String smsCode=sms_code.getText().toString();
        if(TextUtils.isEmpty(smsCode)){
            showToast("请输入验证码");
            return;
        }
        String pwd1 = user_pwd.getText().toString();
        String pwd2 = user_pwd2.getText().toString();
        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            showToast("请输入密码");
            return;
        }
        if (!pwd1.equals(pwd2)) {
            showToast("两次密码输入的不一致");
            return;
        }
        getP().checkSmsCode(userName,smsCode);
    }

    public void showFindpwdResult(boolean result, String message) {
        if(result){
            showToast("密码已修改");
            // Clears the login flag and the stored token before opening the login screen; this
            // activity is not finished here.
            ZApplication.getInstance().getProcess().setLogin(false);
            SpUtils.getInstance().putStringSP("token","");
            startActivity(new Intent(this,LoginActivity.class));
        }else {
            showToast("密码修改失败: "+message);
        }
    }
}
