/*
 * Pairs a list of UserInfo entries with an integer polling_times value, each read and written
 * through plain accessors.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

public class CardModeList extends BaseInfo {
    /**
     * getList returns this same reference, so callers share the list with this object.
     */
    private ArrayList<UserInfo> list;
    private int polling_times;

    public ArrayList<UserInfo> getList() {
        return list;
    }

    public int getPolling_times() {
        return polling_times;
    }

    public void setPolling_times(int polling_times) {
        this.polling_times = polling_times;
    }

    public void setList(ArrayList<UserInfo> list) {
        this.list = list;
    }
}
