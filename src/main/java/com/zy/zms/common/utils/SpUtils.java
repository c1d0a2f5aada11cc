/*
 * Provides quick access to one private SharedPreferences file through a lazily created shared
 * instance. init must run with a Context before any get or put, because sp stays null until then.
 * Int values also pass through a static in-memory map that reads fill and writes update, while
 * boolean, long and String values go straight to the preferences.
 */
package com.zy.zms.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 提供SharedPreferences对可快速存取
 */
public class SpUtils {
    public static final String SP_NAME = "bc_clover";
    public static final String KEY_USER_AGENT = "user_agent";
    public static final String KEY_IMSI = "si";
    public static final String KEY_M1 = "m1";
    private SharedPreferences sp;
    // int值的内存缓存
    private static HashMap<String, Integer> intCache = new HashMap<>();

    private static SpUtils spUtils = null;

    public static SpUtils getInstance() {
        if (spUtils == null) {
            spUtils = new SpUtils();
        }
        return spUtils;
    }

    /**
     * Opens the preferences file in private mode and binds it to this instance; calling it again
     * rebinds sp.
     */
    public void init(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // 获取boolean值
    public boolean getBooleanSP(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    // 存储boolean值
    public void putBooleanSP(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    // 获取int值
    public int getIntSP(String key, int defValue) {
        // A cached value wins over defValue: if nothing is stored, getIntSP("k", 5) caches 5, and
        // a later getIntSP("k", 9) still returns 5.
        if (intCache.containsKey(key)) {
            return intCache.get(key);
        }
        int value = sp.getInt(key, defValue);
        intCache.put(key, value);
        return value;
    }

    // 存储int值
    public void putIntSP(String key, int value) {
        // The cache is updated first, so the next getIntSP returns the new value without touching
        // sp.
        intCache.put(key, value);
        sp.edit().putInt(key, value).apply();
    }

    // 获取long值
    public long getLongSP(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    // 存储long值
    public void putLongSP(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    // 获取String值
    public String getStringSP(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    // 存储String值
    public void putStringSP(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
