/*
 * A read-only withdrawal account: an integer account type, the holder's name and the account
 * string.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 提现账户
 */
public class PayCashAccount implements Serializable {
    private int type;
    private String name;
    private String account;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }
}
