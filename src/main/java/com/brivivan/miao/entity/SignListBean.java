/*
 * Wraps one ArrayList of SignEntity on top of BaseInfo; the list is null until setList runs, and
 * the getter hands back the stored reference itself.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * SweetMiao: com.brivivan.miao.entity.SignListBean
 * 签到列表
 */

public class SignListBean extends BaseInfo {
    private ArrayList<SignEntity> list;

    public ArrayList<SignEntity> getList() {
        return list;
    }

    public void setList(ArrayList<SignEntity> list) {
        this.list = list;
    }
}
