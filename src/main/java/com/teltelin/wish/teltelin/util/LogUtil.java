package com.teltelin.wish.teltelin.util;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log. The one-argument forms use a fixed tag.
 */
public class LogUtil {
    private static final String TAG = "TelteLin";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
