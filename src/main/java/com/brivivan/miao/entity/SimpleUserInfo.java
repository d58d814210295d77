/*
 * Adds a single int, hi_num, which stays 0 until set, to what BaseInfo holds.
 */
package com.brivivan.miao.entity;

public class SimpleUserInfo extends BaseInfo {
    int hi_num;

    public int getHi_num() {
        return hi_num;
    }

    public void setHi_num(int hi_num) {
        this.hi_num = hi_num;
    }

}
