package com.brivivan.miao.bean.tcp.receiver;

import android.os.Handler;

import com.brivivan.miao.bean.common.NoreadPraiseNumBean;
import com.brivivan.miao.model.ChatDataHelper;

public class NoreadPraiseNumResponse extends CMDBean{
	private int num;
	private int time;
	
	/**
	 * Passes the unread count and time to the chat handler as message 11. A parse error drops the
	 * update.
	 */
	public void run(){
		NoreadPraiseNumResponse response;
		try {
			response = gson.fromJson(cmdInfoJsonObject.toString(), NoreadPraiseNumResponse.class);
		} catch (Exception e) {
			log.error("ERROR: " + e.toString());
			return;
		} 
		
		NoreadPraiseNumBean bean = new NoreadPraiseNumBean();
		bean.setNum(response.num);
		bean.setTime(response.time);
		// Expects ChatDataHelper to hold a handler at this point.
		Handler handler = ChatDataHelper.getInstance().getHandler();
		handler.sendMessage(handler.obtainMessage(ChatDataHelper.PRAISE_NUM, bean));
		
	}
	
}
