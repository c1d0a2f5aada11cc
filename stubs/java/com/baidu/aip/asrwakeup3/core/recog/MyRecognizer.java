/*
 * Stand-in for the Baidu speech demo core's MyRecognizer. There is no microphone here: what is "said" is
 * read from the text file named by the system property "stub.asr.input" (default: asr_input.txt in the
 * app's files dir). start() queues each line as a partial result on the main thread; stop() (the end of
 * the speech) gives the whole text as the final result, or onAsrFinishError when the file is missing or
 * empty (nothing heard).
 */
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyRecognizer {

    private static final int ERROR_NO_MATCH = 7, ERROR_NO_MATCH_SUB = 7001;
    private final Context context;
    private final IRecogListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** The final result or error of the speech going on, delivered by stop(). */
    private Runnable ending;

    public MyRecognizer(Context context, IRecogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start(Map<String, Object> params) {
        cancel();
        String prop = System.getProperty("stub.asr.input");
        File file = prop != null ? new File(prop) : new File(context.getFilesDir(), "asr_input.txt");
        final List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) lines.add(line.trim());
            }
        } catch (IOException e) {
            // missing or unreadable: nothing heard
        }
        if (lines.isEmpty()) {
            final String desc = "No recognition result: nothing heard (" + file + " missing or empty)";
            ending = () -> listener.onAsrFinishError(ERROR_NO_MATCH, ERROR_NO_MATCH_SUB, desc,
                    new RecogResult(null, ERROR_NO_MATCH, desc));
            return;
        }
        for (final String line : lines) {
            final String[] partial = {line};
            main.post(() -> listener.onAsrPartialResult(partial, new RecogResult(partial, 0, null)));
        }
        final String[] whole = {TextUtils.join("\n", lines)};
        ending = () -> listener.onAsrFinalResult(whole, new RecogResult(whole, 0, null));
    }

    /** Ends the speech: its final result (or error) follows the partials. */
    public void stop() {
        if (ending != null) main.post(ending);
        ending = null;
    }

    /** Drops every result not yet delivered. */
    public void cancel() {
        ending = null;
        main.removeCallbacksAndMessages(null);
    }

    public void release() {
        cancel();
    }
}
