/*
 * Wraps an ArrayList of VipInfo on top of BaseInfo; the list is null until set, and toString then
 * prints list=null.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * 会员列表
 */
public class VipList extends BaseInfo {
    private ArrayList<VipInfo> list;

    public ArrayList<VipInfo> getList() {
        return list;
    }

    public void setList(ArrayList<VipInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "VipList{" +
                "list=" + list +
                '}';
    }
}
