/*
 * Lets a logged-in user change their password. initData loads the stored user name, and the reset
 * button validates the three fields before the presenter's resetPwd receives the name, old
 * password and new password. The outcome comes back through showChangePwdResult. On success that
 * method logs the user out, clears the stored token, saves the new password and opens
 * LoginActivity.
 */
package com.valtavio.pdf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.present.ChangePwdPresent;
import com.zy.zms.common.utils.SpUtils;
import com.zy.zms.common.view.ZNavBar;

public class ChangepwdActivity extends BaseActivity<ChangePwdPresent> implements View.OnClickListener {

    @BindView(R.id.navbar) ZNavBar navBar;
    @BindView(R.id.btn_reset) Button btn_reset;
    @BindView(R.id.user_old_pwd) EditText user_old_pwd;
    @BindView(R.id.user_pwd) EditText user_pwd;
    @BindView(R.id.user_pwd2) EditText user_pwd2;
    /**
     * Read from the SharedPreferences key user_name in initData. It is an empty string if nothing
     * was stored.
     */
    private String userName;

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
        btn_reset.setOnClickListener(this::onClick);
        userName = SpUtils.getInstance().getStringSP("user_name", "");
    }

    @Override
    public ChangePwdPresent newP() {
        return new ChangePwdPresent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                resetpwd();
                break;
        }
    }

    /**
     * Checks run in this order: old password present, both new fields present, then both new
     * fields equal. Only then is the request sent, and each failed check shows one toast and sends
     * nothing.
     */
    private void resetpwd() {
        String oldPwd = user_old_pwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            showToast("请输入旧密码");
            return;
        }
        String pwd = user_pwd.getText().toString();
        String pwd2 = user_pwd2.getText().toString();
        if (!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwd2)) {
            if (pwd.equals(pwd2)) {
                getP().resetPwd(userName, oldPwd, pwd);
            } else {
                showToast("两次密码输入的不一致");
            }
        } else {
            showToast("请输入密码");
        }
    }

    /**
     * On success the new password is read from the user_pwd field again, so that field must still
     * hold the submitted value when the result arrives.
     */
    public void showChangePwdResult(boolean succ, String info) {
        if (succ) {
            showToast("密码已修改");
            // The login flag and token are cleared before LoginActivity opens and this screen
            // finishes.
            ZApplication.getInstance().getProcess().setLogin(false);
            SpUtils.getInstance().putStringSP("token", "");
            SpUtils.getInstance().putStringSP("user_pwd", user_pwd.getText().toString());
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else
            showToast("密码修改失败: " + info);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_changepwd;
    }
}
