/*
 * Keeps a registration-ordered map from observer to filter and fans notifications out to the
 * matching observers. notifyObservers picks its targets under the map's lock, then calls them
 * outside it: directly when already on the main thread, otherwise through a post to the main
 * thread. A target removed between selection and delivery is skipped.
 */
package com.brivivan.miao.observer;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers changes to the observers registered for a filter, on the main thread. A null filter
 * reaches every observer. An observer holds one filter; registering again replaces it.
 */
public class ObserverCenter {
    private static ObserverCenter instance;
    /**
     * LinkedHashMap keeps delivery in registration order; registering an observer again replaces
     * its filter but keeps its place.
     */
    private final Map<Observer, ObserverFilter> observers = new LinkedHashMap<Observer, ObserverFilter>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized ObserverCenter getInstance() {
        if (instance == null) {
            instance = new ObserverCenter();
        }
        return instance;
    }

    public void register(Observer observer, ObserverFilter filter) {
        if (observer == null) {
            return;
        }
        synchronized (observers) {
            observers.put(observer, filter);
        }
    }

    public void unregister(Observer observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public void notifyObservers(final Object data, final ObserverFilter filter) {
        final List<Observer> targets = new ArrayList<Observer>();
        synchronized (observers) {
            for (Map.Entry<Observer, ObserverFilter> e : observers.entrySet()) {
                // Matching uses ObserverFilter.equals, which needs a non-null name. A filter with
                // a null name therefore reaches nobody, and an observer registered with a null
                // filter only gets notifications sent with a null filter.
                if (filter == null || filter.equals(e.getValue())) {
                    targets.add(e.getKey());
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        // Delivery iterates the copied targets list without holding the lock, so notifyChanged may
        // register or unregister observers without disturbing the iteration.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (Observer o : targets) {
                    boolean still;
                    synchronized (observers) {
                        still = observers.containsKey(o);
                    }
                    if (still) {
                        o.notifyChanged(data);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }
}
