package com.valtavio.pdf.util;

import java.util.Locale;

public class Utils {

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean checkMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /**
     * Size with 2 decimals in B, KB, MB or GB, e.g. 1536 gives "1.50KB".
     */
    public static String sizeToString(long size) {
        if (size < 1024) {
            return String.format(Locale.US, "%.2fB", (double) size);
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
