package com.brivivan.miao.location;

import android.location.Location;

/**
 * The last known position of this device.
 */
public class LocationInfo {
    private final Location location;

    public LocationInfo(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
