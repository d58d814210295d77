package com.brivivan.miao.location;

import android.location.Location;

/**
 * The last known position of this device.
 */
public class LocationInfo {
    private final Location location;
    private final long time;

    public LocationInfo(Location location) {
        this.location = location;
        this.time = System.currentTimeMillis();
    }

    public Location getLocation() {
        return location;
    }

    public long getTime() {
        return time;
    }
}
