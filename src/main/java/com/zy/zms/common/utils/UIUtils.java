package com.zy.zms.common.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resource access with the application context; init must run first (application start).
 */
public class UIUtils {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
