/*
 * Downloads an update APK from a URL given in the start intent, shows its progress in an ongoing
 * notification, then opens the package installer or posts a failure notice. onStartCommand builds
 * the file name from the URL and a version extra and asks ApkSearchUtils whether that APK is
 * already present. If it is not, it starts a worker thread that streams the file in loadAPK. The
 * worker shares progress with the main thread and reports only by posting DOWNLOAD,
 * DOWNLOAD_FINISH or DOWNLOAD_FAILURE codes to mHandler, which updates the notification and stops
 * the service once the download ends.
 */
package com.brivivan.miao.ui.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.net.Https;
import com.brivivan.miao.net.okhttp.progress.listener.DownloadListener;
import com.brivivan.miao.utils.FileUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends Service {

    /**
     * Message codes sent to mHandler; each final code (finish or failure) also clears
     * isDownloading and stops the service.
     */
    private final int DOWNLOAD = 1;                    //下载中...
    private final int DOWNLOAD_FINISH = 2;            //下载完成.
    private final int DOWNLOAD_FAILURE = 3;        //下载失败.
    private String urlAPK = null;
    /**
     * A value of 2 makes the handler also forward progress through MessageNotifyCenter, and makes
     * a failure close the whole app.
     */
    private int type = 0;
    private Context context;

    /**
     * Kept only when the start intent has no URL; otherwise it is replaced by the name derived
     * from the URL.
     */
    private String mVersionName = "Test.apk";
    private String mSavePath;

    /**
     * Percentage written by the worker thread and read on the main thread when a DOWNLOAD message
     * is handled.
     */
    private int progress;                                //通知进度
    private Notification notifi;                    //通知栏标志
    private NotificationManager manager;        //通知栏管理
    private PendingIntent updatePendingIntent;

    private downloadApkThread thread;

    /**
     * Result of the ApkSearchUtils lookup; when it is non-null the download is skipped and the
     * existing file goes straight to install.
     */
    private ApkInfo apkFile;
    /**
     * Set before a download starts and cleared by a finish or failure message, so repeated start
     * commands during a download do nothing.
     */
    private boolean isDownloading = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // init runs first because it builds the notification that onStartCommand edits.
        init();
        super.onCreate();
    }

    private Bundle notifyBundle = new Bundle();
    /**
     * Kept so that tapping the failure notification can restart this service with the same extras.
     */
    private Bundle startExtras;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent carries no URL to work from, so the service stops and asks not to be
        // restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        startExtras = intent.getExtras();
        urlAPK = intent.getStringExtra("url");
        type = intent.getIntExtra("type", 0);

        if (!FuncUtils.isEmpty(urlAPK)) {
            // Example: a URL ending in "/app.apk?t=1" with version "2.0" gives "app.apk?t=1", then
            // "app.apk", then "app_2.0.apk". A missing version extra appends "null", and a name
            // without ".apk" is left unchanged.
            mVersionName = urlAPK.substring(urlAPK.lastIndexOf("/") + 1);
            if (mVersionName.contains("?")) {
                mVersionName = mVersionName.substring(0, mVersionName.lastIndexOf("?"));
            }
            mVersionName = mVersionName.replace(".apk", "_" + intent.getStringExtra("version") + ".apk");
            apkFile = ApkSearchUtils.get().getApk(mSavePath + mVersionName);
        }
        if (!isDownloading) {
            // A new thread starts only when no finished APK was found, no earlier thread is still
            // running, and a URL is present.
            if (apkFile == null && (thread == null || !thread.isAlive() || thread.isInterrupted()) && !FuncUtils.isEmpty(urlAPK)) {
                isDownloading = true;
                notifi.contentView.setTextViewText(R.id.tv_progress, "0%");
                notifi.contentView.setTextViewText(R.id.tv_title, mVersionName);
                notifi.contentView.setProgressBar(R.id.progress, 100, 0, false);
                sendNotification();
                thread = new downloadApkThread();
                thread.start();
            } else if (apkFile != null) {
                // The one-second delay lets the service finish starting before the handler
                // installs the found APK and stops.
                mHandler.sendEmptyMessageDelayed(DOWNLOAD_FINISH, 1000);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        System.out.println("stop service=================");
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
        }
        super.onDestroy();
    }

    private void init() {
        context = this;
        mSavePath = FileUtils.getFilePath(getApplicationContext(), "/LieHuo");
        initNotification();
    }

    /**
     * Runs on the thread that created the service, so every notification, installer and exit call
     * happens there rather than on the download thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD: //更新进度
                    // Progress, finish and failure are forwarded with method 1, 2 and 3.
                    if (type == 2) {
                        notifyBundle = new Bundle();
                        notifyBundle.putInt("progress", progress);
                        notifyBundle.putInt("method", 1);
                        MessageNotifyCenter.getInstance().doNotify(notifyBundle);
                    }
                    notifi.contentView.setTextViewText(R.id.tv_progress, progress + "%");
                    notifi.contentView.setProgressBar(R.id.progress, 100, progress, false);
                    // Notification id 0 is reused on every call, so each update replaces the same
                    // entry.
                    sendNotification();
                    break;
                case DOWNLOAD_FINISH: //安装文件
                    isDownloading = false;
                    if (type == 2) {
                        notifyBundle = new Bundle();
                        notifyBundle.putInt("progress", 100);
                        notifyBundle.putInt("method", 2);
                        MessageNotifyCenter.getInstance().doNotify(notifyBundle);
                    }
                    installApk();
                    // The install notification stays up after the service stops, because it no
                    // longer has FLAG_NO_CLEAR.
                    stopSelf();
                    break;
                case DOWNLOAD_FAILURE:
                    isDownloading = false;
                    if (type == 2) {
                        notifyBundle = new Bundle();
                        notifyBundle.putInt("progress", 0);
                        notifyBundle.putInt("method", 3);
                        MessageNotifyCenter.getInstance().doNotify(notifyBundle);
                    }
                    downLoadFailure();
                    stopSelf();
                    break;
                default:
                    isDownloading = false;
                    stopSelf();
                    break;
            }
            return true;
        }
    });


    /**
     * 创建通知栏
     */
    @SuppressWarnings("deprecation")
    private void initNotification() {

        manager = (NotificationManager) (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifi = new Notification();
        notifi.icon = R.mipmap.app_logo;
        notifi.tickerText = "开始下载";
        // Keeps the progress notification from being swiped away while the download runs.
        notifi.flags = Notification.FLAG_NO_CLEAR;

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        remoteView.setTextViewText(R.id.tv_progress, "0%");
        remoteView.setProgressBar(R.id.progress, 100, 0, false);
        notifi.contentView = remoteView;
    }

    /**
     * 发送通知栏通知
     */
    private void sendNotification() {
        // 用NotificationManager的notify方法通知用户生成Notification对象
        manager.notify(0, notifi);
    }

    /**
     * Downloads the same file through Https with progress callbacks. For example, 512 of 2048
     * bytes gives 25, and each callback posts a DOWNLOAD message.
     */
    private void load() {
        Https.get().down(urlAPK, mSavePath + File.separator + mVersionName,  new DownloadListener() {
            @Override
            public void onProgress(long currentBytes, long contentLength, boolean done) {
                progress = (int) (currentBytes * 100.00 / contentLength);
                mHandler.sendEmptyMessage(DOWNLOAD);
            }

            @Override
            public void onSuccess(String url, Object o) {
                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
            }

            @Override
            public void onFailure(int code, String url, String value) {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
            }
        });
    }

    /*
     * 
     * 下载到本地后执行安装
     */
    private void loadAPK() {
        InputStream is = null;
        FileOutputStream fos = null;
        try {

            // The connection is opened on the address returned by Https.route, while the log shows
            // the raw URL.
            URL url = new URL(Https.route(urlAPK));
            L.e("update url:" + urlAPK);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // This is -1 when the server sends no length, which the end-of-stream check below
            // allows for.
            int length = conn.getContentLength();
            System.out.println("length :" + length);
            // 创建文件
            File apkFile = new File(mSavePath, mVersionName);
            if (!apkFile.exists()) {
                apkFile.createNewFile();
            }

            // FileOutputStream truncates any earlier file with the same name, so a retry rewrites
            // it from the start.
            fos = new FileOutputStream(apkFile);
            int count = 0;
            byte[] buf = new byte[1024];
            int numread;
            int downloadCount = 0;
            while ((numread = bis.read(buf)) != -1) {
                fos.write(buf, 0, numread);
                count += numread;
                // Example: 5120 of 10240 bytes gives 0.5 × 100 = 50. With length -1 the value is
                // negative, so no progress messages are sent.
                progress = (int) (((float) count / length) * 100);
                // 下载进度
                if ((progress - 1) >= downloadCount) {
                    downloadCount++;
                    mHandler.sendEmptyMessage(DOWNLOAD);
                }
            }
            // A full download makes the float ratio exactly 1, so progress is 100. With an unknown
            // length, any received bytes count as success; a stream cut short counts as failure.
            if (progress == 100 || (length <= 0 && count > 0)) {
                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
            } else {
                mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
            }

        } catch (MalformedURLException e) {
            mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
            e.printStackTrace();
        } catch (IOException e) {
            mHandler.sendEmptyMessage(DOWNLOAD_FAILURE);
            e.printStackTrace();
        } finally {
            // Closing both streams in one try means a failure while closing fos skips closing is.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 下载完成后自动安装
     */
    private void installApk() {
        File apkfile = new File(mSavePath, mVersionName);
        if (apkfile.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Required to start an activity from a service context, which has no task of its own.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            updatePendingIntent = PendingIntent.getActivity(context, 0, i, 0);

            notifi.defaults |= Notification.DEFAULT_SOUND;
            notifi.flags = Notification.FLAG_AUTO_CANCEL;
            // The new Notification.Builder call reads notifi.icon and notifi.defaults before
            // notifi is reassigned, so the old sound and icon settings carry over to the finished
            // notice.
            notifi.contentView = null;
            notifi = new Notification.Builder(context).setSmallIcon(notifi.icon).setDefaults(notifi.defaults).setAutoCancel(true).setContentTitle(mVersionName).setContentText("更新完成,点击安装。").setContentIntent(updatePendingIntent).getNotification();
            sendNotification();
            // The installer opens at once, and the notification's content intent lets the user
            // open it again later.
            context.startActivity(i);
            SPUtils.Impl.setUpdateInfo("", true);
        }
    }

    /**
     * 下载失败，清除更新文件
     */
    private void downLoadFailure() {

        Intent i = new Intent(getApplicationContext(), UpdateService.class);
        if (startExtras != null) {
            i.putExtras(startExtras);
        }
        notifi.flags = Notification.FLAG_AUTO_CANCEL;
        // FLAG_UPDATE_CURRENT replaces the extras in any existing pending intent for this service,
        // so the retry uses the latest start extras.
        updatePendingIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        notifi = new Notification.Builder(context).setSmallIcon(notifi.icon).setDefaults(notifi.defaults).setAutoCancel(true).setContentTitle(mVersionName).setContentText("更新失败。").setContentIntent(updatePendingIntent).getNotification();
        sendNotification();

        // Removes the partial file after the failure notice has been posted.
        File apkfile = new File(mSavePath, mVersionName);
        if (apkfile.exists()) {
            apkfile.delete();
        }
        // For type 2 a failed download ends the app after a toast.
        if (type == 2) {
            T.show("非常抱歉，您需要更新应用才能继续使用.");
            AppApplication.getInstance().exit(AppApplication.getInstance());
        }

    }


    /**
     * 下载文件
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            System.out.println("启动线程下载===================");
            //加载APK
            loadAPK();
        }
    }


}
