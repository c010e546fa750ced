package com.teltelin.wish.teltelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.teltelin.wish.teltelin.TelteLinApplication;

public class PermissionUtils {

    /**
     * True if the app holds every one of the permissions.
     */
    public static boolean isHasPermissions(String... permissions) {
        Context context = TelteLinApplication.getContext();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks through the activity (context must be an Activity, e.g. a fragment's getActivity()).
     * The answer arrives in that activity's onRequestPermissionsResult.
     */
    public static void requestPermissions(Context context, int requestCode, String... permissions) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
        }
    }

    /**
     * Asks through the fragment: the answer arrives in the fragment's own onRequestPermissionsResult.
     */
    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }
}
