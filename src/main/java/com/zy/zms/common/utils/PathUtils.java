package com.zy.zms.common.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Storage paths.
 */
public class PathUtils {

    /**
     * The app's download folder (external files "Download", else internal files), with subDir
     * appended when it is not empty.
     */
    public static String getDownloadPath(Context context, String subDir) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!TextUtils.isEmpty(subDir)) {
            dir = new File(dir, subDir);
        }
        return dir.getAbsolutePath();
    }
}
