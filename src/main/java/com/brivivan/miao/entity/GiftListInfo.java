/*
 * Response carrying a gift list plus inherited status and error; list may be null.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

public class GiftListInfo extends BaseInfo {
    private ArrayList<GiftInfo> list;

    public ArrayList<GiftInfo> getList() {
        return list;
    }
}
