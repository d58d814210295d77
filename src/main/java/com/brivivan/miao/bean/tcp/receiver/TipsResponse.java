/*
 * Shows a server-sent tip: run parses msg and delay from the command JSON into a fresh
 * TipsResponse and passes both to ViewUtils.showTips.
 */
package com.brivivan.miao.bean.tcp.receiver;

import com.brivivan.miao.utils.ViewUtils;

public class TipsResponse extends CMDBean{
	private String msg;
	private int delay;
	
	public void run(){
		TipsResponse tipsResponse;
		try {
			tipsResponse = gson.fromJson(cmdInfoJsonObject.toString(), TipsResponse.class);
		} catch (Exception e) {
			log.error("ERROR: " + e.toString());
			return;
		}
		
		ViewUtils.showTips(tipsResponse.msg, tipsResponse.delay);
		
	}
}
