/*
 * Carries a list of BubbleShopInfo entries; the getter returns the live list, so edits by a caller
 * change this object.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

public class BubbleShopListInfo extends BaseInfo {

    private ArrayList<BubbleShopInfo> list;

    public ArrayList<BubbleShopInfo> getList() {
        return list;
    }

    public void setList(ArrayList<BubbleShopInfo> list) {
        this.list = list;
    }
}
