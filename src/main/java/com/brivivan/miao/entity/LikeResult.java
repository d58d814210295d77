/*
 * Read-only like result; nothing here computes from the counters, so callers read them exactly as
 * delivered.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 点赞结果（LikeResultInfo.content）：次数用完时 type 不为 0，countdown 为恢复倒计时
 */
public class LikeResult implements Serializable {
    /**
     * An absent type also reads 0, so a missing value counts as not used up.
     */
    private int type;
    private String head;
    private String nickname;
    private String countdown;
    /**
     * Four remaining counts, two for thumbs and two for super likes; each is 0 when absent.
     */
    private int surplus_thumb;
    private int surplus_super_likes;
    private int surplus_thumb_buy_num;
    private int surplus_super_buy_num;

    public int getType() {
        return type;
    }

    public String getHead() {
        return head;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCountdown() {
        return countdown;
    }

    public int getSurplus_thumb() {
        return surplus_thumb;
    }

    public int getSurplus_super_likes() {
        return surplus_super_likes;
    }

    public int getSurplus_thumb_buy_num() {
        return surplus_thumb_buy_num;
    }

    public int getSurplus_super_buy_num() {
        return surplus_super_buy_num;
    }
}
