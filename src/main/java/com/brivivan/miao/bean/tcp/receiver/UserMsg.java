/*
 * Holds one batch of received messages as parsed from JSON, plus a running counter that
 * UserMsgData draws on to make up make-times for messages whose key is missing or unreadable.
 */
package com.brivivan.miao.bean.tcp.receiver;

import java.util.ArrayList;

public class UserMsg {

    private ArrayList<UserMsgData> msgs;

    private long lastGenMkey = System.currentTimeMillis();

    final UserMsgResponse response;

    public UserMsg(UserMsgResponse response) {
        this.response = response;
    }

    public long getLastGenMkey() {
        return this.lastGenMkey;
    }

    public void setLastGenMkey(long lastGenMkey) {
        this.lastGenMkey = lastGenMkey;
    }

    public ArrayList<UserMsgData> getMsgList() {
        return msgs;
    }

    public void setMsgList(ArrayList<UserMsgData> msglist) {
        this.msgs = msglist;
    }

}
