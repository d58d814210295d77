/*
 * A ResponseListener that also receives byte counts through onProgress while a download runs.
 */
package com.brivivan.miao.net.okhttp.progress.listener;

import com.brivivan.miao.net.okhttp.ResponseListener;

/**
 * 下载回调：在结果之外报告已收到的字节数。成功时 obj 为保存的文件路径。
 */
public interface DownloadListener extends ResponseListener {

    void onProgress(long currentBytes, long contentLength, boolean done);
}
