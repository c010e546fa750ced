package com.teltelin.wish.teltelin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.teltelin.wish.teltelin.TelteLinApplication;

public class SystemUtils {
    /**
     * Clicks closer together than this (ms) count as a double tap.
     */
    private static final long MIN_CLICK_DELAY = 500;
    private static long sLastClickTime = 0;

    /**
     * True when there is a connected active network. No active network means no internet.
     */
    public static boolean hasInternet() {
        ConnectivityManager cm = (ConnectivityManager) TelteLinApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The app's versionCode, or 0 if the package cannot be read.
     */
    public static int getVersionCode() {
        Context context = TelteLinApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True if the previous accepted click was less than MIN_CLICK_DELAY ago (SystemClock.elapsedRealtime).
     * Only accepted clicks move the reference time.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < MIN_CLICK_DELAY) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
