/*
 * Offers static access to the application Context held by TelteLinApplication and to its
 * Resources, and reads the installed version code.
 */
package com.teltelin.wish.teltelin.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.teltelin.wish.teltelin.TelteLinApplication;

public class AppUtils {

    public static Context getAppContext() {
        return TelteLinApplication.getContext();
    }

    public static Resources getResource() {
        return getAppContext().getResources();
    }

    /**
     * The installed versionCode, or 0 if the package cannot be read.
     */
    public static int getLocalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is lower than any valid versionCode, which Android requires to be a positive
            // integer.
            return 0;
        }
    }
}
