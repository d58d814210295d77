/*
 * Extends the common response with one read-only string that stays null unless filled.
 */
package com.brivivan.miao.entity;

/**
 * 发福袋的结果：pub_key 为福袋号
 */
public class LuckyBag extends BaseInfo {
    private String pub_key;

    public String getPub_key() {
        return pub_key;
    }
}
