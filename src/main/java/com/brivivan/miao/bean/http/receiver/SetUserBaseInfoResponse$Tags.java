package com.brivivan.miao.bean.http.receiver;

/**
 * Hot tags and how many of them a user must (min) and may (max) pick.
 */
public class SetUserBaseInfoResponse$Tags implements java.io.Serializable {
    private java.util.ArrayList<String> hot = new java.util.ArrayList<String>();
    private int min;
    private int max;

    public java.util.ArrayList<String> getHot() {
        return hot;
    }

    public void setHot(java.util.ArrayList<String> hot) {
        this.hot = hot;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
