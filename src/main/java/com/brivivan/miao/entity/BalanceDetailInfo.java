/*
 * Holds the balance details for one month: a month value stored as a long and a list of
 * BalanceDetail entries, each read and written through plain accessors.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

public class BalanceDetailInfo extends BaseInfo {
    private long month;
    private ArrayList<BalanceDetail> details;

    public long getMonth() {
        return month;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this object.
     */
    public ArrayList<BalanceDetail> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<BalanceDetail> details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "BalanceDetailInfo{" +
                "month=" + month +
                ", details=" + details +
                '}';
    }
}
