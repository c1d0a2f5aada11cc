/*
 * Holds the active theme's colors and item background resource in static fields that any view can
 * read. setTheme fills them from resources according to the theme type, so they must be read after
 * it runs; before the first call, every color field is 0. Unknown type values only change
 * mThemeType and leave every color as it was.
 */
package com.zy.zms.common.utils;

import android.graphics.Color;

import com.zy.zms.common.R;

public class ThemeUtils {
    public static final int THEME_DEFAULT = 0;
    public static final int THEME_NIGHT = 1;
    public static final int THEME_RED = 3;
    public static int mThemeType = THEME_DEFAULT;
    public static int colorTitle;
    public static int colorContent;
    public static int colorBg;
    public static int itemBgRes;
    public static int colorDivider;
    public static int colorTabTextSelect;
    public static int colorTipBg;
    public static int colorClickedTitle;
    public static void setTheme(int themeType) {
        ThemeUtils.mThemeType = themeType;
        // Each case overwrites the shared fields, so the last setTheme call decides what all
        // readers see.
        switch (themeType){
            case THEME_DEFAULT:
                colorTitle = UIUtils.getColor(R.color.color_222222);
                colorContent = UIUtils.getColor(R.color.color_999999);
                colorBg = UIUtils.getColor(R.color.white);
                itemBgRes = R.drawable.kms_common_selector_bg;
                colorDivider = UIUtils.getColor(R.color.color_ffeeeeee);
                colorTabTextSelect = UIUtils.getColor(R.color.color_ff3697ff);
                colorTipBg = UIUtils.getColor(R.color.color_fff7f8fa);
                // This is the framework gray constant, not a resource lookup as in the other
                // assignments.
                colorClickedTitle = Color.GRAY;
                break;
            case THEME_NIGHT:
                colorTitle = UIUtils.getColor(R.color.color_ff57616A);
                colorContent = UIUtils.getColor(R.color.color_ff303437);
                colorBg = UIUtils.getColor(R.color.color_ff14151A);
                itemBgRes = R.drawable.kms_common_selector_night_bg;
                colorDivider = UIUtils.getColor(R.color.color_ff1C1F23);
                colorTabTextSelect = UIUtils.getColor(R.color.color_ff304A6B);
                colorTipBg = UIUtils.getColor(R.color.color_ff08080A);
                colorClickedTitle = UIUtils.getColor(R.color.color_ff363C46);
                break;
            // Only title, content and background are set here, so divider, tab, tip, clicked-title
            // colors and itemBgRes keep whatever the previously applied theme left.
            case THEME_RED:
                colorTitle = UIUtils.getColor(R.color.color_222222);
                colorContent = UIUtils.getColor(R.color.color_999999);
                colorBg = UIUtils.getColor(R.color.white);
                break;
        }

    }
}
