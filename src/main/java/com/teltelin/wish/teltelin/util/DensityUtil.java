package com.teltelin.wish.teltelin.util;

import android.content.res.Resources;

public class DensityUtil {

    /**
     * dp to pixels with the system display metrics, rounded.
     */
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
