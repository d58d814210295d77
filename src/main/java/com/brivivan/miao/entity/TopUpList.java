/*
 * Wraps an ArrayList of TopUpInfo on top of BaseInfo. toString prints list=null before setList
 * runs; otherwise it prints the list's own string, which is built from each element's toString.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * SweetMiao: com.brivivan.miao.entity.TopUpList
 * <p/>
 * 充值列表
 */
public class TopUpList extends BaseInfo {
    private ArrayList<TopUpInfo> list;

    public ArrayList<TopUpInfo> getList() {
        return list;
    }

    public void setList(ArrayList<TopUpInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "TopUpList{" +
                "list=" + list +
                '}';
    }
}
