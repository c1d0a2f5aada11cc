/*
 * Checks that the account screens refuse bad input: a wrong SMS code, a wrong old or current
 * password, repeat passwords that differ, empty fields and malformed phone numbers. Tests whose
 * answer comes from the backend wait for their toast through AccountTest.toast. Checks the screens
 * make on their own are read at once with shown, because their toast appears during the click
 * itself. Registration and login go through AccountTest's helpers, so every account lives on the
 * same backend. The mismatch, empty-field and phone tests build their screens without any account.
 */
package com.valtavio.pdf.ui;

import static com.valtavio.pdf.TestSupport.smsCode;
import static com.valtavio.pdf.ui.AccountTest.PWD;
import static com.valtavio.pdf.ui.AccountTest.account;
import static com.valtavio.pdf.ui.AccountTest.login;
import static com.valtavio.pdf.ui.AccountTest.newPhone;
import static com.valtavio.pdf.ui.AccountTest.process;
import static com.valtavio.pdf.ui.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.valtavio.pdf.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the account screens rest on: SMS codes, passwords, empty fields and phone numbers. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Only the backend is needed here, since none of these tests convert files.
     */
    @Before
    public void backend() {
        TestSupport.backend();
    }

    /**
     * Reads the latest toast without waiting, so it only suits checks a screen makes before it
     * sends anything; an answer from the network would arrive later than this read.
     */
    private static void shown(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongSmsCodeRegistersNothing() throws Exception {
        String phone = newPhone();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.userNameText.setText(phone);
        reg.user_get_smscode.performClick();
        toast("获取验证码成功,已发送到您的手机");
        // Types a code that cannot be the one sent: if the log holds 000000 the test types 111111,
        // otherwise it types 000000.
        reg.userSmsCodeText.setText(smsCode(phone).equals("000000") ? "111111" : "000000");
        reg.userPwdText.setText(PWD);
        reg.userPwd2Text.setText(PWD);
        reg.registerBtn.performClick();
        toast("验证码校验失败,请检查!");
        // The refused registration must leave no account behind, so logging in with the chosen
        // password fails.
        login(phone, PWD);
        toast("登录失败: 手机号或密码错误");

        // A reset code for the same number is refused as well, which only holds if the number
        // never got registered.
        FindpwdActivity find = Robolectric.buildActivity(FindpwdActivity.class).setup().get();
        find.user_name.setText(phone);
        find.get_smscode.performClick();
        toast("获取验证码失败,请稍后重试");
        // After the refusal the code button still shows its original label.
        assertEquals("获取验证码", find.get_smscode.getText().toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // account() leaves this new account logged in, and the steps below rely on that.
        String phone = account();
        ChangepwdActivity change = Robolectric.buildActivity(ChangepwdActivity.class).setup().get();
        change.user_old_pwd.setText("wrong1");
        change.user_pwd.setText("new789");
        change.user_pwd2.setText("new789");
        change.btn_reset.performClick();
        toast("密码修改失败: 旧密码错误");
        // A refused change keeps the session; a successful change, as in
        // AccountTest.changePassword, logs the user out.
        assertTrue(process().isLogin());

        Robolectric.buildActivity(DelUserActivity.class).setup().get().delUserBtn.performClick();
        // The deletion screen asks for the password in a dialog whose view is the text field
        // itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("wrong1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("密码错误");

        // Every account from account() is registered with PWD, so this password is always wrong
        // here.
        LoginActivity login = login(phone, "wrong1");
        toast("登录失败: 手机号或密码错误");
        // The login screen locks its name field while a request runs, and after the failure the
        // field must be editable again.
        assertTrue(login.user_name.isEnabled());
    }

    /**
     * Nothing in this test reaches the backend, because the mismatch is caught before a request is
     * sent, so one fixed phone serves all three screens.
     */
    @Test
    public void passwordsThatDifferAreRefused() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.userNameText.setText("13800000000");
        reg.userSmsCodeText.setText("123456");
        reg.userPwdText.setText("abc123");
        reg.userPwd2Text.setText("abc124");
        reg.registerBtn.performClick();
        shown("两次密码输入的不一致");

        FindpwdActivity find = Robolectric.buildActivity(FindpwdActivity.class).setup().get();
        find.user_name.setText("13800000000");
        find.sms_code.setText("123456");
        find.user_pwd.setText("abc123");
        find.user_pwd2.setText("abc124");
        find.btn_reset.performClick();
        shown("两次密码输入的不一致");

        ChangepwdActivity change = Robolectric.buildActivity(ChangepwdActivity.class).setup().get();
        change.user_old_pwd.setText("old123");
        change.user_pwd.setText("abc123");
        change.user_pwd2.setText("abc124");
        change.btn_reset.performClick();
        shown("两次密码输入的不一致");
    }

    @Test
    public void emptyFieldsAreRefused() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.userNameText.setText("13800000000");
        // With only the phone filled in, the register screen reports the missing code first.
        reg.registerBtn.performClick();
        shown("请输入验证码");
        reg.userSmsCodeText.setText("123456");
        reg.userPwdText.setText("abc123");
        reg.registerBtn.performClick();
        // With the first password typed but the repeat field empty, registration is still refused,
        // with the same message the login screen gives below for its empty password.
        shown("请输入密码");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.user_name.setText("13800000000");
        login.btn_login.performClick();
        shown("请输入密码");

        ChangepwdActivity change = Robolectric.buildActivity(ChangepwdActivity.class).setup().get();
        // With every field empty the change screen reports the old password first, and only once
        // that is filled does it check the new one.
        change.btn_reset.performClick();
        shown("请输入旧密码");
        change.user_old_pwd.setText("old123");
        change.btn_reset.performClick();
        shown("请输入密码");

        FeedBackActivity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        fb.submitBtn.performClick();
        shown("请填写反馈内容");
    }

    @Test
    public void malformedPhoneIsRefused() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Ten digits, one short of a phone number.
        reg.userNameText.setText("1380000000");
        reg.user_get_smscode.performClick();
        shown("请输入正确的手机号码");
        // The refused request leaves the code button enabled, so the user can ask again.
        assertTrue(reg.user_get_smscode.isEnabled());
        reg.registerBtn.performClick();
        shown("请输入正确的手机号码");

        FindpwdActivity find = Robolectric.buildActivity(FindpwdActivity.class).setup().get();
        // Eleven digits that do not start with 1.
        find.user_name.setText("23800000000");
        find.get_smscode.performClick();
        shown("请输入正确的手机号码");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A letter in an eleven-character name gets the login screen's own message, not the phone
        // message the other screens use.
        login.user_name.setText("1380000000a");
        login.user_pwd.setText("abc123");
        login.btn_login.performClick();
        shown("请正确输入用户名");
    }
}
