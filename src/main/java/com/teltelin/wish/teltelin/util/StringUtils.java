package com.teltelin.wish.teltelin.util;

public class StringUtils {

    /**
     * Keeps the first and last characters and masks the rest with '*': "张三丰" gives "张*丰",
     * "ab" gives "a*", "a" gives "*". Null or empty gives "".
     */
    public static String maskName(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        int length = text.length();
        if (length == 1) {
            return "*";
        }
        if (length == 2) {
            return text.charAt(0) + "*";
        }
        StringBuilder masked = new StringBuilder(length);
        masked.append(text.charAt(0));
        for (int i = 1; i < length - 1; i++) {
            masked.append('*');
        }
        masked.append(text.charAt(length - 1));
        return masked.toString();
    }
}
