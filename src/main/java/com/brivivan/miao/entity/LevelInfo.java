/*
 * One row of the level descriptions; type and desc can be set, while icon has no setter and stays
 * null unless filled from outside.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 等级说明中的一行
 */
public class LevelInfo implements Serializable {
    private int type;
    private String icon;
    private String desc;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
