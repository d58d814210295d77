package com.brivivan.miao.utils;

import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;

/**
 * Result of the request helpers in ViewUtils: the parsed reply (and extra strings a helper hands
 * on), or the error text.
 */
public interface ResponseCallback {
    void onCompleted(HttpBaseResponse response, String... extras);

    void onFailed(String errorMsg);
}
