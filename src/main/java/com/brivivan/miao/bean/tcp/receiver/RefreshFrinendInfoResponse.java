/*
 * Asks for fresh user information for every open chat entry by sending updateUserInfo a
 * comma-separated list of uid_version pairs, with no completion callback.
 */
package com.brivivan.miao.bean.tcp.receiver;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.model.ChatEntry;
import com.brivivan.miao.model.ChatEntryManager;
import com.brivivan.miao.utils.ViewUtils;

import java.util.List;

public class RefreshFrinendInfoResponse extends CMDBean {
	public RefreshFrinendInfoResponse() {}

	@Override
	public void run() {
		updateAllUInfo();
	}

	private void updateAllUInfo() {
		List<ChatEntry> list = ChatEntryManager.getInstance().getEntries();
		String uids = "";
		for (int i = 0; i < list.size(); i++) {
			String uid = list.get(i).getUid();
			UserInformation userInfo = AppPreferences.getInstance().getUserInformation(uid);
			// Version 0 is sent for a user with no stored information. For example, u1 stored at
			// version 3 and unknown u2 give "u1_3,u2_0", and no entries give an empty string.
			int version = 0;
			if(userInfo != null){
				version = userInfo.getVersion();
			}
			
			if (i > 0) {
				uids += "," + list.get(i).getUid() + "_" + version;
			} else {
				uids += list.get(i).getUid() + "_" + version;
			}

		}

		ViewUtils.updateUserInfo(MiaoApplication.getInstance(), uids, null);
	}
}
