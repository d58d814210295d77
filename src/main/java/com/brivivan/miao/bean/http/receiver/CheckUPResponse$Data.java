package com.brivivan.miao.bean.http.receiver;

/**
 * perfect_info 1: the profile must be completed; is_update 1: a new version's screen is due;
 * fver: the friend-list version.
 */
public class CheckUPResponse$Data {
    private int perfect_info;
    private int is_update;
    private int fver;

    public int getPerfect_info() {
        return perfect_info;
    }

    public int getIs_update() {
        return is_update;
    }

    public int getFver() {
        return fver;
    }
}
