/*
 * Shows a dialog in which the user picks one of four fixed amounts, 10, 30, 50 or 100, and
 * confirms it. The constructors are private, so the nested Builder is the way to get one. It
 * creates the dialog, inflates dialog_select_price as its content, binds the buttons and keeps the
 * chosen amount; create hands back that same dialog for the caller to show. Confirming passes the
 * last picked amount to OnCompleteListener and dismisses the dialog.
 */
package com.teltelin.wish.teltelin.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.teltelin.wish.teltelin.R;

public class SelectPriceDialog extends AlertDialog {

    private SelectPriceDialog(@NonNull Context context) {
        super(context);
    }

    private SelectPriceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private SelectPriceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        private SelectPriceDialog dialog;
        /**
         * Starts at 0, so confirming without picking a button reports 0.
         */
        private int amount;
        private View layout;
        private OnCompleteListener onCompleteListener;
        @BindView(R.id.btn_amount_10)
        Button mBtnAmount10;
        @BindView(R.id.btn_amount_30)
        Button mBtnAmount30;
        @BindView(R.id.btn_amount_50)
        Button mBtnAmount50;
        @BindView(R.id.btn_amount_100)
        Button mBtnAmount100;


        public Builder(Context context, OnCompleteListener onCompleteListener) {
            dialog = new SelectPriceDialog(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_select_price, null);
            // Binding must follow inflation, because it looks up the buttons inside layout.
            ButterKnife.bind(this,layout);
            this.onCompleteListener = onCompleteListener;
            dialog.setView(layout);
        }

        public SelectPriceDialog create() {
            return dialog;
        }

        @OnClick({R.id.btn_amount_10, R.id.btn_amount_30, R.id.btn_amount_50, R.id.btn_amount_100, R.id.btn_dialog_positive})
        public void onViewClicked(View view) {
            // Every click first clears all four highlights, so at most one amount button is
            // selected; e.g. tapping 30 then 50 leaves amount at 50 with only the 50 button
            // selected. A positive click also clears them but leaves amount unchanged.
            disSelectedAll();
            switch (view.getId()) {
                case R.id.btn_amount_10:
                    amount = 10;
                    mBtnAmount10.setSelected(true);
                    break;
                case R.id.btn_amount_30:
                    amount = 30;
                    mBtnAmount30.setSelected(true);
                    break;
                case R.id.btn_amount_50:
                    amount = 50;
                    mBtnAmount50.setSelected(true);
                    break;
                case R.id.btn_amount_100:
                    amount = 100;
                    mBtnAmount100.setSelected(true);
                    break;
                case R.id.btn_dialog_positive:
                    // The listener may be null, in which case the dialog only dismisses.
                    if (onCompleteListener!=null){
                        onCompleteListener.onComplete(amount);
                    }
                    dialog.dismiss();
                    break;

            }
        }

        private void disSelectedAll(){
            mBtnAmount10.setSelected(false);
            mBtnAmount30.setSelected(false);
            mBtnAmount50.setSelected(false);
            mBtnAmount100.setSelected(false);
        }


    }

    public interface OnCompleteListener {
        void onComplete(int amount);
    }
}
