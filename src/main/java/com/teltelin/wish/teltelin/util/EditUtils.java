package com.teltelin.wish.teltelin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * "Clear text" affordance for EditTexts: a right compound drawable shown only while there is text
 * (addClearIcon), and a tap on it empties the field (deletText).
 */
public class EditUtils {

    /**
     * Uses the field's own right drawable if the layout sets one, else the platform clear icon
     * sized to the text. Shows it only while the field is not empty.
     */
    public static void addClearIcon(final EditText editText, Context context) {
        Drawable right = editText.getCompoundDrawables()[2];
        if (right == null) {
            right = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (right == null) {
            return;
        }
        if (right.getBounds().isEmpty()) {
            int size = (int) editText.getTextSize();
            right.setBounds(0, 0, size, size);
        }
        final Drawable clearIcon = right;
        showClearIcon(editText, clearIcon);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClearIcon(editText, clearIcon);
            }
        });
    }

    /**
     * A touch released on the right compound drawable clears the text.
     */
    public static void deletText(final EditText editText) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable right = editText.getCompoundDrawables()[2];
                if (right != null && event.getAction() == MotionEvent.ACTION_UP
                        && event.getX() >= editText.getWidth() - editText.getPaddingRight() - right.getBounds().width()) {
                    editText.setText("");
                    return true;
                }
                return false;
            }
        });
    }

    private static void showClearIcon(EditText editText, Drawable clearIcon) {
        Drawable[] drawables = editText.getCompoundDrawables();
        editText.setCompoundDrawables(drawables[0], drawables[1],
                editText.length() > 0 ? clearIcon : null, drawables[3]);
    }
}
