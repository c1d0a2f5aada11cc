/*
 * Robolectric tests of the Wi-Fi transfer screen, which serves the Download/Xpdf folder over HTTP
 * on port 6789 while it is open. Before each test, openFromTools puts a file in that folder, sets
 * a logged-in user and opens the screen from the tools tab of MainActivity. The tests then act as
 * a browser through HttpURLConnection: upload posts a multipart form, fetch follows the file link
 * found in a returned page, and text reads a body. leave pauses, stops and destroys the screen; a
 * test may call it itself, and the server must stop with it.
 */
package com.valtavio.pdf.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtavio.pdf.AppProcess;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Wi-Fi file transfer, reached by a browser on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WifiShareActivityTest {
    private static final String HOST = "http://127.0.0.1:6789";
    /**
     * The served folder: old.pdf written here is offered for download, and uploads land here.
     */
    private final File dir = new File(Environment.getExternalStorageDirectory(), "Download/Xpdf");
    private ActivityController<WifiShareActivity> screen;

    @Before
    public void openFromTools() throws Exception {
        dir.mkdirs();
        // Written before the screen opens, so the first listing already has a file to follow.
        Files.write(new File(dir, "old.pdf").toPath(), "%PDF-old".getBytes());
        AppProcess process = ZApplication.getInstance().getProcess();
        process.setLogin(true);
        // The logged-in user is set directly instead of going through the backend; bd_count 5 is
        // its only field.
        process.setLoginUser(new Gson().fromJson("{\"bd_count\":5}", UserModel.User.class));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.tabLayout.getTabAt(1).select();
        // Lets the tools tab lay out its views before tool_5 is looked up and clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tool_5).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiShareActivity.class.getName(), next.getComponent().getClassName());
        screen = Robolectric.buildActivity(WifiShareActivity.class, next).setup();
    }

    @After
    public void leave() {
        if (screen != null) {
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    private static String text(HttpURLConnection c) throws Exception {
        // getInputStream throws on an HTTP error status, so a failed request fails the test
        // instead of returning an error page.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static HttpURLConnection open(String path) throws Exception {
        return (HttpURLConnection) new URL(HOST + path).openConnection();
    }

    /** Sends the page's upload form with one file, as a browser does; answers the page. */
    private static String upload(String name, String content) throws Exception {
        // The body is written by hand with boundary XyZ; for "new.txt" it holds one part named
        // "filename" with that file name, the content and the closing "--XyZ--".
        HttpURLConnection c = open("/uploadfile");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"filename\"; filename=\"" + name
                    + "\"\r\nContent-Type: text/plain\r\n\r\n" + content + "\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return text(c);
    }

    /** Follows the page's link of the file (on 127.0.0.1), asking for a range when given. */
    private static String fetch(String page, String name, String range) throws Exception {
        // name goes into the regex unescaped, so callers pass it already URL-encoded and
        // regex-escaped; the host part is skipped, so the link works whatever address the page
        // shows, and at least one character must follow the name.
        Matcher link = Pattern.compile("href='http://[^/]+(/getFile/" + name + "[^']+)'").matcher(page);
        assertTrue(link.find());
        HttpURLConnection c = open(link.group(1));
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        return text(c);
    }

    @Test
    public void servesListUploadAndDownloadUntilLeft() throws Exception {
        String addr = ((TextView) screen.get().findViewById(R.id.wifi_addr)).getText().toString();
        // The address shown to the user must be a dotted IPv4 address on port 6789.
        assertTrue(addr, addr.matches("http://\\d+\\.\\d+\\.\\d+\\.\\d+:6789"));

        assertEquals("%PDF-old", fetch(text(open("/")), "old.pdf", null));
        upload("new.txt", "hello from a browser");
        assertEquals("hello from a browser", new String(Files.readAllBytes(new File(dir, "new.txt").toPath())));

        screen.get().onBackPressed();
        assertTrue(screen.get().isFinishing());
        leave();
        try {
            open("/").getResponseCode();
            // After the screen is destroyed, a connection must be refused; any answer means the
            // server outlived the activity.
            fail("server still running");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void takesTwoUploadsAndServesRanges() throws Exception {
        upload("one.txt", "0123456789");
        upload("R&D #1.txt", "notes");
        String page = upload("two.txt", "abcdef");
        // The page shows the name HTML-escaped (& as &amp;), and the link below URL-encodes it as
        // R%26D+%231.txt, with "+" for the space.
        assertTrue(page.contains(">R&amp;D #1.txt</a>"));
        assertEquals("notes", fetch(page, "R%26D\\+%231.txt", null));
        assertEquals("0123456789", fetch(page, "one.txt", null));
        assertEquals("abcdef", fetch(page, "two.txt", null));
        // Range ends are inclusive: bytes=2-5 gives indexes 2 to 5 of "0123456789", i.e. "2345";
        // "-3" gives the last three bytes and "7-" runs from index 7 to the end, both "789".
        assertEquals("2345", fetch(page, "one.txt", "bytes=2-5"));
        assertEquals("789", fetch(page, "one.txt", "bytes=-3"));
        assertEquals("789", fetch(page, "one.txt", "bytes=7-"));
    }
}
