/*
 * Turns a server alert command into an on-screen alert request: run parses the command's JSON into
 * a fresh AlertResponse, copies its title, message and button text into an AlertInfo, and
 * broadcasts that to observers registered for FILTER_SHOW_ALERT.
 */
package com.brivivan.miao.bean.tcp.receiver;

import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.utils.AlertInfo;

public class AlertResponse extends CMDBean{
	private String title;
	private String msg;
	private String btn;
	
	public void run(){
		AlertResponse response;
		try {
			response = gson.fromJson(cmdInfoJsonObject.toString(), AlertResponse.class);
		} catch (Exception e) {
			log.error("ERROR: " + e.toString());
			return;
		}
		
		AlertInfo alertInfo = new AlertInfo();
		alertInfo.setTitle(response.title);
		alertInfo.setMsg(response.msg);
		alertInfo.setBtn(response.btn);
		
		ObserverCenter.getInstance().notifyObservers(alertInfo, new ObserverFilter("FILTER_SHOW_ALERT"));
		
	}
}
