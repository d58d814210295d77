/*
 * Listens for the "com.liehuo.im.update" broadcast and opens DialogUpdate with the UpdateInfo it
 * carries. The info is read from the Bundle extra "b" under the key "updateInfo"; other actions,
 * or a missing bundle or info, do nothing.
 */
package com.brivivan.miao.ui.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivivan.miao.utils.FuncUtils;

/**
 * Function:版本升级广播接收器
 */
public class UpdateBroadcastReceive extends BroadcastReceiver {

    /**
     * Function:onReceive
     * 
     * @param ct
     * @param intent
     */
    @Override
    public void onReceive(Context ct, Intent intent) {
        System.out.println("接收到更新广播-----" + intent.getAction());
        if (TextUtils.equals("com.liehuo.im.update", intent.getAction())) {
            Bundle bundle = intent.getBundleExtra("b");
            if (bundle != null) {

                UpdateInfo info = (UpdateInfo) bundle.getSerializable("updateInfo");
                if (info != null) {
                    showUpdateInfo(ct, info);
                }
            }
        }

    }

    /**
     * Function:showUpdateInfo
     * 
     * @param ct
     * @param info
     */
    private void showUpdateInfo(Context ct, UpdateInfo info) {
        // Skipped when DialogUpdate is already the top activity, so repeated broadcasts don't
        // stack dialogs.
        if (!FuncUtils.isTopActivy(DialogUpdate.class.getName(), ct)) {
            Intent in = new Intent(ct, DialogUpdate.class);
            in.putExtra("updateInfo", info);
            // NEW_TASK is required because the receiver's context is not an activity.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ct.startActivity(in);
        }
    }

}
