package com.teltelin.wish.teltelin.util;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Parses json into cls; null or empty json gives null.
     */
    public static <T> T toObject(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
