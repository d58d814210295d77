/*
 * Downloads an APK named by the "url" extra and shows progress in a custom notification. onStart
 * posts the notification and creates a DownloadHandler on the calling thread's looper. It then
 * starts a DownloadThread. The thread writes the file into the app's external files directory, or
 * its internal one, and posts whole-percent updates as message 3. At the end it posts 2 to open
 * the package installer, or 4 when cancelled or failed. In both cases the handler removes the
 * notification and stops the service. The service object is the shared state that both helpers
 * read and write.
 */
package com.brivivan.miao.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.BaseActivity;

import java.io.File;

public class SoftwareService extends Service {
	Notification notification;
	NotificationManager notificationManager;
	File apkFile = null;
	RemoteViews remoteViews;
	boolean cancelled = false;
	DownloadHandler progressHandler;

	int progress = 0;
	/**
	 * One fixed id, so every progress update replaces the same notification, which cancel later
	 * removes.
	 */
	int notificationId = 1234;
	Bitmap cachedBitmap = null;
	Bitmap largeIcon;
	String appName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Without a url nothing is created and no download starts.
		if (intent == null || intent.getStringExtra("url") == null) {
			return;
		}
		
		String url = intent.getStringExtra("url");
		this.appName = intent.getStringExtra("name");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = "";
		notification.when = System.currentTimeMillis();
		// 4 is Notification.DEFAULT_LIGHTS.
		notification.defaults = 4;

		remoteViews = new RemoteViews(getPackageName(), R.layout.download);
		notification.contentView = remoteViews;

		Intent notificationIntent = new Intent(this, BaseActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		notification.contentIntent = pendingIntent;
		
		notificationManager.notify(notificationId, notification);

		// Progress messages from the download thread are handled on this looper's thread, where
		// the notification views are updated.
		progressHandler = new DownloadHandler(this, Looper
				.myLooper(),this); // 实例化handler

		// Shows 0% straight away, before any bytes arrive.
		Message msg = progressHandler.obtainMessage(3, 0);
		progressHandler.sendMessage(msg);

		largeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.launcher2);

		new DownloadThread(this, url).start();
	}


	/** Shows the progress in the notification (message 3), opens the installer when done (2). */
	static class DownloadHandler extends android.os.Handler {
		private final SoftwareService service;

		DownloadHandler(SoftwareService service, Looper looper, android.content.Context context) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// msg.obj must be an Integer percent from 0 to 100, matching the progress bar max
				// below.
				service.progress = (Integer) msg.obj;
				service.remoteViews.setTextViewText(R.id.tv_title, service.appName == null ? "" : service.appName);
				service.remoteViews.setTextViewText(R.id.tv_progress, service.progress + "%");
				service.remoteViews.setProgressBar(R.id.progress, 100, service.progress, false);
				service.notificationManager.notify(service.notificationId, service.notification);
				break;
			case 2:
				service.notificationManager.cancel(service.notificationId);
				Intent install = new Intent(Intent.ACTION_VIEW);
				// apkFile was assigned by the download thread before it posted message 2.
				install.setDataAndType(android.net.Uri.fromFile(service.apkFile), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(install);
				service.stopSelf();
				break;
			// Cancellation or an IOException removes the notification and stops the service
			// without installing.
			case 4:
				service.notificationManager.cancel(service.notificationId);
				service.stopSelf();
				break;
			}
		}
	}

	/** Fetches the APK into the app's files, reporting whole percents. */
	static class DownloadThread extends Thread {
		private final SoftwareService service;
		private final String url;

		DownloadThread(SoftwareService service, String url) {
			this.service = service;
			this.url = url;
		}

		@Override
		public void run() {
			java.io.InputStream in = null;
			java.io.OutputStream out = null;
			try {
				java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
				// A length of -1 (unknown) keeps the percent at 0 for the whole download, so only
				// completion is shown.
				long total = conn.getContentLength();
				in = conn.getInputStream();
				// Falls back to internal storage when external storage is unavailable.
				File dir = service.getExternalFilesDir(null) != null ? service.getExternalFilesDir(null) : service.getFilesDir();
				// The file is named after the app name, or "update.apk" when no name was given.
				service.apkFile = new File(dir, (service.appName == null ? "update" : service.appName) + ".apk");
				out = new java.io.FileOutputStream(service.apkFile);
				byte[] buf = new byte[8192];
				long done = 0;
				int last = 0;
				int n;
				while (!service.cancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// Example: 4096 of 8192 bytes gives 4096*100/8192 = 50. A message is sent only
					// when the whole percent changes, so there are at most about 100 updates.
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != last) {
						last = percent;
						service.progressHandler.sendMessage(service.progressHandler.obtainMessage(3, percent));
					}
				}
				// A normal end of stream installs; a set cancelled flag ends with message 4
				// instead.
				service.progressHandler.sendEmptyMessage(service.cancelled ? 4 : 2);
			} catch (java.io.IOException e) {
				service.progressHandler.sendEmptyMessage(4);
			} finally {
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (java.io.IOException e) {
				}
			}
		}
	}
}
