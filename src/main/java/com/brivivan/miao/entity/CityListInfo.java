/*
 * Response carrying a city list plus inherited status and error; list may be null.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

public class CityListInfo extends BaseInfo {
    private ArrayList<CityInfo> list;

    public ArrayList<CityInfo> getList() {
        return list;
    }
}
