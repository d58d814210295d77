/*
 * Lets the server change the app's log level: run parses type from the command and passes it to
 * setLogLevel; a missing type arrives as 0.
 */
package com.brivivan.miao.bean.tcp.receiver;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.utils.Logger;

public class SuperDebugResponse extends CMDBean{
	private int type;
	
	public void run(){
		SuperDebugResponse response;
		try {
			response = gson.fromJson(cmdInfoJsonObject.toString(), SuperDebugResponse.class);
		} catch (Exception e) {
			Logger.getInstance().warn(e.toString());
			return;
		}
		
		MiaoApplication.getInstance().setLogLevel(response.type);
	}
}
