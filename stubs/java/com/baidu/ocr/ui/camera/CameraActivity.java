/*
 * Stand-in for the Baidu OCR UI's CameraActivity (the camera is a device): "takes" the picture by copying
 * the file named by the system property "stub.camera.picture" to the extra "outputFilePath" and finishes
 * with RESULT_OK; RESULT_CANCELED when there is no such picture.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {

    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picture = System.getProperty("stub.camera.picture");
        String output = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        int result = RESULT_CANCELED;
        if (picture != null && new File(picture).isFile() && output != null) {
            File out = new File(output);
            if (out.getParentFile() != null) out.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(picture); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                result = RESULT_OK;
            } catch (IOException e) {
                Log.e("CameraActivity", "cannot save picture to " + output, e);
            }
        }
        setResult(result);
        finish();
    }
}
