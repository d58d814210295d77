/*
 * The upload counterpart: a ResponseListener with onProgress for bytes sent so far.
 */
package com.brivivan.miao.net.okhttp.progress.listener;

import com.brivivan.miao.net.okhttp.ResponseListener;

/**
 * 上传回调：在结果之外报告已发送的字节数。
 */
public interface UploadListener extends ResponseListener {

    void onProgress(long currentBytes, long contentLength, boolean done);
}
