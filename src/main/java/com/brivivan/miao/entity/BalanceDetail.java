/*
 * Read-only record of one charm-value history entry; no setters or constructor assign its fields,
 * so they keep 0 or null unless set from outside, for example by deserialization.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 魅力值明细中的一条
 */
public class BalanceDetail implements Serializable {
    private long create_time;
    private int glamour;
    private String ouser_resource;
    private String remark;
    private int type;

    public long getCreate_time() {
        return create_time;
    }

    public int getGlamour() {
        return glamour;
    }

    public String getOuser_resource() {
        return ouser_resource;
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }
}
