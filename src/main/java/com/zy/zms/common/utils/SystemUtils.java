package com.zy.zms.common.utils;

import android.content.Context;

import java.io.File;

/**
 * System state checks.
 */
public class SystemUtils {

    /**
     * True when the folder dir has at least bytes of usable space.
     */
    public static boolean checkDiskStatus(Context context, long bytes, String dir) {
        return new File(dir).getUsableSpace() >= bytes;
    }
}
