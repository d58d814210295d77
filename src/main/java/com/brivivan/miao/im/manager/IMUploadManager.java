/*
 * Uploads a chat file as a multipart POST that carries the stored uid and token, and passes the
 * HTTP client's success, failure, progress and retry callbacks to an optional listener. One shared
 * client, built on the first call to instance(), runs its requests on a one-thread pool. A missing
 * or zero-length file fails at once with status 0 and null data, and a toast is shown.
 */
package com.brivivan.miao.im.manager;

import android.content.Context;
import android.widget.Toast;

import com.brivivan.miao.interfaces.UpDownloadListener;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.net.Https;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class IMUploadManager {

	private AsyncHttpClient client;
	private ExecutorService pool;
	private static volatile IMUploadManager inst;

	/**
	 * Double-checked locking; the volatile field makes other threads see a fully built instance.
	 */
	public static IMUploadManager instance() {
		if (inst == null) {
			synchronized (IMUploadManager.class) {
				if (inst == null) {
					inst = new IMUploadManager();
				}
			}
		}
		return inst;
	}

	private IMUploadManager() {
		if (client == null) {
			client = new AsyncHttpClient();
			// Thirty seconds, in milliseconds.
			client.setTimeout(30000);
			// A single worker thread, so queued uploads are sent one after another.
			pool = Executors.newFixedThreadPool(1);
			client.setThreadPool(pool);
		}
	}

	public void uploadChatFile(Context mContext, final String url, final String fileType, final String path, final UpDownloadListener listener) throws Exception {
		final File file = new File(path);
		if (file.exists() && file.length() > 0) {
			final String uid = SPUtils.Impl.getUid();
			final String token = SPUtils.Impl.getToken();
			RequestParams params = new RequestParams();
			// The file goes under the form field whose name is fileType.
			params.put(fileType, new File(path));
			params.put("uid", uid);
			params.put("token", token);
			client.post(Https.route(url), params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (listener != null) {
						listener.onSuccess(new String(responseBody));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (listener != null) {
						listener.onFaild(statusCode, headers, responseBody, error);
					}
				}

				@Override
				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// Truncated percentage of bytes sent; for example, 512 of 2048 gives 25.
					int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
					if (listener != null) {
						listener.onProgress(count);
					}
				}

				@Override
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
					if(listener != null){
						listener.onRetry(retryNo);
					}
				}

			});
		} else {
			if (listener != null) {
				listener.onFaild(0, null, null, null);
			}
			// Shown on the caller's thread, after the listener has already been told of the
			// failure.
			Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
		}

	}

	public void reset() {
		// Clears the singleton and lets this client's pool finish queued uploads, then end. The next instance() builds a new client.
		inst = null;
		if (pool != null) {
			pool.shutdown();
		}
	}

}
