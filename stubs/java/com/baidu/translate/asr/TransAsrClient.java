/*
 * Stand-in for the Baidu Translate ASR SDK's TransAsrClient. No microphone and no translator here: what is
 * "said" is read from the text file named by the system property "stub.asr.input" (default: asr_input.txt
 * in the app's files dir). startRecognize() queues each line as a partial result (if enabled) on the main
 * thread; stopRecognize() (the end of the speech) gives the whole text as the final result, the
 * translation being the text itself. A missing or empty file gives a final result with an error (nothing
 * heard).
 */
package com.baidu.translate.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.translate.asr.data.RecognitionResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TransAsrClient {

    private static final int ERROR_NOTHING_HEARD = 7;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private TransAsrConfig config;
    private OnRecognizeListener listener;
    /** The final result of the speech going on, delivered by stopRecognize(). */
    private RecognitionResult ending;

    public TransAsrClient(Context context, TransAsrConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setRecognizeListener(OnRecognizeListener listener) {
        this.listener = listener;
    }

    public void setConfig(TransAsrConfig config) {
        this.config = config;
    }

    public void startRecognize(String from, String... to) {
        cancelRecognize();
        String prop = System.getProperty("stub.asr.input");
        File file = prop != null ? new File(prop) : new File(context.getFilesDir(), "asr_input.txt");
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) lines.add(line.trim());
            }
        } catch (IOException e) {
            // missing or unreadable: nothing heard
        }
        if (lines.isEmpty()) {
            ending = new RecognitionResult(ERROR_NOTHING_HEARD, "nothing heard (" + file + " missing or empty)", null, null);
            return;
        }
        if (config.partialCallbackEnabled) {
            for (String line : lines) {
                deliver(OnRecognizeListener.TYPE_PARTIAL_RESULT, new RecognitionResult(0, null, line, null));
            }
        }
        String whole = TextUtils.join("\n", lines);
        ending = new RecognitionResult(0, null, whole, whole);
    }

    /** Ends the speech: its final result follows the partials. */
    public void stopRecognize() {
        if (ending != null) deliver(OnRecognizeListener.TYPE_FINAL_RESULT, ending);
        ending = null;
    }

    /** Drops every result not yet delivered. */
    public void cancelRecognize() {
        ending = null;
        main.removeCallbacksAndMessages(null);
    }

    private void deliver(final int type, final RecognitionResult result) {
        main.post(() -> {
            if (listener != null) listener.onRecognized(type, result);
        });
    }
}
