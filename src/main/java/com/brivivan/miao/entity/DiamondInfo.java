/*
 * Read-only recharge product; nothing in the class assigns fields, so they keep 0 or null unless
 * filled from outside.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 钻石充值商品
 */
public class DiamondInfo implements Serializable {
    private int id;
    private String name;
    private String pic;
    /**
     * Held as a float, so a decimal price such as 0.1 is not stored exactly in binary.
     */
    private float price;
    private int amount;
    private int amount_give;
    private int give_first;
    private int is_first;
    /**
     * Kept as text and returned exactly as stored; no number is derived from it here.
     */
    private String discount;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public float getPrice() {
        return price;
    }

    public int getAmount() {
        return amount;
    }

    public int getAmount_give() {
        return amount_give;
    }

    public int getGive_first() {
        return give_first;
    }

    public int getIs_first() {
        return is_first;
    }

    public String getDiscount() {
        return discount;
    }
}
