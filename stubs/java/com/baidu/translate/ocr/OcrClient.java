/*
 * Stand-in for the Baidu Translate OCR SDK's OcrClient. Recognition runs Debian's tesseract
 * (eng+chi_sim) on a background thread; there is no translator here, so each line comes back as both
 * source and "translation". The result is delivered on the main thread; no bitmap or a tesseract
 * failure gives an error result.
 */
package com.baidu.translate.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.translate.ocr.entity.OcrContent;
import com.baidu.translate.ocr.entity.OcrResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OcrClient {

    private static final int ERROR_OCR_FAILED = 1;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    OcrClient(Context context) {
        this.context = context;
    }

    public void getOcrResult(final String from, final String to, final Bitmap bitmap, final OcrCallback callback) {
        new Thread(() -> {
            OcrResult result;
            try {
                if (bitmap == null) throw new IOException("no picture");
                List<String> lines = tesseract(bitmap);
                List<OcrContent> contents = new ArrayList<>();
                for (String line : lines) contents.add(new OcrContent(line, line));
                String sum = TextUtils.join("\n", lines);
                result = new OcrResult(0, null, from, to, contents, sum, sum);
            } catch (IOException | InterruptedException e) {
                result = new OcrResult(ERROR_OCR_FAILED, "OCR failed: " + e.getMessage(), from, to, new ArrayList<>(), "", "");
            }
            final OcrResult done = result;
            main.post(() -> callback.onOcrResult(done));
        }).start();
    }

    /** Writes the bitmap to a temp PNG and returns tesseract's non-empty output lines. */
    private List<String> tesseract(Bitmap bitmap) throws IOException, InterruptedException {
        File png = File.createTempFile("ocr", ".png", context.getCacheDir());
        try {
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Process p = new ProcessBuilder("tesseract", png.getPath(), "stdout", "-l", "eng+chi_sim")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            List<String> lines = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.trim().isEmpty()) lines.add(line.trim());
                }
            }
            if (p.waitFor() != 0) throw new IOException("tesseract exited with " + p.exitValue());
            return lines;
        } finally {
            png.delete();
        }
    }
}
