package com.teltelin.wish.teltelin.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

/**
 * Blocks typing into a TextView by swapping its input filters; enabling again restores the filters
 * it had when this was created. Deleting is still possible while disabled.
 */
public class TextViewInputDisabler {
    private final TextView mTextView;
    private final InputFilter[] mDefaultFilters;
    private final InputFilter[] mNoInputFilters = new InputFilter[]{
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    return "";
                }
            }
    };

    public TextViewInputDisabler(TextView textView) {
        mTextView = textView;
        mDefaultFilters = textView.getFilters();
    }

    public void setInputEnabled(boolean enabled) {
        mTextView.setFilters(enabled ? mDefaultFilters : mNoInputFilters);
    }
}
