/*
 * Resynchronises the locally stored follow list when a command's fver differs from KEY_FRIEND_VER.
 * run requests the full list over HTTP. On success it rebuilds the stored Friend records, keeping
 * the read flags and active times of friends already known and removing those no longer listed,
 * then asks for fresh user info for all listed uids. Only when that info request completes is the
 * new version stored and the chat handler told that entries changed, so a failed or empty fetch
 * leaves the old version in place for a later command to retry.
 */
package com.brivivan.miao.bean.tcp.receiver;

import android.os.Handler;

import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.http.receiver.FriendListResponse;
import com.brivivan.miao.bean.http.receiver.FriendListResponse.SimpleUser;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.net.http.JSONHttpResponseHandler;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.ResponseCallback;
import com.brivivan.miao.utils.ViewUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowVerResponse extends CMDBean{
	public void run(){
		FriendVerData friendVerData;
		try {
			friendVerData = gson.fromJson(cmdInfoJsonObject.toString(), FriendVerData.class);
			if(friendVerData == null){
				return;
			}
		} catch (Exception e) {
			log.error("ERROR: " + e.toString());
			return;
		}
		// Declared final so the anonymous callbacks can store it once the refresh finishes.
		final int new_friend_ver = friendVerData.getFver();
		
		//如果有新关注
		if(new_friend_ver != PrefsManager.getInstance().getInt("KEY_FRIEND_VER")){
			HashMap<String, String> requestData = new HashMap<String, String>();
			// Sends an empty parameter map, so the endpoint alone selects the follow list.
			HttpClient.request(tcp_socket.getContext(), ApiUrls.FOLLOW_LIST,
					new RequestParams(requestData), new JSONHttpResponseHandler(
							FriendListResponse.class) {

						@Override
						public void onFailure(String errorCode) {
							super.onFailure(errorCode);
							tcp_socket.getContext();
							ViewUtils.showToast("更新用户列表失败，请检测网络是否可用 code: " + errorCode);
						}

						@Override
						public void onSuccess(HttpBaseResponse response) {
							super.onSuccess(response);
							if (response == null) {
								// A null response is reported through the same toast path as a
								// network failure.
								onFailure("unknown error, response is null");
								return;
							}

							if (response.getRet() != 1) {
								tcp_socket.getContext();
								ViewUtils.showToast(response.getMsg());
							} else {
								FriendListResponse rep = (FriendListResponse) response;
								// An empty follow list skips everything below, including storing
								// the new version.
								if (rep.getData().getFollows().size() > 0) {
									ArrayList<SimpleUser> new_users = rep.getData().getFollows();
									ArrayList<Friend> new_friends = new ArrayList<Friend>();
									String str = "";
									for (int i = 0; i < new_users.size(); i++) {
										String id = new_users.get(i).getUid();
										if(i == 0){
											// Builds the uid list for updateUserInfo; for example,
											// uids a and b give "a_0,b_0". Each uid carries
											// version 0, the value RefreshFrinendInfoResponse
											// sends for a user with no stored information.
											str += id + "_0";
										} else {
											str += "," + id + "_0";
										}
										
										String alias = new_users.get(i).getAlias();
										int ftype = new_users.get(i).getFtype();
										long timelin = new_users.get(i).getTimeline();
										Friend friend = new Friend(id);
										friend.setAlias(alias);
										friend.setFtype(ftype);
										friend.setTimeline(timelin);
										friend.setIs_read(false);
										new_friends.add(friend);
									}

									// Read before clearFriends, since the old active times and
									// read flags can only be recovered from this snapshot.
									List<Friend> old_friends = AppPreferences.getInstance().getFriends();
									Map<String, Long> timelines = new HashMap<String, Long>();
									Map<String, Boolean> is_read_map = new HashMap<String, Boolean>();
									for (int i = 0; i < old_friends.size(); i++) {
										timelines.put(old_friends.get(i).getUid(),old_friends.get(i).getActive_time());
										is_read_map.put(old_friends.get(i).getUid(), old_friends.get(i).isIs_read());
									}

									AppPreferences.getInstance().clearFriends();
									
									// 已存在的好友保持is_read
									for (int i = 0; i < new_friends.size(); i++) {
										// Matched by uid; a uid not found among the old friends
										// keeps the false read flag set above.
										for (int j = 0; j < old_friends.size(); j++) {
											if (new_friends.get(i).getUid().equals(old_friends.get(j).getUid())) {
												new_friends.get(i).setIs_read(old_friends.get(j).isIs_read());
												break;
											}
										}
									}

									// 去掉数据库中删除了的遗留数据
									for (int i = 0; i < old_friends.size(); i++) {
										// Relies on List.indexOf, which compares with
										// Friend.equals, to decide whether an old friend is still
										// listed.
										if (new_friends.indexOf(old_friends.get(i)) == -1) {
											AppPreferences.getInstance().removeFriend(old_friends.get(i).getUid());
										}
									}

									// Passes the old active times and read flags, keyed by uid,
									// along with the rebuilt list.
									AppPreferences.getInstance().saveFriends(new_friends, timelines, is_read_map);

									if (str.length() > 0) {
										ResponseCallback callback = new ResponseCallback() {
											@Override
												public void onCompleted(HttpBaseResponse response, String... responseArgs) {
												PrefsManager.getInstance().putInt("KEY_FRIEND_VER", new_friend_ver);
												Handler handler = ChatDataHelper.getInstance().getHandler();
												if (handler != null) {
													Logger.getInstance().debug("MsgListFragmentFollowVerResponse---");
													handler.sendMessage(handler.obtainMessage(ChatDataHelper.ENTRIES_CHANGED));
												}
											}

											@Override
											public void onFailed(String failureError) {

											}
										};

										ViewUtils.updateUserInfo(
												tcp_socket.getContext(), str,
												callback);
									}
								}
							}
						}
					});
		}
	}
	
	class FriendVerData {
		private int fver;

		private FriendVerData() {}

		public int getFver() {
			return fver;
		}

		public void setFver(int fver) {
			this.fver = fver;
		}
	}
}
