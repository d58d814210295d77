/*
 * Mutable hometown pair; both fields have setters, and either one is null until it is set.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 家乡
 */
public class HomeInfo implements Serializable {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
