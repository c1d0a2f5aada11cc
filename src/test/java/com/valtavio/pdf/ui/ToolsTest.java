/*
 * Drives the Tools tab's features against the backend that TestSupport.backend() prepares, with
 * logins taken from AccountTest. Camera pictures and speech come from files named in system
 * properties, set just before the action that reads them. The static helpers here are plain steps
 * shared across tests: open the tab, take a photo, say words, record, and wait for the backend's
 * use count. The tests check OCR, photo translation, voice input and copying, and voice
 * translation. They also check that the tools need a login and stop after three uses, and how
 * empty or too short recordings are handled.
 */
package com.valtavio.pdf.ui;

import static com.valtavio.pdf.TestSupport.until;
import static com.valtavio.pdf.ui.AccountTest.account;
import static com.valtavio.pdf.ui.AccountTest.next;
import static com.valtavio.pdf.ui.AccountTest.process;
import static com.valtavio.pdf.ui.AccountTest.text;
import static com.valtavio.pdf.ui.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.android.material.tabs.TabLayout;
import com.valtavio.pdf.R;
import com.valtavio.pdf.TestSupport;
import com.valtavio.pdf.present.CommonPresent;
import com.valtavio.pdf.ui.fragment.AsrTransferFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** From the Tools tab: OCR and translation of a photo, voice input, voice translation; their rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ToolsTest.FdImageDecoder.class)
public class ToolsTest {

    /** Robolectric 4.18's legacy ImageDecoder lacks the file form that ImageView.setImageURI takes on SDK 31+. */
    @Implements(ImageDecoder.class)
    public static class FdImageDecoder extends ShadowImageDecoder {
        @Implementation(minSdk = 31)
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            // Reads the descriptor as a stream, so descriptor sources decode along the shadow's
            // input-stream path.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }

    @Before
    public void backend() {
        TestSupport.backend();
        // Recording needs RECORD_AUDIO and the file tools need storage access; they are granted
        // before any test builds an activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void settle() throws Exception {
        // Runs after every test, including a failed one.
        TestSupport.settle();
    }

