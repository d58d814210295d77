/*
 * Sets up app-wide state when the process starts and tears it down on exit or logout. onCreate
 * stores the singleton, runs AppInitTask on the calling thread, initializes Fresco (switching
 * SoLoader to test mode under Robolectric), turns on Umeng counting and creates the Baidu location
 * client. The client's listener rebroadcasts each fix as ACTION_LOCATION to this package only.
 * Activities join and leave a locked list through addActivity and removeActivity, which
 * BaseActivity calls, and exitAll finishes everything in that list. exit and logOut both reuse
 * exitAll and stopIm; logOut also clears the stored uid and token and opens the guide screen in a
 * fresh task.
 */
package com.brivivan.miao.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.brivivan.miao.im.manager.IMLoginManager;
import com.brivivan.miao.im.manager.IMRecentSessionManager;
import com.brivivan.miao.im.manager.IMSendMonitorManager;
import com.brivivan.miao.im.service.ChujianIMService;
import com.brivivan.miao.thread.task.AppInitTask;
import com.brivivan.miao.ui.splash.GuideLoginActivity;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.utils.UmengEvents;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化全局工具、定位，并记录打开的 Activity 以便统一关闭。
 */
public class AppApplication extends Application {

    /** 定位结果广播，MainActivity 与注册页监听 */
    public static final String ACTION_LOCATION = "com.liehuo.im.location";

    /**
     * Assigned in onCreate, so getInstance returns null for anything that runs before
     * Application.onCreate.
     */
    private static AppApplication instance;

    public LocationClient mLocationClient;

    private final List<Activity> activities = new LinkedList<Activity>();

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other start-up steps so that code reached from them can already call
        // getInstance.
        instance = this;
        new AppInitTask(this).run();
        if ("robolectric".equals(Build.FINGERPRINT)) {
            // Robolectric 下没有原生库，Fresco 需要 SoLoader 的测试模式
            SoLoader.setInTestMode();
        }
        // Under Robolectric, SoLoader has to be in test mode before this call, which is why the
        // fingerprint check comes first.
        Fresco.initialize(this);
        UmengEvents.setUmentCountOpen(true);
        initLocation();
    }

    private void initLocation() {
        // Only created and given a listener here; exit stops it only if it was started.
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix is dropped, so receivers never get a broadcast without coordinates.
                if (location == null) {
                    return;
                }
                Intent intent = new Intent(ACTION_LOCATION);
                // setPackage limits delivery to receivers inside this app.
                intent.setPackage(getPackageName());
                intent.putExtra("lat", location.getLatitude());
                intent.putExtra("lng", location.getLongitude());
                intent.putExtra("province", location.getProvince());
                intent.putExtra("city", location.getCity());
                intent.putExtra("area", location.getDistrict());
                sendBroadcast(intent);
            }
        });
    }

    public void addActivity(Activity activity) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /**
     * 关闭所有打开的 Activity
     */
    public void exitAll() {
        List<Activity> list;
        synchronized (activities) {
            // The list is copied and cleared under the lock, then finished outside it. The later
            // removeActivity calls from each activity's onDestroy find nothing left to remove and
            // never alter the list being iterated.
            list = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (Activity activity : list) {
            // Activities that are already finishing are skipped, so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：关闭所有界面，断开 IM，停止定位
     */
    public void exit(Context context) {
        exitAll();
        stopIm(context);
        // The null check covers an exit before initLocation has run; isStarted avoids stopping a
        // client that never started.
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    /**
     * 退出登录：清除登录信息，断开 IM，回到登录引导页并提示 msg（可为 null）
     */
    public void logOut(Context context, String msg) {
        // Uid and token are cleared before IM stops and the screens close, so the session is gone
        // before the guide screen opens.
        SPUtils.Impl.setUid("");
        SPUtils.Impl.setToken("");
        stopIm(context);
        exitAll();
        Intent intent = new Intent(context, GuideLoginActivity.class);
        // NEW_TASK is required because context may not be an activity. CLEAR_TASK drops whatever
        // remained in the task, so Back cannot return to a signed-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // A null or empty msg shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            T.show(this, msg);
        }
    }

    private void stopIm(Context context) {
        // The IM service is stopped first, then the login, send-monitor and recent-session
        // managers are reset.
        context.stopService(new Intent(context, ChujianIMService.class));
        IMLoginManager.instance().reset();
        IMSendMonitorManager.instance().reset();
        IMRecentSessionManager.instance().reset();
    }
}
