// Stand-in for com.monitor.lifecycle.core.ActivityMonitor (an activity-lifecycle monitoring
// library, not served): it keeps the live activities and the one last resumed, and reports them to
// no monitoring service.
package com.monitor.lifecycle.core;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActivityMonitor {

    private static ActivityMonitor instance;

    private final List<WeakReference<Activity>> live = new ArrayList<WeakReference<Activity>>();
    private WeakReference<Activity> resumed;

    private ActivityMonitor() {
    }

    public static synchronized ActivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityMonitor();
        }
        return instance;
    }

    public synchronized void onActivityCreated(Activity activity) {
        live.add(new WeakReference<Activity>(activity));
    }

    public synchronized void onActivityResumed(Activity activity) {
        resumed = new WeakReference<Activity>(activity);
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = live.iterator(); it.hasNext(); ) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
        if (resumed != null && resumed.get() == activity) {
            resumed = null;
        }
    }
}
