package com.brivivan.miao.push;

import android.content.Context;

import com.brivivan.miao.utils.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Push state of the older screens (Xiaomi push): the logged-in user, the registration id the push
 * service gave (MiMessageReceiver reports it), and the user's push switch (setting.Setting).
 * Switching push off also clears the notifications already shown.
 */
public class PushManager {
    private static PushManager instance;
    private Context context;
    private String uid;
    private String regId;
    private boolean registered;
    private boolean enabled = true;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Binds push to the logged-in user; a registration already made is taken over. */
    public void init(Context context, String uid) {
        this.context = context.getApplicationContext();
        this.uid = uid;
        String id = MiPushClient.getRegId(this.context);
        if (id != null && id.length() > 0) {
            setRegId(id);
            setRegistered(true);
        }
        Logger.getInstance().debug("push init uid " + uid + " regId " + regId);
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && context != null) {
            MiPushClient.clearNotification(context);
        }
    }
}
