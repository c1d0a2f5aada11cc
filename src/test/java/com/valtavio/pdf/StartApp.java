/*
 * Runs the app in Robolectric in a fixed order: both stubs start before the launcher screen is
 * built, and the consent click comes before the next intent is read. Each tab is selected and the
 * main looper advanced before its screen is printed. show prints the visible text tree, and writes
 * a PNG per screen only when native graphics are on.
 */
package com.valtavio.pdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (README), not a test: starts the backend and conversion stand-ins (stubs/server), then
 * launches the app from its manifest's launcher as a user
 * would, agrees to the consent dialog and walks the main screen's tabs, printing what each screen
 * shows and, with -Drobolectric.graphicsMode=NATIVE, saving a screenshot of each to target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Read once when the class loads; any other graphics mode prints text only.
     */
    private static final boolean PICTURES = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));

    @Test
    public void start() throws Exception {
        stubs.backend.Backend.start();
        stubs.vender.Vender.start();
        // Takes the manifest's launcher entry, so the first screen is found rather than named
        // here.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs create, start and resume and makes the activity visible, so the consent
        // dialog is already showing.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // The most recently shown AlertDialog is taken as the consent dialog.
        Dialog consent = ShadowAlertDialog.getLatestDialog();
        show("1-consent", consent.getWindow().getDecorView());
        consent.findViewById(R.id.tv_agree).performClick();

        // Robolectric records the intent the splash screen started after agreement without
        // starting it, so the next activity is built by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The first child of the content frame is the layout's root; only its direct children are
        // searched, and the last TabLayout among them is used.
        ViewGroup page = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        TabLayout tabs = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof TabLayout) {
                tabs = (TabLayout) page.getChildAt(i);
            }
        }
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            View root = main.getWindow().getDecorView();
            // the pager scrolls to the page frame by frame, as it is drawn
            for (int frame = 0; frame < 30; frame++) {
                // 30 passes of 20 ms give the main looper 600 ms to settle on each tab.
                ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
                // Each pass draws into a fresh full-window bitmap, whose contents are then
                // discarded.
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            show("2-main-tab" + i, root);
        }
    }

    private static void show(String name, View root) throws Exception {
        System.out.println("==== screen " + name);
        print(root);
        if (!PICTURES) {
            System.out.println("(no picture: run with -Drobolectric.graphicsMode=NATIVE where native graphics load)");
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The target folder must already exist; quality 100 is ignored because PNG is lossless.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved target/screen-" + name + ".png)");
    }

    private static void print(View v) {
        // Views that are hidden or wholly off screen, such as pages the pager has not scrolled to,
        // are skipped along with their children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) {
            return;
        }
        // Non-empty text is printed depth first, in child order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
