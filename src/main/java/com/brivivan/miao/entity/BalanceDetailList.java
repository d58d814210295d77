/*
 * Wraps a list of BalanceDetailInfo groups, each carrying its own month, with a getter, a setter
 * and a toString that prints the whole list.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

public class BalanceDetailList extends BaseInfo {
    private ArrayList<BalanceDetailInfo> list;

    /**
     * Hands back the same list reference that setList stored.
     */
    public ArrayList<BalanceDetailInfo> getList() {
        return list;
    }

    public void setList(ArrayList<BalanceDetailInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "BalanceDetailList{" +
                "list=" + list +
                '}';
    }
}
