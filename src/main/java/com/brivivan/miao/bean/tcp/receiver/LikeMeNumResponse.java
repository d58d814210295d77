/*
 * Forwards a pushed count to the chat UI: run parses the command into a fresh LikeMeNumResponse,
 * wraps its num in a LikeMeNumBean and posts it to the chat handler as LIKE_ME_NUM; a missing num
 * arrives as 0.
 */
package com.brivivan.miao.bean.tcp.receiver;

import android.os.Handler;

import com.brivivan.miao.bean.common.LikeMeNumBean;
import com.brivivan.miao.model.ChatDataHelper;

public class LikeMeNumResponse extends CMDBean{
	private int num;
	
	public void run(){
		LikeMeNumResponse response;
		try {
			response = gson.fromJson(cmdInfoJsonObject.toString(), LikeMeNumResponse.class);
		} catch (Exception e) {
			log.error("ERROR: " + e.toString());
			return;
		} 
		
		LikeMeNumBean bean = new LikeMeNumBean();
		bean.setNum(response.num);
		Handler handler = ChatDataHelper.getInstance().getHandler();
		handler.sendMessage(handler.obtainMessage(ChatDataHelper.LIKE_ME_NUM, bean));
	}
}
