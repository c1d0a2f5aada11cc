package com.zy.zms.common.view;

import android.app.Activity;

/**
 * Navigation bar handling per screen. Nothing hides the system navigation bar in this app, so
 * excluding a screen from that handling leaves it as it is.
 */
public class NavigationHelper {

    public static void exclude(Activity activity) {
    }
}
