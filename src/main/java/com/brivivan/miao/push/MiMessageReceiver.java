/*
 * Receives Xiaomi push callbacks. onReceiveMessage keeps the message description and its topic or
 * alias. When the app is in the background, it also starts the app's launch activity with a "from"
 * extra of FROM_SERVER_NOTIFY. onCommandResult logs each command with its first two arguments. On
 * a zero result code it records what the command confirmed. A successful register stores the
 * registration id in PushManager and marks it registered. The other fields hold only this
 * receiver's last values.
 */
package com.brivivan.miao.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.Logger;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {
	private String mRegId;
	private String mTopic;
	private String mAlias;
	private String mCommand;
	private String mMessage;
	private String mReason;
	private long mResultCode = -1;
	private String mStartTime;
	private String mEndTime;

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {

		mMessage = message.getDescription();

		Logger.getInstance().debug("message: " + mMessage + message.getMessageId() + " " + message.getNotifyId());
		// A topic wins over an alias; if both are empty, neither field changes.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		
		// The launch intent is started from the application context, not the receiver's context.
		if (DeviceUtils.isAppInBackground(MiaoApplication.getInstance())) {
			Context appContext = MiaoApplication.getInstance();
			String packageName = "com.brivivan.miao";
			Intent launcherIntent = appContext.getPackageManager().getLaunchIntentForPackage(packageName);			
			launcherIntent.putExtra("from", "FROM_SERVER_NOTIFY");
			appContext.startActivity(launcherIntent);
		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Missing or short argument lists yield null rather than an exception. For example, one
		// argument gives cmdArg1 with cmdArg2 null.
		String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments
				.get(1) : null);
		
		Logger.getInstance().debug("onCommandResult: " + command + "|" + cmdArg1 + "|" + cmdArg2);
		if ("register".equals(command)) {
			// Only result code 0 counts as success; failures are logged above and otherwise
			// ignored.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				PushManager.getInstance().setRegId(mRegId);
				PushManager.getInstance().setRegistered(true);
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			// Uses both arguments: the first is kept as the start time and the second as the end
			// time.
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		}
	}
}
