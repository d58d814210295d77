package com.brivivan.miao.interfaces;

import org.apache.http.Header;

/**
 * Result of a chat file upload (IMUploadManager): the reply body, the failure, the percentage
 * sent and each retry.
 */
public interface UpDownloadListener {
    void onSuccess(String content);

    void onFaild(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    void onProgress(int progress);

    void onRetry(int retryNo);
}
