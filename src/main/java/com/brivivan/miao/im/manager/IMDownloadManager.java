package com.brivivan.miao.im.manager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.util.concurrent.Executors;

public class IMDownloadManager {


    private static IMDownloadManager inst = null;

    public static IMDownloadManager instance() {
        synchronized (IMDownloadManager.class) {
            if (inst == null) {
                inst = new IMDownloadManager();
            }
            return inst;
        }
    }


    private AsyncHttpClient client;

    private IMDownloadManager() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(30 * 1000);
            // A one-thread pool makes downloads run one at a time, in the order requested. Each
            // request has a 30 s timeout.
            client.setThreadPool(Executors.newFixedThreadPool(1));
        }
    }


    public void downloadMediaFile(String url, FileAsyncHttpResponseHandler res) {
        // A null url is dropped, and the handler is never called.
        if (url == null) return;
        client.get(url, res);
    }

    /**
     * Only the static reference is cleared. The next instance() call builds a new client and a new
     * pool.
     */
    public void reset() {
        inst = null;
    }

}
