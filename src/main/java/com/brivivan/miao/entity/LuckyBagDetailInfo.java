/*
 * Adds a progress string and a list of LuckyBagDetailItemInfo entries to everything inherited from
 * LuckyBagInfo.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * 福袋领取记录
 */
public class LuckyBagDetailInfo extends LuckyBagInfo {
    /**
     * Starts as an empty string, so getProgress returns "" rather than null until set;
     * setProgress(null) can still make it null.
     */
    private String progress = "";
    private ArrayList<LuckyBagDetailItemInfo> list;

    public ArrayList<LuckyBagDetailItemInfo> getList() {
        return list;
    }

    public void setList(ArrayList<LuckyBagDetailItemInfo> list) {
        this.list = list;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
