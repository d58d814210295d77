/*
 * An immutable pair of an icon resource id and a display name for one share option.
 */
package com.brivivan.miao.entity;

/**
 * 分享面板中的一项：图标与名称。
 */
public class ShareItem {
    private int resId;
    private String name;

    public ShareItem(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }
}
