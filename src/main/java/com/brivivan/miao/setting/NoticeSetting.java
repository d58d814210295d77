package com.brivivan.miao.setting;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Notice switches of the older screens, kept as JSON under KEY_NOTICE_SETTING: shown to people
 * nearby (near_show, onoff bit 0x01), notified of people nearby (notify_near, 0x02), notified of
 * messages (notify, 0x04), and the message sound (voice, local only).
 */
public class NoticeSetting implements Serializable {
    private boolean near_show = true;
    private boolean notify_near = true;
    private boolean notify = true;
    private boolean voice = true;

    /** The stored JSON; a missing or unreadable value gives the defaults (all on). */
    public static NoticeSetting fromJson(String json) {
        NoticeSetting s = null;
        if (json != null && json.length() > 0) {
            try {
                s = new Gson().fromJson(json, NoticeSetting.class);
            } catch (Exception e) {
                s = null;
            }
        }
        return s != null ? s : new NoticeSetting();
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public boolean isNearShow() {
        return near_show;
    }

    public void setNearShow(boolean nearShow) {
        this.near_show = nearShow;
    }

    public boolean isNotifyNear() {
        return notify_near;
    }

    public void setNotifyNear(boolean notifyNear) {
        this.notify_near = notifyNear;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean isMuted() {
        return !voice;
    }

    public void setMuted(boolean muted) {
        this.voice = !muted;
    }
}
