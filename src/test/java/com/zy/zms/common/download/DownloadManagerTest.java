package com.zy.zms.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.valtavio.pdf.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The download manager, against a local HTTP server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] body = new byte[256 * 1024];
    private HttpServer server;

    /** Records what an observer is told, in order. */
    private static class Events implements DownloadObserver {
        /**
         * The test thread reads these while TestSupport.until polls, so the list is thread-safe
         * and the end field is volatile.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        volatile DownloadInfo end;

        @Override
        public void onDownloadBegin(DownloadInfo info) {
            seen.add("begin");
        }

        @Override
        public void onDownloadEnd(DownloadInfo info) {
            seen.add("end");
            end = info;
        }

        @Override
        public void onDownloadProgress(DownloadInfo info) {
            seen.add("progress");
        }
    }

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < body.length; i++) {
            // (byte)(i * 31) wraps, so the body is a repeating but non-constant pattern in which a
            // byte shifted or dropped changes the file.
            body[i] = (byte) (i * 31);
        }
        // Port 0 lets the system choose a free port; start reads it back from server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Events start(String path, File target, String md5, String tag) {
        Events events = new Events();
        // The observer is registered before startDownload, so even the begin event is recorded.
        DownloadManager.get().registerDownloadObserver(tag, events);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        DownloadManager.get().startDownload(context, url, target.getAbsolutePath(), false, md5, tag);
        return events;
    }

    @Test
    public void savesFileAndTellsObservers() throws Exception {
        File target = new File(context.getFilesDir(), "file.bin");
        // The MD5 is formatted as 32 lowercase hex digits; %032x keeps leading zeros that
        // BigInteger would drop, and signum 1 keeps the value positive.
        Events events = start("/file.bin", target, String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body))), "ok");
        TestSupport.until(() -> events.end != null);
        assertEquals(200, events.end.status);
        assertEquals(100, events.end.progress);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        // distinct collapses the many progress events, so this only checks their first-seen order:
        // begin, then progress, then end.
        assertEquals(Arrays.asList("begin", "progress", "end"), events.seen.stream().distinct().collect(Collectors.toList()));
    }

    @Test
    public void resumeThatTheServerIgnoresStartsAgain() throws Exception {
        File target = new File(context.getFilesDir(), "resumed.bin");
        // The server ignores any Range request and answers 200 with the whole body, so keeping
        // these 1000 bytes and appending would leave a file longer than the body.
        Files.write(target.toPath(), Arrays.copyOf(body, 1000)); // left by an earlier attempt
        Events events = start("/file.bin", target, null, "resume");
        TestSupport.until(() -> events.end != null);
        assertEquals(200, events.end.status);
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void wrongMd5OrHttpErrorEndsInError() {
        File bad = new File(context.getFilesDir(), "bad.bin");
        Events wrongMd5 = start("/file.bin", bad, "0123456789abcdef0123456789abcdef", "md5");
        Events missing = start("/missing", new File(context.getFilesDir(), "missing.bin"), null, "missing");
        TestSupport.until(() -> wrongMd5.end != null && missing.end != null);
        // A digest mismatch ends with status 499 and the downloaded file deleted.
        assertEquals(499, wrongMd5.end.status);
        assertFalse(bad.exists());
        // The server's HTTP error code reaches the observer unchanged as the status.
        assertEquals(404, missing.end.status);
    }
}
