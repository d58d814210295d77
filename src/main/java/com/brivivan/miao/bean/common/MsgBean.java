/*
 * Carries one chat message between the app, local storage and the server as a mutable bean that
 * Gson turns to and from JSON. Several defaults come from live app state when the object is built:
 * the sender uid from stored preferences, both timestamps from the clock, and the address from the
 * current location. The static toJson and fromJson never throw; they report failure as an empty
 * string or null.
 */
package com.brivivan.miao.bean.common;

import com.google.gson.Gson;
import com.brivivan.miao.location.ConnectionManager;
import com.brivivan.miao.location.LocationFormatter;
import com.brivivan.miao.net.tcp.MessageStatus;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;

import java.io.Serializable;

public class MsgBean implements Serializable {

    private int type = 0;
    private String extent = "";
    private long id;
    private int send_cnt = 0;
    private String[] local_id;
    private String[] recvr_uid;
    /**
     * Read from preferences under KEY_UID every time a MsgBean is built, including when Gson
     * builds one in fromJson.
     */
    private String sender_uid = PrefsManager.getInstance().getString("KEY_UID");
    private String msg_text = "";
    /**
     * New messages start at MessageStatus.INITIAL until setIs_send changes the status.
     */
    private int is_send = MessageStatus.INITIAL;
    private int is_read = 0;
    private String server_id;
    /**
     * Field initializers run in declaration order, so msg_trans_time copies the value just set
     * here and both start equal, in milliseconds.
     */
    private long msg_make_time =  System.currentTimeMillis();
    private long msg_trans_time = msg_make_time;
    private String msg_img = "";

    private int self=1;
    private int qun = 0;

    /**
     * Formatted from the location ConnectionManager holds when the object is created; later
     * location changes do not update it.
     */
    private String address =LocationFormatter.format(ConnectionManager.getInstance().getLocation());

    private double distance;
    
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtent() {
        return extent;
    }

    public void setExtent(String extent) {
        this.extent = extent;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSend_cnt() {
        return send_cnt;
    }

    public void setSend_cnt(int send_cnt) {
        this.send_cnt = send_cnt;
    }

    public String[] getLocal_id() {
        return local_id;
    }

    /**
     * Stores the caller's array itself, not a copy, so later writes to that array show through
     * this bean.
     */
    public void setLocal_id(String[] local_id) {
        this.local_id = local_id;
    }

    public String[] getRecvr_uid() {
        return recvr_uid;
    }

    public String getSender_uid() {
        return sender_uid;
    }

    public void setSender_uid(String sender_uid) {
        this.sender_uid = sender_uid;
    }

    /**
     * As with setLocal_id, the recipient array is kept by reference.
     */
    public void setRecvr_uid(String[] recvr_uid) {
        this.recvr_uid = recvr_uid;
    }

    public String getMsg_text() {
        return msg_text;
    }

    public void setMsg_text(String msg_text) {
        this.msg_text = msg_text;
    }

    public int getIs_send() {
        return is_send;
    }

    public void setIs_send(int is_send) {
        this.is_send = is_send;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public long getMsg_make_time() {
        return msg_make_time;
    }

    public void setMsg_make_time(long msg_make_time) {
        this.msg_make_time = msg_make_time;
    }

    public long getMsg_trans_time() {
        return msg_trans_time;
    }

    public void setMsg_trans_time(long msg_trans_time) {
        this.msg_trans_time = msg_trans_time;
    }

    /**
     * @return the msg_img
     */
    public String getMsg_img() {
        return msg_img;
    }

    /**
     * @param msg_img the msg_img to set
     */
    public void setMsg_img(String msg_img) {
        this.msg_img = msg_img;
    }

    /**
     * @return the address
     */
    public String getAddress() {
        return address;
    }

    /**
     * @param address the address to set
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * @return the distance
     */
    public double getDistance() {
        return distance;
    }

    /**
     * @param distance the distance to set
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * @return the self
     */
    public int getSelf() {
        return self;
    }

    /**
     * @param self the self to set
     */
    public void setSelf(int self) {
        this.self = self;
    }

    /**
     * @return the qun
     */
    public int getQun() {
        return qun;
    }

    /**
     * @param qun the qun to set
     */
    public void setQun(int qun) {
        this.qun = qun;
    }

    public static String toJson(MsgBean d){
        // A null message or any Gson failure yields an empty string instead of JSON, and the
        // failure is not logged.
        if(d != null){
            try {
                Gson gson = new Gson();
                return gson.toJson(d);
            } catch (Exception e) {
            }
        }
        return "";
    }

    public static MsgBean fromJson(String json) {
        MsgBean user = null;
        // Null or empty input skips parsing and returns null, and malformed JSON is logged and
        // also returns null. Because MsgBean has a no-argument constructor, Gson uses it, so
        // fields absent from the JSON keep the defaults above rather than zero values.
        if (json != null && !"".equals(json)) {
            try {
                Gson gson = new Gson();
                user = gson.fromJson(json, MsgBean.class);
            } catch (Exception e) {
                Logger.getInstance().error(e.toString());
            }
        }
        return user;
    }

}
