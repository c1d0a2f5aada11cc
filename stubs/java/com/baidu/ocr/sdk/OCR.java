/*
 * Stand-in for the Baidu OCR SDK's OCR client. No cloud service here: general-basic recognition runs
 * Debian's tesseract (eng+chi_sim) on a background thread and answers on the main thread with Baidu's
 * general-basic JSON {"log_id", "words_result_num", "words_result":[{"words"}]}; a missing or failing
 * tesseract gives onError. The access token needs no server, so it is granted at once.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class OCR {

    private static OCR instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    /**
     * ak, sk and context are ignored and onResult comes before this method returns, so a bad key
     * never gives onError; the SDK instead sends the keys to Baidu's server, and that exchange can
     * fail.
     */
    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        listener.onResult(new AccessToken("local-ocr"));
    }

    public void recognizeGeneralBasic(final GeneralBasicParams params, final OnResultListener<GeneralResult> listener) {
        new Thread(() -> {
            try {
                File image = params.getImageFile();
                if (image == null || !image.isFile()) throw new IOException("no picture: " + image);
                Process p = new ProcessBuilder("tesseract", image.getPath(), "stdout", "-l", "eng+chi_sim")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                JsonArray words = new JsonArray();
                try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        if (line.trim().isEmpty()) continue;
                        JsonObject w = new JsonObject();
                        w.addProperty("words", line.trim());
                        words.add(w);
                    }
                }
                if (p.waitFor() != 0) throw new IOException("tesseract exited with " + p.exitValue());
                JsonObject json = new JsonObject();
                // log_id here is just the clock in milliseconds, not an id issued by the service.
                json.addProperty("log_id", System.currentTimeMillis());
                json.addProperty("words_result_num", words.size());
                json.add("words_result", words);
                final GeneralResult result = new GeneralResult(new Gson().toJson(json));
                main.post(() -> listener.onResult(result));
            } catch (IOException | InterruptedException e) {
                final OCRError error = new OCRError("OCR failed: " + e.getMessage());
                main.post(() -> listener.onError(error));
            }
        }).start();
    }
}
