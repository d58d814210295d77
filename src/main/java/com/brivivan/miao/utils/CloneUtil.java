package com.brivivan.miao.utils;

import com.google.gson.Gson;

/**
 * Deep copies of the Gson beans (a snapshot to compare edits against).
 */
public class CloneUtil {
    private static final CloneUtil instance = new CloneUtil();
    private final Gson gson = new Gson();

    public static CloneUtil get() {
        return instance;
    }

    /** A copy of bean with every field copied, or null for null. */
    public Object cloneInfo(Object bean) {
        if (bean == null) {
            return null;
        }
        return gson.fromJson(gson.toJson(bean), bean.getClass());
    }
}
