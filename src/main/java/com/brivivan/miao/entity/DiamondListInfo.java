/*
 * Wraps a list of DiamondInfo entries; toString prints the list, which shows each entry through
 * its own toString.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

public class DiamondListInfo extends BaseInfo {
    private ArrayList<DiamondInfo> list;

    public ArrayList<DiamondInfo> getList() {
        return list;
    }

    public void setList(ArrayList<DiamondInfo> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "DiamondListInfo{" +
                "list=" + list +
                '}';
    }
}
