/*
 * Static get and put calls over one private SharedPreferences file that holds the login data and
 * cached store values. Each call opens the same named file, and writes use apply(), so a later get
 * sees the new value at once while the disk write happens in the background.
 */
package com.welrilia.zhenglanbusiness.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：登录信息和门店缓存
 */
public class SharedUtil {
    private static final String NAME = "zhenglanbusiness";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 未存过的值为null */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // Putting null removes the key, so a later getString returns null again.
        sp(context).edit().putString(key, value).apply();
    }

    /** 未存过的值为0 */
    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * Removes every key in the file, the login token included.
     */
    public static void clearData(Context context) {
        sp(context).edit().clear().apply();
    }
}
