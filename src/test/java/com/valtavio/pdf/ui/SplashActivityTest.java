/*
 * Tests the consent dialog that SplashActivity shows on first start. Agreeing starts MainActivity,
 * finishes the splash and stores isFirstEnterApp as false, so a second launch goes straight on.
 * Cancelling finishes without starting anything and stores nothing, so the dialog returns. The
 * dialog text carries clickable links that open WebViewActivity.
 */
package com.valtavio.pdf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.valtavio.pdf.R;
import com.zy.zms.common.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** First start with consent. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static AlertDialog consent() {
        // Returns the newest dialog shown, which after a launch that skips consent is still the
        // one from the earlier launch.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void agreeOpensMainAndIsRemembered() {
        SplashActivity splash = launch();
        AlertDialog dialog = consent();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_agree).performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The read defaults to true, so false proves the agreement wrote the flag.
        assertFalse(SpUtils.getInstance().getBooleanSP("isFirstEnterApp", true));

        SplashActivity again = launch();
        // The latest dialog is the dismissed one from the first launch; not showing means this
        // launch opened no new dialog.
        assertFalse(consent().isShowing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelFinishesAndAsksAgain() {
        SplashActivity splash = launch();
        consent().findViewById(R.id.tv_cancel).performClick();
        assertTrue(splash.isFinishing());
        // Null means cancelling started no activity at all.
        assertNull(shadowOf(splash).getNextStartedActivity());

        launch();
        // Cancelling left the flag unset, so the next launch shows consent again.
        assertTrue(consent().isShowing());
    }

    @Test
    public void consentLinksOpenWebPages() {
        SplashActivity splash = launch();
        TextView content = consent().findViewById(R.id.tv_content);
        android.text.Spanned text = (android.text.Spanned) content.getText();
        android.text.style.ClickableSpan[] links =
                text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The second link starts WebViewActivity, with the page title passed as the "title" extra.
        links[1].onClick(content);
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));
    }
}
