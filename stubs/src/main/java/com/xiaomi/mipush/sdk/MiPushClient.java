// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which is not served and has no push service
// here: the app is never registered, so there is no registration id and no pushed notification.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {

    private MiPushClient() {
    }

    /** The registration id the push service gave this device: none here. */
    public static String getRegId(Context context) {
        return null;
    }

    /** Clears the notifications the push service posted: it posts none here. */
    public static void clearNotification(Context context) {
    }
}
