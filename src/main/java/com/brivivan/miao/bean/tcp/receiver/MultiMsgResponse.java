/*
 * Unpacks a batch command whose msgs array holds individual commands. Each command's cmd is mapped
 * through the socket's extras to a class in this package, which is created by reflection, given
 * the socket and that command's JSON, and run in array order on the current thread.
 */
package com.brivivan.miao.bean.tcp.receiver;

import com.brivivan.miao.utils.PrefsManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiMsgResponse extends CMDBean{
	
	public void run(){
		
		try {
			JSONArray array = (JSONArray) cmdInfoJsonObject.get("msgs");
			// With KEY_SELF_BUG set to 1, the first command is overwritten, not prepended, by a
			// REFRESH_FRIENDS_INFO command.
			if(PrefsManager.getInstance().getInt("KEY_SELF_BUG") == 1){
				array.put(0, new JSONObject("{\"cmd\":\"REFRESH_FRIENDS_INFO\"}"));
			}
			if(array != null && array.length() > 0){
				for (int i = 0; i < array.length(); i++) {
					JSONObject cmdInfo = (JSONObject) array.get(i);
					try {
						// 没有cmd字段时抛出JSONException
						cmdInfo.getString("cmd");

						String className;

						try {
							className = "com.brivivan.miao.bean.tcp.receiver." + (String) tcp_socket.getExtras().get(cmdInfo.get("cmd"));
						} catch (Exception e) {
							e.printStackTrace();
							// A failed lookup ends the whole batch, so later commands are not run,
							// whereas a failure inside one handler is only logged and the loop
							// continues.
							return;
						}

						if(className != null){
							try {
								log.debug("class name: " + className);
								CMDBean cmdBean = (CMDBean) Class.forName(className).newInstance();
								cmdBean.setTcp_socket(tcp_socket);
								cmdBean.setCmdInfoJsonObject(cmdInfo);
								cmdBean.run();
							} catch (Exception e) {
								log.warn("cmd not handled: " + e.toString());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			log.error("ERROR: " + e.toString());
			return;
		}
		
	}
}
