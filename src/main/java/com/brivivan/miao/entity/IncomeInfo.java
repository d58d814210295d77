/*
 * Read-only daily income entry; date stays a string and income an int that is 0 when absent.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 钱包中某一天的收入
 */
public class IncomeInfo implements Serializable {
    private String date;
    private int income;

    public String getDate() {
        return date;
    }

    public int getIncome() {
        return income;
    }
}
