package com.teltelin.wish.teltelin.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.teltelin.wish.teltelin.TelteLinApplication;

/**
 * Short toasts on the app context. Only one is on screen at a time: a new one cancels the last.
 * Safe to call from any thread; the toast is shown on the main thread.
 */
public class ToastUtil {
    private static Toast sToast;

    public static void showSingleShortToast(int resId) {
        showSingleShortToast(TelteLinApplication.getContext().getString(resId));
    }

    public static void showSingleShortToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    private static void show(String msg) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(TelteLinApplication.getContext(), msg, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
