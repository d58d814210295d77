/*
 * Combines a user_glory object of type UserHonorLevelInfo with the list of HonorLevelInfo levels;
 * both have plain accessors, and toString prints both.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * 荣耀等级信息
 */
public class HonorLevelListInfo extends BaseInfo {
    private UserHonorLevelInfo user_glory;
    /**
     * getList returns this list by reference; toString shows each element through
     * HonorLevelInfo.toString.
     */
    private ArrayList<HonorLevelInfo> list;

    public UserHonorLevelInfo getUser_glory() {
        return user_glory;
    }

    public void setUser_glory(UserHonorLevelInfo user_glory) {
        this.user_glory = user_glory;
    }

    public ArrayList<HonorLevelInfo> getList() {
        return list;
    }

    public void setList(ArrayList<HonorLevelInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "HonorLevelListInfo{" +
                "user_glory=" + user_glory +
                ", list=" + list +
                '}';
    }
}
