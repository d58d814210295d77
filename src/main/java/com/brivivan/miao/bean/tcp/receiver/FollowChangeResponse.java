/*
 * Handles a follow-list change pushed over TCP by comparing its fver with the stored
 * KEY_FRIEND_VER. A version exactly one ahead is stored and handed to the chat handler. A gap of
 * two or more in either direction triggers a full follow-list refresh through FollowVerResponse,
 * run synchronously on the same socket. A difference of zero or minus one is ignored.
 */
package com.brivivan.miao.bean.tcp.receiver;

import android.os.Handler;

import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.utils.PrefsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowChangeResponse extends CMDBean{

	public void run(){
		FollowChangeData followData;
		try {
			followData = gson.fromJson(cmdInfoJsonObject.toString(), FollowChangeData.class);
		} catch (Exception e) {
			log.error("ERROR: " + e.toString());
			return;
		}
		
		int new_friend_ver = followData.getFver();
		int old_friend_ver = PrefsManager.getInstance().getInt("KEY_FRIEND_VER");
		
		// A one-step version increase is applied directly: store the new version and pass the change
		// to the chat handler as message 7.
		if (new_friend_ver - old_friend_ver == 1){
			PrefsManager.getInstance().putInt("KEY_FRIEND_VER", new_friend_ver);
			Handler handler = ChatDataHelper.getInstance().getHandler();
			if(handler != null){
				handler.sendMessage(handler.obtainMessage(ChatDataHelper.FOLLOW_CHANGED, followData));
			}
		} else if (Math.abs(new_friend_ver - old_friend_ver) >= 2){
			// 版本相差太多时重新拉取完整关注列表
			FollowVerResponse response = new FollowVerResponse();
			response.setTcp_socket(tcp_socket);
			
			// The synthetic FOLLOW_VERSION command carries the new fver, so FollowVerResponse sees
			// it differ from the stored version and fetches the list; that class stores the
			// version only after its fetch completes.
			String cmdInfoStr = "{\"cmd\":\"FOLLOW_VERSION\",\"fver\":"+ new_friend_ver +"}";
			
			try {
				response.setCmdInfoJsonObject(new JSONObject(cmdInfoStr));
				response.run();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public class FollowChangeData{
		private int fver;
		private int ftype;
		private String uid;
		private long timeline;
		private int self;
		
		public int getFtype() {
			return ftype;
		}
		public void setFtype(int ftype) {
			this.ftype = ftype;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public int getFver() {
			return fver;
		}
		public void setFver(int fver) {
			this.fver = fver;
		}
		public long getTimeline() {
			return timeline;
		}
		public void setTimeline(long timeline) {
			this.timeline = timeline;
		}
		public int getSelf() {
			return self;
		}
		public void setSelf(int self) {
			this.self = self;
		}
		
	}

}