    /** The main screen on its Tools tab. */
    static MainActivity tools() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 1 is the Tools tab, in the order MainActivityTest checks.
        main.tabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The camera takes a picture with "Hello World" on it; returns the result screen the tool opens. */
    static TxtResultActivity photo(MainActivity main) throws Exception {
        // Set before the camera screen is built, and made absolute so it doesn't depend on the
        // working directory.
        System.setProperty("stub.camera.picture", new File("src/test/resources/ocr.png").getAbsolutePath());
        Intent take = shadowOf(main).getNextStartedActivity();
        Activity camera = Robolectric.buildActivity(CameraActivity.class, take).setup().get();
        // The camera's result code and intent are handed back to the screen that asked for the
        // picture.
        shadowOf(main).receiveResult(take, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // The result screen starts later, once recognition has finished, so this polls until an
        // activity is queued.
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        TxtResultActivity result = next(main);
        ImageView photo = result.findViewById(R.id.rv_img);
        // A decoded bitmap must be on show; on SDK 31+ setImageURI only gets one through the
        // decoder shadow above.
        assertEquals(230, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        return result;
    }

    /** What the user says into the microphone next. */
    static void say(String words) throws Exception {
        // A fresh temp file for each call; an empty string gives an empty file, which stands for
        // nothing heard.
        File f = File.createTempFile("said", ".txt");
        Files.write(f.toPath(), words.getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.asr.input", f.getPath());
    }

    /** Taps record, speaks for 3.5 s (the popup's chronometer counts them) and taps stop. */
    static void record(View button) {
        // Legacy graphics leaves new windows unseen; on a device the popup is seen, so its chronometer runs.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        button.performClick();
        // Cleared as soon as the popup is open, so the setting only reaches the windows this click
        // opens.
        System.clearProperty("robolectric.areWindowsMarkedVisible");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Moves the main looper's clock 3.5 s on; the chronometer shows whole seconds, so 3.5 s
        // reads 00:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:03", ((TextView) popup.getContentView().findViewById(R.id.chronometer)).getText().toString());
        // The second tap stops recording and must close the popup.
        button.performClick();
        assertFalse(popup.isShowing());
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the backend counts n uses of the tools, as the app's user refresh reads them. */
    static void usedBd(int n) {
        until(() -> {
            // Each poll fetches the user again from the backend before reading the count, so a
            // stale login user can't satisfy it.
            new CommonPresent().refreshUserInfo();
            return process().getLoginUser().getUsed_bd_count() == n;
        });
    }

    static String pageText(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void ocrAPhoto() throws Exception {
        account();
        MainActivity main = tools();
        main.findViewById(R.id.tool_1).performClick();
        TxtResultActivity result = photo(main);
        assertEquals("Hello World\n", text(result, R.id.rv_content));
        // One OCR run costs one use.
        usedBd(1);
        // Rebuilt from the same intent and then recreated; the text must still be there.
        result = Robolectric.buildActivity(TxtResultActivity.class, result.getIntent()).setup().recreate().get(); // e.g. a rotation
        ShadowLooper.idleMainLooper();
        assertEquals("Hello World\n", text(result, R.id.rv_content));
    }

    @Test
    public void translateAPhoto() throws Exception {
        account();
        MainActivity main = tools();
        main.findViewById(R.id.tool_2).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_pick_phone).performClick();
        assertFalse(popup.isShowing());
        TxtResultActivity result = photo(main);
        // The result joins the translation and the recognised text with a separator line.
        assertEquals("Hello World————————以下为原文————————\nHello World", text(result, R.id.rv_content));
    }

    @Test
    public void voiceInput() throws Exception {
        account();
        MainActivity main = tools();
        main.findViewById(R.id.tool_3).performClick();
        AsrActivity asr = next(main);
        say("今天天气很好");
        record(asr.record_btn);
        assertEquals("今天天气很好", asr.content.getText().toString());
        asr.input_copy.performClick();
        // Copying shows a toast and puts the recognised text on the system clipboard.
        toast("已复制到剪贴板");
        ClipboardManager clip = asr.getSystemService(ClipboardManager.class);
        assertEquals("今天天气很好", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void voiceTranslation() throws Exception {
        account();
        MainActivity main = tools();
        main.findViewById(R.id.tool_4).performClick();
        TransAsrActivity trans = next(main);
        ((TabLayout) trans.findViewById(R.id.asr_tablayout)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        // The second tab's page is fragment 1 and is created with the CN2EN type.
        Fragment page = trans.getSupportFragmentManager().getFragments().get(1);
        assertEquals(AsrTransferFragment.TRANS_TYPE.CN2EN, page.getArguments().getSerializable("type"));
        say("你好");
        record(page.getView().findViewById(R.id.record_btn));
        // One recording adds two lines to the page, each ending in a newline.
        assertEquals("你好\n你好\n", pageText(page, R.id.content));
    }

    @Test
    public void toolsNeedLoginAndQuota() throws Exception {
        MainActivity main = tools();
        main.findViewById(R.id.tool_1).performClick();
        // Without a login the tool shows a toast and opens LoginActivity instead.
        assertEquals("请登录后使用", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        account();
        // Three recorded uses reach the limit, so the next tap is refused.
        for (int i = 0; i < 3; i++) {
            new CommonPresent().useBD(process().getLoginUser());
        }
        // A new main screen is built only once the backend shows 3, so its check reads the new
        // count.
        usedBd(3);
        main = tools();
        main.findViewById(R.id.tool_1).performClick();
        assertEquals("使用已达上限，请充值后继续使用", ShadowToast.getTextOfLatestToast());
        assertEquals(VipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Only VipActivity is started; the tool's own screen never opens.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void recordingWithNothingHeard() throws Exception {
        account();
        AsrActivity asr = Robolectric.buildActivity(AsrActivity.class).setup().get();
        say("");
        record(asr.record_btn);
        assertEquals("", asr.content.getText().toString());
        // With nothing heard, the text stays empty and the state label is back to its idle text.
        assertEquals("开始录音", asr.record_state.getText().toString());

        say("你好");
        asr.record_btn.performClick();
        // Two taps with no looper time between them make a zero-length recording, which is refused
        // with a toast and transcribes nothing.
        asr.record_btn.performClick();
        assertEquals("录制时间太短，请重新录制", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals("", asr.content.getText().toString());

        say("");
        // Fragment 0 is the page on show when the voice translation screen opens.
        Fragment page = Robolectric.buildActivity(TransAsrActivity.class).setup().get()
                .getSupportFragmentManager().getFragments().get(0);
        record(page.getView().findViewById(R.id.record_btn));
        // Nothing heard still adds a single empty line.
        assertEquals("\n", pageText(page, R.id.content));
    }
}
