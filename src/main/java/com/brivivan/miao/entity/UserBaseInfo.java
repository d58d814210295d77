/*
 * A read-only subset of a user, uid, nickname and head, on top of BaseInfo.
 */
package com.brivivan.miao.entity;

/**
 * 用户基本信息
 */
public class UserBaseInfo extends BaseInfo {
    private String uid;
    private String nickname;
    private String head;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }
}
