/*
 * Lets a logged-in user delete their account behind a password check. The button opens a dialog,
 * and the typed text is compared with the value stored under "user_pwd" in SpUtils. On a match,
 * the presenter's delUser is called with the current login user. The presenter answers through
 * showDelResult: on code 0 it records an analytics event with the user's phone, logs out and
 * closes the screen; otherwise it shows a failure toast. initData dereferences navBar and
 * delUserBtn, so both must be bound before it runs.
 */
package com.valtavio.pdf.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.BaseModel;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.present.DelUserPresent;
import com.umeng.analytics.MobclickAgent;
import com.zy.zms.common.utils.SpUtils;
import com.zy.zms.common.view.ZNavBar;

import java.util.HashMap;
import java.util.Map;

public class DelUserActivity extends BaseActivity<DelUserPresent> {

    @BindView(R.id.navbar)
    ZNavBar navBar;
    @BindView(R.id.del_user_btn)
    Button delUserBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelUserActivity.this.finish();
            }
        });
        delUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delUser();
            }
        });
    }

    @Override
    public DelUserPresent newP() {
        return new DelUserPresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_del_user;
    }

    /**
     * Builds a new dialog on every button press. The EditText is created here and captured as
     * final so the positive-button listener can read what the user typed.
     */
    private void delUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入登录密码");
        final EditText edit = new EditText(this);
        // Masks the typed characters like a password field.
        edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(edit);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses "" as the default, so if nothing is stored under "user_pwd", only an empty
                // entry matches and goes on to deletion.
                if(SpUtils.getInstance().getStringSP("user_pwd","").equals(edit.getText().toString())){
                    Toast.makeText(DelUserActivity.this,"正在注销",Toast.LENGTH_SHORT).show();
                    UserModel.User user= ZApplication.getInstance().getProcess().getLoginUser();
                    // Only this branch reaches the presenter; a mismatch or the negative button
                    // ends with a toast alone.
                    getP().delUser(user);
                }else{
                    Toast.makeText(DelUserActivity.this,"密码错误",Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(DelUserActivity.this,"取消注销",Toast.LENGTH_SHORT).show();
            }
        });

        builder.setCancelable(true);

        AlertDialog dialog= builder.create();
        dialog.show();
    }

    /**
     * Treats a null model the same as a nonzero code: both show the failure toast and leave the
     * screen open.
     */
    public void showDelResult(BaseModel baseModel) {
        if(baseModel!=null && baseModel.getCode()==0){
            Toast.makeText(this,"注销成功,有缘再见!",Toast.LENGTH_SHORT).show();
            Map<String,Object> params = new HashMap<>();
            // Reads the phone from the login user before logout() is called below, so the event
            // carries the account being deleted.
            params.put("phone",ZApplication.getInstance().getProcess().getLoginUser().getPhone());
            MobclickAgent.onEventObject(this,"user_del",params);
            ZApplication.getInstance().getProcess().logout();
            finish();
        }else {
            Toast.makeText(this,"注销失败,稍后重试",Toast.LENGTH_SHORT).show();
        }
    }
}
