package com.zy.zms.common.kit;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Small helpers for file names, dates and the app package.
 */
public class Kits {

    public static class File {

        /**
         * Name after the last path separator, e.g. "/a/b/report.pdf" gives "report.pdf".
         */
        public static String getFileName(String filePath) {
            if (filePath == null) {
                return null;
            }
            int sep = filePath.lastIndexOf(java.io.File.separatorChar);
            return sep == -1 ? filePath : filePath.substring(sep + 1);
        }

        /**
         * Name without folder and extension, e.g. "/a/b/report.pdf" gives "report".
         */
        public static String getFileNameWithoutExtension(String filePath) {
            String name = getFileName(filePath);
            if (name == null) {
                return null;
            }
            int dot = name.lastIndexOf('.');
            return dot == -1 ? name : name.substring(0, dot);
        }

        /**
         * Extension without the dot, e.g. "/a/b/report.pdf" gives "pdf"; "" when there is none.
         */
        public static String getFileExtension(String filePath) {
            String name = getFileName(filePath);
            if (name == null) {
                return "";
            }
            int dot = name.lastIndexOf('.');
            return dot == -1 ? "" : name.substring(dot + 1);
        }
    }

    public static class Date {

        public static String getYmd(long timeInMillis) {
            return format("yyyy-MM-dd", timeInMillis);
        }

        public static String getYmdhms(long timeInMillis) {
            return format("yyyy-MM-dd HH:mm:ss", timeInMillis);
        }

        public static String getYmdhmsS(long timeInMillis) {
            return format("yyyy-MM-dd HH:mm:ss.SSS", timeInMillis);
        }

        private static String format(String pattern, long timeInMillis) {
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(new java.util.Date(timeInMillis));
        }
    }

    public static class Package {

        /**
         * versionName of this app, or "" if it cannot be read.
         */
        public static String getVersionName(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
    }
}
