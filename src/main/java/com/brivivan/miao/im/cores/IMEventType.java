/*
 * Integer constants used as event codes in the IM layer, split into response codes and ACTION_
 * codes.
 */
package com.brivivan.miao.im.cores;

public class IMEventType {

	/**
	 * Response codes sit at 100 to 104, apart from the ACTION_ codes 1 to 16, so the two groups
	 * never share a value.
	 */
	public static final int USERCHATRECVRES = 100;  // 消息接收请求应答
	public static final int USERCHATCASTRES = 101;  // 消息群发请求应答
	public static final int USERCHATRECVEND = 102;  // 消息接收结束协议
	public static final int USERCHATRES = 103;  // 消息发送请求应答
	public static final int USERCHAT_UPDATE_RES = 104;  // 保存离线消息
	
	/**
	 * ACTION_ codes run consecutively from 1 to 16; a new action should take the next unused value
	 * to avoid clashing with an existing one.
	 */
	public static final int ACTION_RECV_MESSAGE = 1;
	public static final int ACTION_UPDATE = 2;
	public static final int ACTION_SEND_MESSAGE = 3;
	public static final int ACTION_UPDATE_MESSAGE_SEND = 4;
	public static final int ACTION_UPDATE_MESSAGE_READ = 5;
	public static final int ACTION_UPDATE_CONTACT = 6;
	public static final int ACTION_UPLOAD_IMAGE_PROGRESS = 7;
	public static final int ACTION_SEND_MESSAGE_TIMEOUT = 8;
	public static final int ACTION_NET_WORK_CHANGE = 9;
	public static final int ACTION_USER_KICK_OUT = 10;
	public static final int ACTION_DOWNLOAD_MSG_MEDIA = 11;
	public static final int ACTION_DOWNLOAD_VOICE_ALL = 12;
	public static final int ACTION_AUTO_PLAY_VOICE = 13;  // 自动播放下一条语音
	
	public static final int ACTION_AUTO_PLAY_VOICE_TIMEOUT = 14;  // 自动播放下一条语音超时
	public static final int ACTION_START_IM_SERVICE_END = 15;  // 启动service完毕
	
	public static final int ACTION_UPDATE_SNAP_MESSAGE_OPEN = 16;
	
}
