/*
 * Process-wide singleton holding the push-message switch for one user, persisted in a private
 * SharedPreferences file named by the prefix plus the user id. init must run before
 * setEnablePushMsg, because prefs stays null until then. Calling init again with another user id
 * switches to that user's file and reloads the flag.
 */
package com.brivivan.miao.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivivan.miao.push.PushManager;

import java.io.Serializable;

public class Setting implements Serializable {

	private static Setting instance;
	
	//push msg
	private final String KEY_PUSHMSG_SWITCH = "KEY_PUSHMSG_SWITCH";
	
	private Context context;
	private String preferenceName;
	private SharedPreferences prefs;
	
	private boolean enablePushMsg;
	
	private final String prefix = "miao_setting_";
	
	private Setting() {
	}
	
	public static Setting getInstance() {
		if(instance == null) {
			instance = new Setting();
		}
		return instance;
	}
	
	public void init(Context context, String userId) {
		this.context = context;
		preferenceName = prefix + userId;
		prefs = this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		// A missing key counts as enabled.
		enablePushMsg = prefs.getBoolean(KEY_PUSHMSG_SWITCH, true);
	}
	
	
	public boolean isEnablePushMsg() {
		return enablePushMsg;
	}

	public void setEnablePushMsg(boolean enablePushMsg) {
		this.enablePushMsg = enablePushMsg;
		
		// commit writes synchronously, before PushManager is told of the change.
		prefs.edit().putBoolean(KEY_PUSHMSG_SWITCH, enablePushMsg).commit();
		
		if( !enablePushMsg ) {
			PushManager.getInstance().setEnabled(false);
		} else {
			PushManager.getInstance().setEnabled(true);
		}
		
	}
	
	
	
}
