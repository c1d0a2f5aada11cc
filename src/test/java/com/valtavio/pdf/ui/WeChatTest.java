/*
 * Robolectric tests of WeChat login with phone binding, binding WeChat from Mine and sharing the
 * app, with the WeChat helper standing in for the WeChat app. After WeChat.install, a tap in the
 * app produces a request bundle that WeChat.request reads; the test then builds a response and
 * WeChat.answer delivers it to the named entry activity. The agreed helper copies the request's
 * state into the response, and nick gives the nickname the backend is expected to assign for a
 * code. loginWxCalls counts login calls in the backend log, so a test can compare counts before
 * and after.
 */
package com.valtavio.pdf.ui;

import static com.valtavio.pdf.TestSupport.smsCode;
import static com.valtavio.pdf.TestSupport.until;
import static com.valtavio.pdf.ui.AccountTest.PWD;
import static com.valtavio.pdf.ui.AccountTest.account;
import static com.valtavio.pdf.ui.AccountTest.login;
import static com.valtavio.pdf.ui.AccountTest.mine;
import static com.valtavio.pdf.ui.AccountTest.newPhone;
import static com.valtavio.pdf.ui.AccountTest.next;
import static com.valtavio.pdf.ui.AccountTest.process;
import static com.valtavio.pdf.ui.AccountTest.text;
import static com.valtavio.pdf.ui.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.valtavio.pdf.R;
import com.valtavio.pdf.TestSupport;
import com.valtavio.pdf.WeChat;
import com.zy.zms.common.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

import java.nio.file.Files;

/** WeChat login with a phone to bind, binding WeChat, sharing the app; the tests play WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.backend();
        TestSupport.clearBus();
    }

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /** WeChat's answer to an auth request: the user agreed and WeChat hands over a code. */
    static SendAuth.Resp agreed(Bundle request, String code) {
        SendAuth.Resp r = new SendAuth.Resp();
        // The state is read back from the request bundle and copied into the answer, so the app
        // can match it to what it sent ("wechat_login" or "wechat_bind").
        r.state = new SendAuth.Req(request).state;
        r.code = code;
        return r;
    }

    static String nick(String code) {
        // The expected nickname ends with the code's last four characters, e.g. "L123456789" gives
        // "微信用户6789"; a code shorter than four characters would throw.
        return "微信用户" + code.substring(code.length() - 4);
    }

    @Test
    public void weChatLoginThenBindPhone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.wx_login.performClick();
        // Before WeChat.install the device has no WeChat, so the tap only shows a toast and sends
        // no request.
        toast("您的设备未安装微信客户端");
        WeChat.install();
        login.wx_login.performClick();
        Bundle req = WeChat.request();
        assertEquals("wechat_login", new SendAuth.Req(req).state);
        // nanoTime makes the code, and so the nickname, differ from run to run.
        String code = "L" + System.nanoTime();
        WeChat.answer(".wxapi.WXEntryActivity", agreed(req, code));
        until(login::isFinishing);
        // A WeChat account with no phone yet leads from login to the bind-phone page, which
        // already shows the WeChat nickname.
        BindPhoneActivity bind = next(login);
        assertEquals(nick(code), bind.wx_name.getText().toString());
        String phone = newPhone();
        bind.user_name.setText(phone);
        bind.user_get_smscode.performClick();
        toast("获取验证码成功,已发送到您的手机");
        // smsCode reads the code the test backend sent to this phone.
        bind.userSmsCodeText.setText(smsCode(phone));
        bind.user_pwd.setText(PWD);
        bind.user_pwd2.setText(PWD);
        bind.btn_bind.performClick();
        until(bind::isFinishing);
        assertTrue(process().isLogin());
        assertEquals(phone, process().getLoginUser().getPhone());
        assertEquals(nick(code), process().getLoginUser().getWx_user_nick());
        // Logging out and then logging in with the phone and PWD shows that binding also set the
        // password.
        process().logout();
        until(login(phone, PWD)::isFinishing);
    }

    static long loginWxCalls() throws Exception {
        // Counts every backend log line that starts with "loginWx"; the log spans all earlier
        // tests, so callers compare a count taken before with one taken after.
        return Files.readAllLines(Backend.LOG.toPath()).stream().filter(l -> l.startsWith("loginWx")).count();
    }

    @Test
    public void weChatRefusalIsNotSentToTheBackend() throws Exception {
        WeChat.install();
        // Taken before any tap, so only this test's calls are counted.
        long calls = loginWxCalls();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.wx_login.performClick();
        // agreed with a null code, then marked as denied, plays a user who refused in WeChat.
        SendAuth.Resp refused = agreed(WeChat.request(), null);
        refused.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // The entry activity finishes after a refusal, and the login page stays open.
        assertTrue(WeChat.answer(".wxapi.WXEntryActivity", refused).isFinishing());
        login.wx_login.performClick();
        WeChat.answer(".wxapi.WXEntryActivity", agreed(WeChat.request(), "R" + System.nanoTime()));
        until(login::isFinishing);
        // Only the second, agreed attempt reached the backend: exactly one more loginWx call.
        assertEquals(calls + 1, loginWxCalls());
    }

    @Test
    public void bindWeChatFromMine() throws Exception {
        String phone = account();
        TestSupport.clearBus();
        WeChat.install();
        MainActivity main = mine();
        // The row under the user shows the bind label while WeChat is unbound; after binding it
        // shows the phone (checked below).
        until(() -> "绑定微信".equals(text(main, R.id.use_count)));
        main.findViewById(R.id.use_count).performClick();
        Bundle req = WeChat.request();
        assertEquals("wechat_bind", new SendAuth.Req(req).state);
        String code = "B" + System.nanoTime();
        WeChat.answer(".wxapi.WXEntryActivity", agreed(req, code));
        until(() -> nick(code).equals(text(main, R.id.login_status)));
        assertEquals(phone, text(main, R.id.use_count));
        // After binding, the token stored in SpUtils must equal the in-memory user's token.
        assertEquals(SpUtils.getInstance().getStringSP("token", "?"), process().getLoginUser().getToken());
    }

    @Test
    public void shareTheApp() throws Exception {
        // Marks the app as entered before, so the splash screen goes on to load the app config
        // with its share address.
        SpUtils.getInstance().putBooleanSP("isFirstEnterApp", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        until(() -> process().getAppConfig().share_addr != null);
        String url = process().getAppConfig().share_addr;
        WeChat.install();
        MainActivity main = mine();
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline};
        // Pass 0 taps share_1 and expects a chat (session) share; pass 1 taps share_2 and expects
        // a timeline share.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.mine_fx).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            share.findViewById(i == 0 ? R.id.share_1 : R.id.share_2).performClick();
            // The share dialog closes as soon as a target is picked.
            assertFalse(share.isShowing());
            SendMessageToWX.Req req = new SendMessageToWX.Req(WeChat.request());
            assertEquals(scenes[i], req.scene);
            assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            // The shared page must carry a thumbnail, not an empty byte array.
            assertTrue(req.message.thumbData.length > 0);
        }
        main.findViewById(R.id.mine_fx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_3).performClick();
        // share_3 leaves WeChat aside and starts an SMS intent whose body is the app's name
        // followed by the share address.
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("PDF扫描识别王。" + url, sms.getStringExtra("sms_body"));
    }
}
