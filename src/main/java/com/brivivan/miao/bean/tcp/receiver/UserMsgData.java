/*
 * Carries one incoming chat message as parsed from JSON and turns it into a MsgBean marked as
 * received. The conversion copies text, image, type and server id, and takes a make-time from the
 * message key or from the shared counter in the given UserMsg. It computes a distance from the
 * current location when coordinates are present. It then sets sender, receiver and read state
 * according to whether the local user sent the message.
 */
package com.brivivan.miao.bean.tcp.receiver;

import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.location.LocationInfo;
import com.brivivan.miao.location.ConnectionManager;
import com.brivivan.miao.location.LocationFormatter;
import com.brivivan.miao.net.tcp.MessageStatus;
import com.brivivan.miao.utils.PrefsManager;

public class UserMsgData {
    final UserMsgResponse response;

    public UserMsgData(UserMsgResponse response) {
        this.response = response;
    }

    private int type = 0;
    private String extent;
    private String msgid, text, img, uid;
    private int time, uver, qun;
    private String latlng, address;
    /**
     * 1自己发出
     */
    private int self;
    private String mkey;

    public MsgBean getMsgBean(UserMsg userMsg) {
        MsgBean m = new MsgBean();
        m.setMsg_text(text);
        m.setMsg_img(img);
        m.setIs_send(MessageStatus.RECEIVED);
        m.setType(type);
        m.setExtent(extent);
        m.setSend_cnt(0);
        m.setServer_id(msgid);
        // Time arrives in seconds; multiplying by a long gives milliseconds without int overflow,
        // e.g. 1500000000 becomes 1500000000000.
        m.setMsg_trans_time(time * 1000L);
        m.setAddress(address);
        long makeTime = 0L;
        // An unparsable or null key falls back to the counter plus one, e.g. counter 1000 gives
        // 1001 and the next bad key gives 1002, so fallback times stay distinct and rising within
        // a batch.
        try {
            makeTime = Long.valueOf(mkey);
        } catch (Exception e) {
            makeTime = userMsg.getLastGenMkey() + 1;
            userMsg.setLastGenMkey(makeTime);
        } finally {
            // Runs after either path; it catches a key that parsed as 0, which the catch block
            // never sees, and gives it a counter value too.
            if (0 == makeTime) {
                makeTime = userMsg.getLastGenMkey() + 1;
                userMsg.setLastGenMkey(makeTime);
            }
        }
        m.setMsg_make_time(makeTime);
        double distance = -1;
        // Empty or bare-separator coordinates mean no distance, kept as -1.
        if (":".equals(latlng) || "".equals(latlng))
            distance = -1;
        else {
            // Expects "lat:lng", e.g. "30.5:120.1"; a missing part, a bad number or an unavailable
            // current location lands in the catch and also leaves -1.
            String[] SLatLng = latlng.split(":");
            try {
                double latitude = Double.valueOf(SLatLng[0]);
                double longitude = Double.valueOf(SLatLng[1]);
                LocationInfo l = ConnectionManager.getInstance().getLocationInfo();
                distance = LocationFormatter.getDistance(l.getLocation().getLatitude(),
                        l.getLocation().getLongitude(), latitude, longitude);
            } catch (Exception e) {
                distance = -1;
            }
        }
        m.setDistance(distance);
        m.setSelf(self);
        // For self-sent messages uid is the other party, so the local user from preferences
        // becomes sender and the message counts as read; otherwise uid is the sender and the local
        // user is the receiver.
        if (1 == self) {
            m.setIs_read(1);
            m.setSender_uid(PrefsManager.getInstance().getString("KEY_UID"));
            m.setRecvr_uid(new String[]{uid});
        } else {
            m.setIs_read(0);
            m.setRecvr_uid(new String[]{PrefsManager.getInstance().getString("KEY_UID")});
            m.setSender_uid(uid);
        }
        m.setQun(qun);
        return m;
    }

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

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getUver() {
        return uver;
    }

    public void setUver(int uver) {
        this.uver = uver;
    }

    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getSelf() {

        return self;
    }

    public void setSelf(int self) {
        this.self = self;
    }

    public int getQun() {
        return qun;
    }

    public void setQun(int qun) {
        this.qun = qun;
    }
}
