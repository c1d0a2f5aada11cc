/*
 * Drives the account flows through the app's screens against the backend that TestSupport.backend
 * starts. The flows covered are register, login, restoring a stored login at start, password reset
 * and change, deletion, logout, feedback, the about screen and the Mine tab. The static helpers
 * are shared with AccountRulesTest and ConversionTest: newPhone makes a fresh number, register
 * asks for and enters the SMS code read back from the backend log, login fills and submits the
 * login screen, and account chains these into a logged-in user. Screens are followed with next,
 * which builds whatever activity the previous one started. Every network answer is waited for with
 * toast or TestSupport.until, because it is handled only once the main looper runs, and settle
 * after each test keeps pending requests from reaching the next test.
 */
package com.valtavio.pdf.ui;

import static com.valtavio.pdf.TestSupport.smsCode;
import static com.valtavio.pdf.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavio.pdf.AppProcess;
import com.valtavio.pdf.R;
import com.valtavio.pdf.TestSupport;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.present.CommonPresent;
import com.zy.zms.common.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account, through the screens as the app joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Every helper registers with this password, and tests use it again to log back in.
     */
    static final String PWD = "pw1234";

    @Before
    public void backend() {
        TestSupport.backend();
    }

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /**
     * The app's process-wide state, holding the login flag, the logged-in user and the app config
     * the tests read.
     */
    static AppProcess process() {
        return ZApplication.getInstance().getProcess();
    }

    /** Opens the screen the given one started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws Exception {
        // Takes the next intent from the activity's queue, so each started screen can be opened
        // once; if nothing was started, the intent is null and this throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                .setup().get();
    }

    /**
     * Polls because the toast for a network answer appears only after the main looper runs; it
     * fails after the timeout of TestSupport.until.
     */
    static void toast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds an eleven-digit number from "13" and nine digits of the microsecond clock. For
     * example, 12345678901234 µs gives 678901234 and the phone 13678901234, so each test gets an
     * account the backend has not seen.
     */
    static String newPhone() {
        return "13" + String.format("%09d", System.nanoTime() / 1000 % 1000000000L);
    }

    /**
     * Waits for the send toast before reading the code, because the backend writes the code to its
     * log only when it handles the request.
     */
    static void register(RegisterActivity r, String phone) throws Exception {
        r.userNameText.setText(phone);
        r.user_get_smscode.performClick();
        toast("获取验证码成功,已发送到您的手机");
        r.userSmsCodeText.setText(smsCode(phone));
        r.userPwdText.setText(PWD);
        r.userPwd2Text.setText(PWD);
        r.registerBtn.performClick();
        // Waiting for the success toast makes sure the backend holds the account before the caller
        // logs in.
        toast("恭喜您,注册成功");
    }

    /**
     * Does not wait for the answer; callers either wait for the screen to finish on success or for
     * a toast on failure.
     */
    static LoginActivity login(String phone, String pwd) {
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        l.user_name.setText(phone);
        l.user_pwd.setText(pwd);
        l.btn_login.performClick();
        return l;
    }

    /** A new account, registered and logged in. */
    static String account() throws Exception {
        String phone = newPhone();
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), phone);
        // The login screen finishes only after a successful login, so waiting on isFinishing means
        // the session is set.
        until(login(phone, PWD)::isFinishing);
        return phone;
    }

    /** The main screen on its Mine tab. */
    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 is the Mine tab, and idling lets the switch and the page's views fill in
        // before anything is read.
        main.tabLayout.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Reaches login from the Mine tab's login row and register from the login screen, so each
     * screen is checked to open the next.
     */
    @Test
    public void registerWithSmsCode() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.login_layout).performClick();
        LoginActivity login = next(main);
        login.btn_register.performClick();
        RegisterActivity reg = next(login);
        String phone = newPhone();
        register(reg, phone);
        assertTrue(reg.isFinishing());
        // After registering, phone and password are kept in shared preferences.
        assertEquals(phone, SpUtils.getInstance().getStringSP("user_name", ""));
        assertEquals(PWD, SpUtils.getInstance().getStringSP("user_pwd", ""));
    }

    @Test
    public void logIn() throws Exception {
        String phone = newPhone();
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen comes up with the phone just registered, and the click below succeeds
        // without a password being typed.
        assertEquals(phone, login.user_name.getText().toString());
        login.btn_login.performClick();
        // While the request runs, the motion layout sits at its end position and the name field is
        // locked; the answer must undo both.
        assertEquals(1f, login.motionLayout.getTargetPosition(), 0f);
        assertFalse(login.user_name.isEnabled());
        until(login::isFinishing);
        assertTrue(login.user_name.isEnabled());
        assertTrue(process().isLogin());
        assertEquals(phone, process().getLoginUser().getPhone());
        // The token kept in preferences equals the one the logged-in user carries.
        assertEquals(SpUtils.getInstance().getStringSP("token", ""), process().getLoginUser().getToken());
        assertFalse(process().getLoginUser().getToken().isEmpty());
    }

    @Test
    public void loginIsRestoredAtNextStart() throws Exception {
        String phone = account();
        String token = SpUtils.getInstance().getStringSP("token", "");
        // Drops the in-memory login so only what is stored remains, as at a fresh start.
        process().setLogin(false);
        process().setLoginUser(null);
        // With this flag false the splash screen moves on to the main screen, which next opens
        // below.
        SpUtils.getInstance().putBooleanSP("isFirstEnterApp", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash restores the user asynchronously, so the test waits before checking.
        until(() -> process().getLoginUser() != null);
        assertTrue(process().isLogin());
        assertEquals(phone, process().getLoginUser().getPhone());
        assertEquals(token, process().getLoginUser().getToken());
        MainActivity main = next(splash);
        main.tabLayout.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        assertEquals(phone, text(main, R.id.login_status));
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        String phone = newPhone();
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), phone);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.forget_pwd.performClick();
        // The forgotten-password link opens the reset screen, and a successful reset starts the
        // login screen again.
        FindpwdActivity find = next(login);
        find.user_name.setText(phone);
        find.get_smscode.performClick();
        toast("获取验证码成功,已发送到您的手机");
        find.sms_code.setText(smsCode(phone));
        find.user_pwd.setText("new789");
        find.user_pwd2.setText("new789");
        find.btn_reset.performClick();
        toast("密码已修改");
        login = next(find);
        // Only the new password is typed, because the login screen opened after the reset already
        // holds the phone.
        login.user_pwd.setText("new789");
        login.btn_login.performClick();
        until(login::isFinishing);
        assertTrue(process().isLogin());
    }

    @Test
    public void changePassword() throws Exception {
        account();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.set_changepwd.performClick();
        ChangepwdActivity change = next(setting);
        change.user_old_pwd.setText(PWD);
        change.user_pwd.setText("new789");
        change.user_pwd2.setText("new789");
        change.btn_reset.performClick();
        toast("密码已修改");
        // A successful change ends the session and finishes the change screen, which then opens
        // login with the new password filled in.
        assertFalse(process().isLogin());
        assertTrue(change.isFinishing());
        LoginActivity login = next(change);
        assertEquals("new789", login.user_pwd.getText().toString());
        login.btn_login.performClick();
        until(login::isFinishing);
        assertTrue(process().isLogin());
    }

    @Test
    public void deleteAccount() throws Exception {
        String phone = account();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.set_deluser.performClick();
        DelUserActivity del = next(setting);
        del.delUserBtn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(PWD);
        // The password is typed into the dialog's field before confirming.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toast("注销成功,有缘再见!");
        assertTrue(del.isFinishing());
        assertFalse(process().isLogin());
        // The deleted account can no longer log in.
        login(phone, PWD);
        toast("登录失败: 手机号或密码错误");
    }

    @Test
    public void logOut() throws Exception {
        account();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.logout_button.performClick();
        assertTrue(next(setting) instanceof LoginActivity);
        assertFalse(process().isLogin());
        // Logout also clears the stored token.
        assertEquals("", SpUtils.getInstance().getStringSP("token", ""));
    }

    @Test
    public void feedback() throws Exception {
        account();
        MainActivity main = mine();
        main.findViewById(R.id.mine_yjfk).performClick();
        FeedBackActivity fb = next(main);
        fb.contentEt.setText("转换很快");
        // The counter shows characters typed against the limit of 200, so 4 characters give 4/200.
        assertEquals("4/200", fb.input_number.getText().toString());
        // 199 copies of 'a' with the cursor at the end, and one 'b' appended, reach exactly 200.
        fb.contentEt.setText(new String(new char[199]).replace('\0', 'a'));
        fb.contentEt.setSelection(199);
        fb.contentEt.append("b");
        assertEquals("200/200", fb.input_number.getText().toString());
        // A 201st character is refused with a toast, and the text stays at 200.
        fb.contentEt.append("c");
        assertEquals("超过输入最大数量限制", ShadowToast.getTextOfLatestToast());
        assertEquals(200, fb.contentEt.length());
        fb.submitBtn.performClick();
        toast("反馈成功");
        assertTrue(fb.isFinishing());
    }

    @Test
    public void about() throws Exception {
        MainActivity main = mine();
        main.findViewById(R.id.mine_gywm).performClick();
        AboutActivity about = next(main);
        assertEquals("V1.0.0", about.version.getText().toString());
        // The user agreement link starts the web screen, passing a title and the page address as
        // extras.
        about.userAgreement.performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
        assertEquals("http://127.0.0.1:8765/agreement.html", web.getStringExtra("url"));
    }

    /**
     * Walks the Mine tab through a visitor, a logged-in ordinary user, a VIP and a user whose free
     * uses are spent.
     */
    @Test
    public void minePageShowsTheAccountState() throws Exception {
        SpUtils.getInstance().putBooleanSP("isFirstEnterApp", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash loads the app config, and its free count of 3 is the number the ordinary-user
        // text shows below.
        until(() -> process().getAppConfig().free_count == 3);
        MainActivity main = mine();
        assertEquals("登录/注册", text(main, R.id.login_status));
        assertEquals("请登录后体验", text(main, R.id.use_count));
        assertEquals("开通VIP可享更多特权服务", text(main, R.id.vip_info));
        // With the flag set but no user loaded, the status text is empty instead of the visitor
        // prompt.
        process().setLogin(true); // a stored login whose user has not arrived yet
        assertEquals("", text(mine(), R.id.login_status));

        String phone = account();
        main = mine();
        assertEquals(phone, text(main, R.id.login_status));
        assertEquals("绑定微信", text(main, R.id.use_count));
        assertEquals("普通用户,免费使用工具界面功能3次", text(main, R.id.vip_info));
        // One tool use makes the shown free count drop from 3 to 2 once the tab is reopened.
        new CommonPresent().useBD(process().getLoginUser()); // a tool use spends a free use
        ToolsTest.usedBd(1);
        assertEquals("普通用户,免费使用工具界面功能2次", text(mine(), R.id.vip_info));

        // The expiry is changed only on the backend, so a new login is needed to bring it into the
        // app.
        TestSupport.vip(phone);
        until(login(phone, PWD)::isFinishing);
        main = mine();
        assertEquals("您已开通VIP", text(main, R.id.vip_info));
        assertEquals("2100-01-01到期", text(main, R.id.vip_status));

        // An account the backend already holds, with its free uses spent.
        until(login("13900000002", "used123")::isFinishing);
        assertEquals("普通用户,已用完免费体验次数,请充值", text(mine(), R.id.vip_info));
    }
}
