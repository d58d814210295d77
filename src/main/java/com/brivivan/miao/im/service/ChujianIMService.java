package com.brivivan.miao.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.brivivan.miao.im.manager.IMLoginManager;
import com.brivivan.miao.im.manager.IMMessageDownloadManager;
import com.brivivan.miao.im.manager.IMSendMonitorManager;

/**
 * Keeps the IM session of the logged-in user: connects, arms the heartbeat alarm and sends a
 * heartbeat on each alarm; the download manager fetches incoming voice and images meanwhile.
 */
public class ChujianIMService extends Service {

    public static final String ACTION_SENDING_HEARTBEAT = "com.liehuo.im.action.sending_heartbeat";
    /** Heartbeat period in ms. */
    private static final int HEARTBEAT_INTERVAL = 30 * 1000;

    private final BroadcastReceiver heartbeatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IMLoginManager.instance().handleSendingHeartbeart();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(heartbeatReceiver, new IntentFilter(ACTION_SENDING_HEARTBEAT));
        IMMessageDownloadManager.instance();
        IMSendMonitorManager.instance().start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IMLoginManager.instance().connectImServer();
        IMLoginManager.instance().scheduleHeartbeat(HEARTBEAT_INTERVAL);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(heartbeatReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
