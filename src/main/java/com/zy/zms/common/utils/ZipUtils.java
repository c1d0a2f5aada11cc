package com.zy.zms.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip helpers.
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";

    /**
     * Extracts the (single) file of the archive at zipPath into destDir, saved as fileName (the
     * entry's own name when fileName is empty). Returns false when nothing could be extracted.
     */
    public static boolean unzipFile(String zipPath, String destDir, String fileName) {
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String name = TextUtils.isEmpty(fileName) ? new File(entry.getName()).getName() : fileName;
                File dir = new File(destDir);
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                    copy(zin, out);
                }
                return true;
            }
        } catch (IOException e) {
            SLog.e(TAG, "unzipFile " + zipPath, e);
        }
        return false;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
