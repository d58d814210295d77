/*
 * Holds process-wide app state in a lazily created singleton that wraps the AppApplication
 * context, so it can act as a Context and start activities. Screens report foreground or
 * background through setAppStatus, which stamps the moment of going to background in epoch
 * seconds. Login code sets the flag and the TcpClient, and logout undoes both. Activities are kept
 * as weak references, so finishActivities can close them without keeping them alive. Creating the
 * instance registers the FILTER_FORCE_RELOGIN observer, whose forceRelogin clears session keys,
 * stops the sender, logs out, clears chats, closes preferences, finishes activities and opens the
 * login screen in a fresh task.
 */
package com.brivivan.miao;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.brivivan.miao.activity.LoginIndexActivity;

import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.model.ChatEntryManager;
import com.brivivan.miao.net.tcp.TcpClient;
import com.brivivan.miao.net.http.MessageSender;
import com.brivivan.miao.observer.Observer;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * State of the older screens: foreground/background, login flag, the TCP connection, the open
 * activities and the log level. The manifest's application is AppApplication; this wraps its
 * context, created on first use.
 */
public class MiaoApplication extends ContextWrapper {

    public enum AppStatus {
        FOREGROUND, BACKGROUND
    }

    /**
     * Assigned only inside getInstance, under the class lock, and never reset.
     */
    private static MiaoApplication instance;

    /**
     * Starts as BACKGROUND, so an early setAppStatus(BACKGROUND) does not stamp backgroundTime; it
     * stays 0 until the status moves from FOREGROUND.
     */
    private AppStatus appStatus = AppStatus.BACKGROUND;
    /** seconds */
    private long backgroundTime = 0;
    private boolean loggedIn = false;
    private TcpClient connection;
    private final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
    private int logLevel = 0;
    private int activeCount = 0;
    private boolean cameraAvailable = true;
    private int failedRequests = 0;

    /**
     * A reply with ret -2 (JSONHttpResponseHandler publishes FILTER_FORCE_RELOGIN with the
     * server's message): the session is gone, so the user logs in again.
     */
    private final Observer reloginObserver = new Observer() {
        @Override
        public void notifyChanged(Object data) {
            forceRelogin(data == null ? null : data.toString());
        }
    };

    /**
     * Private so that getInstance is the only way to build it; registering here keeps the relogin
     * observer alive as long as the singleton.
     */
    private MiaoApplication(Context base) {
        super(base);
        ObserverCenter.getInstance().register(reloginObserver, new ObserverFilter("FILTER_FORCE_RELOGIN"));
    }

    /** Forgets the session (message shown when given), closes the older screens, opens the login screen. */
    public void forceRelogin(String message) {
        ViewUtils.showToast(message);
        PrefsManager.getInstance().remove("KEY_UID");
        PrefsManager.getInstance().remove("KEY_HTTP_TOKEN");
        PrefsManager.getInstance().remove("KEY_CHECKUP");
        MessageSender.getInstance().stop();
        logout();
        ChatEntryManager.getInstance().clear();
        AppPreferences.getInstance().close();
        // Runs before startActivity, so the list is already emptied when the login screen opens.
        finishActivities();
        Intent intent = new Intent(this, LoginIndexActivity.class);
        // NEW_TASK is required because this context is not an Activity; CLEAR_TASK drops whatever
        // was left of the old task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public static synchronized MiaoApplication getInstance() {
        if (instance == null) {
            // Uses the application context, so the singleton never holds an Activity.
            instance = new MiaoApplication(AppApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** A user-data request failed; counted for the debug screen. */
    public static void onRequestFailed() {
        // Goes through getInstance, so the first failure creates the instance if none exists yet.
        getInstance().failedRequests++;
        Logger.getInstance().warn("request failed, total " + getInstance().failedRequests);
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(AppStatus status) {
        // Only a change into BACKGROUND stamps the time, and repeating BACKGROUND keeps the first
        // stamp. For example, going to background at 1000 s and reporting background again at 1500
        // s keeps 1000.
        if (status == AppStatus.BACKGROUND && appStatus != AppStatus.BACKGROUND) {
            backgroundTime = System.currentTimeMillis() / 1000;
        }
        this.appStatus = status;
    }

    public boolean isForeground() {
        return appStatus == AppStatus.FOREGROUND;
    }

    public long getBackgroundTime() {
        return backgroundTime;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn() {
        loggedIn = true;
    }

    public TcpClient getConnection() {
        return connection;
    }

    public void setConnection(TcpClient connection) {
        this.connection = connection;
    }

    public void addActivity(Activity activity) {
        synchronized (activities) {
            // Drops entries whose activity has been collected before adding, so dead references do
            // not pile up. Duplicates are not checked: adding the same activity twice stores two
            // references.
            for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
                if (it.next().get() == null) {
                    it.remove();
                }
            }
            activities.add(new WeakReference<Activity>(activity));
        }
    }

    /** Finishes every activity added with addActivity. */
    public void finishActivities() {
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity a = ref.get();
                // Skips activities that are already finishing. Clearing afterwards means a second
                // call does nothing until new activities are added.
                if (a != null && !a.isFinishing()) {
                    a.finish();
                }
            }
            activities.clear();
        }
    }

    /** Logs out: drops the login flag and closes the TCP connection. */
    public void logout() {
        loggedIn = false;
        // The field is cleared after closeByUser, so a second logout leaves the connection alone
        // and getConnection returns null.
        if (connection != null) {
            connection.closeByUser();
            connection = null;
        }
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setCameraAvailable(boolean cameraAvailable) {
        this.cameraAvailable = cameraAvailable;
    }
}
