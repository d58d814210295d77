/*
 * Read-only roaming-city record; lat and lng stay 0.0 when unset, which looks the same as a real
 * zero coordinate.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 漫游城市
 */
public class CityInfo implements Serializable {
    private String province;
    private String city;
    private String area;
    private double lat;
    private double lng;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
