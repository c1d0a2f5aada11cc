/*
 * Runs sign-up by phone number. The user requests an SMS code and fills in the form, and the
 * presenter checks the code before registering. register validates locally and calls checkSmsCode;
 * checkCodeResult then asks the presenter to register, and showRegisterResult stores the
 * credentials and closes the screen on success. The countdown disables the code button for sixty
 * seconds after each request, is reset by getCodeResult on failure and is cancelled in onDestroy.
 * The agreement and privacy links open WebViewActivity with addresses from the app config.
 */
package com.valtavio.pdf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.present.RegisterPresent;
import com.valtavio.pdf.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.zy.zms.common.utils.SpUtils;
import com.zy.zms.common.view.ZNavBar;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity<RegisterPresent> implements View.OnClickListener {
    @BindView(R.id.navbar)
    ZNavBar navBar;
    @BindView(R.id.user_name)
    EditText userNameText;
    @BindView(R.id.user_pwd)
    EditText userPwdText;
    @BindView(R.id.user_pwd2)
    EditText userPwd2Text;
    @BindView(R.id.user_smscode)
    EditText userSmsCodeText;

    @BindView(R.id.btn_register)
    Button registerBtn;
    @BindView(R.id.user_agreement)
    TextView userAgreement;
    @BindView(R.id.user_privacy)
    TextView userPrivacy;
    @BindView(R.id.user_get_smscode)
    Button user_get_smscode;

    @Override
    public RegisterPresent newP() {
        return new RegisterPresent();
    }

    /**
     * Counts 60000 ms with a tick every 1000 ms; integer division gives whole seconds, e.g. 42500
     * ms left shows 42.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            user_get_smscode.setText(millisUntilFinished / 1000 + "秒后可重新获取");

            // Disabled on every tick, so the button stays off until onFinish or a failed request
            // re-enables it.
            user_get_smscode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            user_get_smscode.setText("重新获取验证码");
            user_get_smscode.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window instead of resizing it, keeping the focused field visible
        // above the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        registerBtn.setOnClickListener(this);
        userPrivacy.setOnClickListener(this);
        userAgreement.setOnClickListener(this);
        user_get_smscode.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching views after destruction.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                register();
                break;
            // The countdown starts as soon as the request is sent, before the server answers;
            // getCodeResult undoes it if the request fails.
            case R.id.user_get_smscode:
                String phoneNum = userNameText.getText().toString();
                if (TextUtils.isEmpty(phoneNum) || !Utils.checkMobile(phoneNum)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                getP().getSmsCode(phoneNum);
                countDownTimer.start();
                break;
            case R.id.user_agreement:
                Intent intent2 = new Intent(this, WebViewActivity.class);
                intent2.putExtra("title", "用户协议");
                intent2.putExtra("url", ZApplication.getInstance().getProcess().getAppConfig().user_agreement_addr);
                startActivity(intent2);
                break;
            case R.id.user_privacy:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("title", "隐私政策");
                intent1.putExtra("url", ZApplication.getInstance().getProcess().getAppConfig().user_privacy_addr);
                startActivity(intent1);
                break;
        }
    }

    /**
     * On failure the countdown is cancelled and the button restored at once, so the user can retry
     * without waiting sixty seconds.
     */
    public void getCodeResult(boolean result) {
        showToast(result ? "获取验证码成功,已发送到您的手机" : "获取验证码失败,请稍后重试");

        if (!result) {
            countDownTimer.cancel();
            user_get_smscode.setText("获取验证码");
            user_get_smscode.setEnabled(true);
        }

    }

    /**
     * Second step of sign-up: only a confirmed code leads to the register request, which reads the
     * phone and password fields again at this moment.
     */
    public void checkCodeResult(boolean result) {
        if (!result) {
            showToast("验证码校验失败,请检查!");
        } else {
            //需要先验证短信 然后进行注册验证
            getP().register(userNameText.getText().toString(), userPwdText.getText().toString());
        }
    }

    /**
     * Checks in order: a valid mobile number, a non-empty code, both passwords non-empty, then
     * both passwords equal. The first failure shows a toast and stops; passing all four only sends
     * the code check.
     */
    private void register() {
        String name = userNameText.getText().toString();
        if (TextUtils.isEmpty(name) || !Utils.checkMobile(name)) {
            showToast("请输入正确的手机号码");
            return;
        }
        String sms_code = userSmsCodeText.getText().toString();
        if (TextUtils.isEmpty(sms_code)) {
            showToast("请输入验证码");
            return;
        }
        String pwd = userPwdText.getText().toString();
        String pwd2 = userPwd2Text.getText().toString();
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
            showToast("请输入密码");
            return;
        }

        if (!pwd.equals(pwd2)) {
            showToast("两次密码输入的不一致");
            return;
        }
        getP().checkSmsCode(name, sms_code);

    }

    /**
     * On success it logs a user_register event, saves the phone and password in shared preferences
     * under user_name and user_pwd, and closes the screen; on failure the toast appends errorInfo.
     */
    public void showRegisterResult(boolean result, String errorInfo) {
        if (result) {
            showToast("恭喜您,注册成功");
            Map<String, Object> params = new HashMap<>();
            params.put("phone", userNameText.getText().toString());
            //事件名
            MobclickAgent.onEventObject(this, "user_register", params);
            SpUtils.getInstance().putStringSP("user_name", userNameText.getText().toString());
            SpUtils.getInstance().putStringSP("user_pwd", userPwdText.getText().toString());
            finish();
        } else {
            showToast("注册失败: " + errorInfo);
        }
    }

}
