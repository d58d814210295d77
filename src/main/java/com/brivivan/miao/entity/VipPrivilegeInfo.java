/*
 * An immutable pair of an icon id and a name for one privilege entry.
 */
package com.brivivan.miao.entity;

/**
 * 会员特权：图标与名称。
 */
public class VipPrivilegeInfo {
    private int icon;
    private String name;

    public VipPrivilegeInfo(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
