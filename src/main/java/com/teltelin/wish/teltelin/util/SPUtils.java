/*
 * Typed get/put pairs over one private preferences file, looked up through the application context
 * on each call.
 */
package com.teltelin.wish.teltelin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltelin.wish.teltelin.TelteLinApplication;

/**
 * One app-wide SharedPreferences file on the application context.
 */
public class SPUtils {
    /**
     * Renaming this points every getter at a new, empty file.
     */
    private static final String SP_NAME = "app_config";

    private static SharedPreferences sp() {
        return TelteLinApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a put already sees the value.
        sp().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }
}
