// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk), which is not served: the receiver an app
// extends to get pushed messages and command results. There is no push service here, so nothing
// is ever delivered to it.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
