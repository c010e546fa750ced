/*
 * An InputFilter for money fields. It accepts only digits and one decimal point, and it rejects a
 * leading point. It rejects a digit right after a lone "0". It limits typing after the point by
 * how far the cursor is from it. It also rejects input whose value would pass Integer.MAX_VALUE.
 * Returning "" drops the typed text, and returning dest's own span leaves the replaced text
 * unchanged.
 */
package com.teltelin.wish.teltelin.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {
    private final static int MAX_VALUE = Integer.MAX_VALUE;
    private final static String POINTER = ".";
    private final static String ZERO = "0";
    //小数的位数
    private final static int POINTER_LENGTH = 2;
    /**
     * Matches digits followed by an optional point and more digits, so "", "12", "12." and "." all
     * match.
     */
    Pattern mPattern = Pattern.compile("[0-9]*(\\" + POINTER + "[0-9]*)?");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        //删除等特殊字符，直接返回
        String sourceText = source.toString();
        String destText = dest.toString();
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        Matcher matcher = mPattern.matcher(source);
        //已经存在小数点的情况下，只能输入小数点和数字
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                // The source passed the pattern, but its point would be a second one in the field.
                if (source.toString().contains(POINTER)) {  //只能输入一个小数点
                    return "";
                }
                //验证小数点精度，保证小数点后只能输入两位
                int index = destText.indexOf(POINTER);
                // Example: dest "12.34" has its point at index 2. With the cursor at the end,
                // dend=5 gives length 3 > 2, so the returned empty span drops the digit. At dend=4
                // the length is 2 and the digit passes.
                int length = dend - index;
                if (length > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if ((POINTER.equals(source.toString())) && TextUtils.isEmpty(destText)) {
                    //首位不能输入小数点
                    return "";
                }
                if (!POINTER.equals(source.toString())) {
                    // When dest is exactly "0", a digit is refused (no "05"), but "." passes and
                    // gives "0.".
                    if (ZERO.equals(destText)) {
                        //第一位输入0，第二位是小数点才有效
                        return "";
                    }
                }
            }
        }

        // The value tested is dest followed by source. For example, dest "2147483647" with source
        // "0" gives 21474836470 > MAX_VALUE, so the input is rejected.
        double newData = Double.parseDouble(destText + sourceText);
        //数字的大小不能超出Integer最大值
        if (newData > MAX_VALUE) {
            // Returns the span being replaced, so the edit has no effect.
            return dest.subSequence(dstart, dend);
        }
        // The source replaces the selected text dest[dstart, dend); for a plain insertion dstart equals dend.
        return sourceText;
    }
}
