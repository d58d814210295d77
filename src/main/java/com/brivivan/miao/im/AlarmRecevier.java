/*
 * Handles an alarm broadcast by reading the stored last login time, logging it, then calling
 * sendNotification.
 */
package com.brivivan.miao.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.SPUtils;

public class AlarmRecevier extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Falls back to an empty string when no login time has been saved yet.
		String lastTime = SPUtils.getString("lastLoginTime", "");
		L.syso("我是闹钟，我要叫醒你..." + lastTime);
		sendNotification();
	}
	
	private void sendNotification() {
	}

}
