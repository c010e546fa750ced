/*
 * Creates the app's standard dialogs on the support AlertDialog builder, plus a progress dialog.
 * getMessageDialog returns the builder, so the caller can add buttons first and must still call
 * create or show. Both getConfirmDialog overloads return a created Dialog that still needs show.
 * TextUtils.isEmpty treats null and "" alike, so either one skips setTitle.
 */
package com.teltelin.wish.teltelin.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

/**
 * Builders for the app's plain dialogs. An empty title means no title.
 */
public class DialogHelper {

    public static AlertDialog.Builder getDialog(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static ProgressDialog getProgressDialog(Context context, int messageResId, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        // messageResId must name a string resource; otherwise getString throws
        // Resources.NotFoundException.
        dialog.setMessage(context.getString(messageResId));
        dialog.setCancelable(cancelable);
        // With cancelable true, only the back key dismisses it; a tap outside never does.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * One "OK" button that runs okListener.
     */
    public static AlertDialog.Builder getMessageDialog(Context context, String title, String message,
                                                       DialogInterface.OnClickListener okListener, boolean cancelable) {
        AlertDialog.Builder builder = getDialog(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // A null okListener still shows the button; a click then only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, okListener);
        return builder;
    }

    /**
     * button1 is the negative (left) button, button2 the positive (right) one.
     */
    public static Dialog getConfirmDialog(Context context, String title, String message, String button1Text,
                                          String button2Text, boolean cancelable,
                                          DialogInterface.OnClickListener button1Listener,
                                          DialogInterface.OnClickListener button2Listener) {
        AlertDialog.Builder builder = getDialog(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // Listeners receive DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE as which, so
        // button1Listener sees the negative value.
        builder.setNegativeButton(button1Text, button1Listener);
        builder.setPositiveButton(button2Text, button2Listener);
        return builder.create();
    }

    /**
     * "OK" runs okListener, "Cancel" runs cancelListener.
     */
    public static Dialog getConfirmDialog(Context context, String message,
                                          DialogInterface.OnClickListener okListener,
                                          DialogInterface.OnClickListener cancelListener) {
        // Sets no title and never calls setCancelable, so the builder default applies and the
        // dialog can be cancelled.
        AlertDialog.Builder builder = getDialog(context);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, okListener);
        builder.setNegativeButton(android.R.string.cancel, cancelListener);
        return builder.create();
    }
}
