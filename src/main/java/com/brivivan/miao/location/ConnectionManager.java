package com.brivivan.miao.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.brivivan.miao.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps this device's position for the older screens (the network and GPS providers of Android's
 * LocationManager) and tells registered callbacks of each new one.
 */
public class ConnectionManager implements LocationListener {

    public interface Callback {
        void onLocationChanged(LocationInfo info);
    }

    private static ConnectionManager instance;
    private LocationInfo locationInfo;
    private final List<Callback> callbacks = new ArrayList<Callback>();
    private LocationManager manager;

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /** Starts following the position: the last known one at once, then updates. */
    public void register(Context context) {
        if (manager != null) {
            return;
        }
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        boolean requesting = false;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (locationInfo == null || last.getTime() > locationInfo.getLocation().getTime())) {
                    locationInfo = new LocationInfo(last);
                }
                manager.requestLocationUpdates(provider, 60 * 1000L, 100f, this, Looper.getMainLooper());
                requesting = true;
            } catch (SecurityException e) {
                Logger.getInstance().warn("no location permission: " + provider);
            } catch (IllegalArgumentException e) {
                Logger.getInstance().warn("no location provider: " + provider);
            }
        }
        if (!requesting) {
            manager = null;
        }
    }

    /** Adds a callback; with notifyNow it hears the current position at once when there is one. */
    public void register(Callback callback, boolean notifyNow) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
        if (notifyNow && locationInfo != null) {
            callback.onLocationChanged(locationInfo);
        }
    }

    /** Removes a callback, so a closed screen hears no more positions. */
    public void unregister(Callback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public Location getLocation() {
        return locationInfo == null ? null : locationInfo.getLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        locationInfo = new LocationInfo(location);
        List<Callback> copy;
        synchronized (callbacks) {
            copy = new ArrayList<Callback>(callbacks);
        }
        for (Callback c : copy) {
            c.onLocationChanged(locationInfo);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
