/*
 * An interest item whose name can be set while common is read-only; an absent common reads 0,
 * which is not the value 1.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 兴趣小类中的一项；common 为 1 表示与对方共同的兴趣
 */
public class InterestContent implements Serializable {
    private String interest_name;
    private int common;

    public String getInterest_name() {
        return interest_name;
    }

    public void setInterest_name(String interest_name) {
        this.interest_name = interest_name;
    }

    public int getCommon() {
        return common;
    }
}
