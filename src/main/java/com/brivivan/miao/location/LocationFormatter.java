package com.brivivan.miao.location;

import android.location.Location;

/**
 * Positions as the older API writes them, "latitude:longitude" (":" when unknown), and distances
 * between them in metres.
 */
public class LocationFormatter {
    private static final double EARTH_RADIUS = 6371000.0;

    public static String format(Location location) {
        if (location == null) {
            return ":";
        }
        return location.getLatitude() + ":" + location.getLongitude();
    }

    /** Great-circle distance in metres. */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return EARTH_RADIUS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Metres from this device to "latitude:longitude", or -1 when either position is unknown.
     */
    public static int getDistance(String latlng) {
        LocationInfo info = ConnectionManager.getInstance().getLocationInfo();
        if (latlng == null || info == null || info.getLocation() == null) {
            return -1;
        }
        String[] p = latlng.split(":");
        try {
            double lat = Double.parseDouble(p[0]);
            double lng = Double.parseDouble(p[1]);
            return (int) getDistance(info.getLocation().getLatitude(), info.getLocation().getLongitude(), lat, lng);
        } catch (Exception e) {
            return -1;
        }
    }
}
