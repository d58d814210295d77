/*
 * Holds form fields as ordered strings. get() gives each thread its own instance through a
 * ThreadLocal, so code on one thread reuses it and must clear it first, while separate threads
 * never share one.
 */
package com.brivivan.miao.net.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数。get() 返回当前线程共用的一份，用前先 clear()；请求发出时参数即被复制。
 * 值为 null 的参数不发送。
 */
public class RequestParams {
    private static final ThreadLocal<RequestParams> SHARED = new ThreadLocal<RequestParams>() {
        @Override
        protected RequestParams initialValue() {
            return new RequestParams();
        }
    };

    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public static RequestParams get() {
        return SHARED.get();
    }

    public void clear() {
        params.clear();
    }

    public void put(String key, String value) {
        // A null String removes the key, so a field set earlier is dropped rather than sent.
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    public void put(String key, int value) {
        // Numbers and booleans are stored through String.valueOf, e.g. 1.5f becomes "1.5" and true
        // becomes "true".
        params.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, float value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, double value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        params.put(key, String.valueOf(value));
    }

    /** 参数的副本 */
    public Map<String, String> getParams() {
        // Returning a copy means clearing the shared instance later cannot change fields already
        // taken; order follows first insertion.
        return new LinkedHashMap<String, String>(params);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
