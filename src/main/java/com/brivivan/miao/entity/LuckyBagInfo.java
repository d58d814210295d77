/*
 * Read-only lucky bag response holding its key, owner, flags, remark, taken amount and the
 * sender's avatar and nickname, together with inherited status and error.
 */
package com.brivivan.miao.entity;

/**
 * 福袋：state 0 未领完 1 已领完；is_taken 1 已领过；is_liked 0 未互相喜欢
 */
public class LuckyBagInfo extends BaseInfo {
    private String uid;
    private String pub_key;
    /**
     * Every flag defaults to 0 when absent, so a missing state reads as not fully claimed, a
     * missing is_taken as not taken and a missing is_liked as not mutual.
     */
    private int state;
    private int is_taken;
    private int is_liked;
    private String remark;
    private int glamour_take;
    private String user_avatar;
    private String user_nickname;

    public String getUid() {
        return uid;
    }

    public String getPub_key() {
        return pub_key;
    }

    public int getState() {
        return state;
    }

    public int getIs_taken() {
        return is_taken;
    }

    public int getIs_liked() {
        return is_liked;
    }

    public String getRemark() {
        return remark;
    }

    public int getGlamour_take() {
        return glamour_take;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_nickname() {
        return user_nickname;
    }
}
