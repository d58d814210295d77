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

/**
 * Shows a download notification and hands the url to DownloadThread. Each start overwrites the
 * fields set by the previous one.
 */
public class SoftwareService extends Service {
	Notification notification;
	NotificationManager notificationManager;
	File apkFile = null;
	RemoteViews remoteViews;
	boolean cancelled = false;
	DownloadHandler progressHandler;

	int progress = 0;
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
		// A start without a url extra does nothing, and that includes a null intent.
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
		notification.defaults = 4;

		remoteViews = new RemoteViews(getPackageName(), R.layout.download);
		notification.contentView = remoteViews;

		Intent intent1 = new Intent(this, BaseActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent1, 0);
		notification.setLatestEventInfo(this, "", "", pendingIntent);
		
		// The fixed id means a later start updates this notification instead of adding a second
		// one.
		notificationManager.notify(notificationId, notification);

		// Bound to the current thread's looper, which for service callbacks is the main looper.
		progressHandler = new DownloadHandler(this, Looper
				.myLooper(),this); // 实例化handler

		Message msg = progressHandler.obtainMessage(3, 0);
		progressHandler.sendMessage(msg);

		largeIcon = BitmapFactory.decodeResource(getResources(),
				R.drawable.launcher2);

		// The download runs on its own thread so onStart returns without blocking the main thread.
		new DownloadThread(this, url).start();
	}
}
