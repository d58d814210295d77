package com.brivivan.miao.im.manager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.util.concurrent.ExecutorService;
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

    private ExecutorService pool;

    private IMDownloadManager() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(30 * 1000);
            // A one-thread pool makes downloads run one at a time, in the order requested. Each
            // request has a 30 s timeout.
            pool = Executors.newFixedThreadPool(1);
            client.setThreadPool(pool);
        }
    }


    public void downloadMediaFile(String url, FileAsyncHttpResponseHandler res) {
        // A null url is dropped, and the handler is never called.
        if (url == null) return;
        client.get(url, res);
    }

    /**
     * The static reference is cleared and this client's pool is shut down once its queued downloads
     * finish. The next instance() call builds a new client and a new pool.
     */
    public void reset() {
        if (pool != null) {
            pool.shutdown();
        }
        inst = null;
    }

}
