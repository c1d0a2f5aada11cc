/*
 * Robolectric tests that drive the VIP purchase, the home-banner deep link and the in-app web
 * pages against TestSupport's backend, acting on real activities through their views. payPage
 * walks a fresh account from Mine's VIP banner through the plan list to the pay page, and alert
 * waits for a dialog with a given message; both are static so other tests can reuse them. Payment
 * outcomes come from the Alipay PayTask stub, which always answers unpaid, and from the WeChat
 * helper, which plays the WeChat app by handing back the captured request and a chosen answer.
 * Each test starts from a fresh backend and bus and settles afterwards.
 */
package com.valtavio.pdf.ui;

import static com.valtavio.pdf.TestSupport.until;
import static com.valtavio.pdf.ui.AccountTest.account;
import static com.valtavio.pdf.ui.AccountTest.mine;
import static com.valtavio.pdf.ui.AccountTest.next;
import static com.valtavio.pdf.ui.AccountTest.process;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valtavio.pdf.R;
import com.valtavio.pdf.TestSupport;
import com.valtavio.pdf.WeChat;
import com.youth.banner.Banner;
import com.zy.zms.common.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Buying VIP (billing answers unpaid), the deep link and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each flow below reaches the test backend with no bus state
        // left from an earlier test.
        TestSupport.backend();
        TestSupport.clearBus();
    }

    @After
    public void settle() throws Exception {
        // Runs after every test to let TestSupport settle whatever the test left running before
        // the next test starts.
        TestSupport.settle();
    }

    /** A new account on the pay page of the first plan, reached from Mine's VIP banner. */
    static PayActivity payPage() throws Exception {
        // account() gives a new account each time, so the pay page never opens for a user who
        // already has VIP.
        account();
        MainActivity main = mine();
        main.findViewById(R.id.open_vip_banner).performClick();
        VipActivity vip = next(main);
        RecyclerView plans = vip.findViewById(R.id.vip_recyclerview);
        // The plans arrive asynchronously, so clicking at once would find no child; the test
        // expects exactly three plans and opens the first.
        until(() -> plans.getChildCount() == 3);
        plans.getChildAt(0).performClick();
        return next(vip);
    }

    /**
     * Polls until the latest alert dialog shows exactly this message; String.valueOf turns a null
     * message into "null", which never matches, so the wait goes on instead of throwing.
     */
    static void alert(String message) {
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void buyVipWithAlipayFailsUnpaid() throws Exception {
        PayActivity pay = payPage();
        assertEquals("VIP月卡", pay.pay_desc.getText().toString());
        assertEquals("18.00", pay.pay_price.getText().toString());
        // No payment method is picked here, so the click takes the Alipay path, whose PayTask stub
        // answers resultStatus 6001 and leads to the failure alert.
        pay.pay_btn.performClick();
        alert("支付失败");
        // Once the failure is shown, pay.dialog must no longer be showing.
        assertFalse(pay.dialog.isShowing());
    }

    @Test
    public void weChatPayIsCheckedByTheBackendAndACancelFails() throws Exception {
        WeChat.install();
        PayActivity pay = payPage();
        // Selecting the WeChat row first sends the next pay click to WeChat instead of Alipay.
        pay.weixinpayLayout.performClick();
        pay.pay_btn.performClick();
        PayReq req = new PayReq();
        req.fromBundle(WeChat.request());
        // The prepay id in the request WeChat receives must start with "XP", which shows the order
        // came from the backend.
        assertTrue(req.prepayId.startsWith("XP"));
        PayResp paid = new PayResp();
        paid.prepayId = req.prepayId;
        // errCode keeps its default of 0, so this answer claims success; the failure alert shows
        // that the app asks the backend, which still reports the order as unpaid.
        WeChat.answer(".wxapi.WXPayEntryActivity", paid);
        alert("支付失败");

        // The first failure dialog is still the latest one, so it is cleared here; otherwise the
        // next alert() call would match the old dialog at once.
        ShadowAlertDialog.reset();
        pay.pay_btn.performClick();
        // The second pay request is only read, not checked; the cancel below answers it.
        WeChat.request();
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        WeChat.answer(".wxapi.WXPayEntryActivity", cancelled);
        alert("支付失败");
        assertFalse(pay.dialog.isShowing());
    }

    /** Taps the home banner's page at the given position, once the banners have come. */
    static Intent tapHomeBanner(MainActivity main, int position) {
        Banner<?, ?> banner = main.findViewById(R.id.pdf_banner);
        // Waits until both banners from the backend are loaded before any banner page is tapped.
        until(() -> banner.getRealCount() == 2);
        // In loop mode the banner puts an extra page before the first real one, so real page p
        // sits at adapter position p + 1, e.g. the second banner (1) at 2.
        banner.setCurrentItem(position + 1, false);
        // Lets the ViewPager2 lay out the new page; without this, findViewHolderForAdapterPosition
        // below may return null.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) banner.getViewPager2().getChildAt(0)).findViewHolderForAdapterPosition(position + 1).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void deepLinkFromTheHomeBannerOpensVip() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent link = tapHomeBanner(main, 1);
        assertEquals("myyb://xpdf/pay", link.getDataString());
        // The link must be matched by the manifest's intent filter for DeepLinkActivity, not only
        // started by name.
        ResolveInfo handler = main.getPackageManager().resolveActivity(link, 0);
        assertEquals(DeepLinkActivity.class.getName(), handler.activityInfo.name);
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        // DeepLinkActivity only forwards: it is already finishing after setup and has started
        // VipActivity.
        assertTrue(deepLink.isFinishing());
        assertTrue(next(deepLink) instanceof VipActivity);
    }

    @Test
    public void webPagesOpenInAWebView() throws Exception {
        // Marks the app as entered before, so the splash screen goes on to load the app config.
        SpUtils.getInstance().putBooleanSP("isFirstEnterApp", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The help, service and privacy addresses come from the app config, so the rows are tapped
        // only after the splash has loaded it.
        until(() -> process().getAppConfig().help_addr != null);
        MainActivity main = mine();
        int[] rows = {R.id.mine_syjc, R.id.mine_llkf, R.id.mine_yszc};
        String[] pages = {"教程 help", "客服 kefu", "隐私政策 privacy"};
        String base = "http://127.0.0.1:8765/";
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i].replace(" ", " " + base) + ".html", web.getStringExtra("title") + " " + web.getStringExtra("url"));
        }
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.userPrivacy.performClick();
        // The privacy link on the register page must open the same page as Mine's privacy row.
        assertEquals(base + "privacy.html", shadowOf(register).getNextStartedActivity().getStringExtra("url"));

        // Goes back to the home tab, where the banner lives, before its first page is tapped.
        main.tabLayout.getTabAt(0).select();
        Intent shop = tapHomeBanner(main, 0);
        assertEquals("详情", shop.getStringExtra("title"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shop).setup().get();
        // The started WebViewActivity must load the shop page of the first banner into its
        // WebView.
        assertEquals(base + "taobao/shop.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
