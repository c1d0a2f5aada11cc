/*
 * Settings screen with three actions. Change password and delete account each open their own
 * activity, while logout clears the login through the application's process object, closes this
 * screen and opens LoginActivity. It extends BaseActivity without a presenter type.
 */
package com.valtavio.pdf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.zy.zms.common.view.ZNavBar;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.navbar)
    ZNavBar navBar;
    @BindView(R.id.logout_button)
    Button logout_button;
    @BindView(R.id.set_deluser)
    RelativeLayout set_deluser;
    @BindView(R.id.set_changepwd)
    RelativeLayout set_changepwd;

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
        set_changepwd.setOnClickListener(this);
        set_deluser.setOnClickListener(this);
        logout_button.setOnClickListener(this);
    }

    /**
     * Returning null means this screen has no presenter.
     */
    @Override
    public Object newP() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_changepwd:
                startActivity(new Intent(this, ChangepwdActivity.class));
                break;
            case R.id.set_deluser:
                startActivity(new Intent(this, DelUserActivity.class));
                break;
            case R.id.logout_button:
                ZApplication.getInstance().getProcess().logout();
                finish();
                // finish only marks the activity to close, so this startActivity still launches
                // the login screen afterwards.
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }
}
