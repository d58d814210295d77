/*
 * Holds two separate lists of MatchUserInfo, list and chat_list; they are set independently, and
 * nothing here keeps them in step or removes entries that appear in both.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * 有选择的喜欢列表
 */
public class MatchListInfo extends BaseInfo {
    private ArrayList<MatchUserInfo> list;
    private ArrayList<MatchUserInfo> chat_list;

    public ArrayList<MatchUserInfo> getList() {
        return list;
    }

    public void setList(ArrayList<MatchUserInfo> list) {
        this.list = list;
    }

    public ArrayList<MatchUserInfo> getChat_list() {
        return chat_list;
    }

    public void setChat_list(ArrayList<MatchUserInfo> chat_list) {
        this.chat_list = chat_list;
    }
}
