// Stand-in for Baidu location (com.baidu.location), which is not served and has no location
// service here. It has no fix unless a run or test sets one with LocationClient.setFix(..);
// start() and requestLocation() then deliver that fix to the registered listeners, asynchronously
// on the main looper like the real client. Without a fix no listener is called.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static volatile BDLocation fix;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Sets the place every client reports from now on; null goes back to no fix. */
    public static void setFix(BDLocation location) {
        fix = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            report();
        }
    }

    public synchronized void stop() {
        started = false;
    }

    /** Asks for a new fix; 0 when asked, 1 when the client is not started. */
    public synchronized int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    private void report() {
        final BDLocation current = fix;
        if (current == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isStarted()) {
                    return;
                }
                List<BDLocationListener> targets;
                synchronized (listeners) {
                    targets = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : targets) {
                    l.onReceiveLocation(current);
                }
            }
        });
    }
}
