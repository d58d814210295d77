package com.brivivan.miao.im.task;

import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.im.RequestPacket;

/**
 * A sent packet that waits for the server's answer, watched by IMSendMonitorManager: it expires
 * timeout ms after timeStamp and is resent while repeats remain.
 */
public class Action {

	private final RequestPacket packet;
	private final MessageEntity mMesssage;
	private final int timeout;
	private long timeStamp;
	private int mRepeatCountIfFaild;

	public Action(RequestPacket packet, MessageEntity message, int timeout, int repeatCount) {
		this.packet = packet;
		this.mMesssage = message;
		this.timeout = timeout;
		this.mRepeatCountIfFaild = repeatCount;
		this.timeStamp = System.currentTimeMillis();
	}

	public RequestPacket getPacket() {
		return packet;
	}

	public MessageEntity getmMesssage() {
		return mMesssage;
	}

	public int getTimeout() {
		return timeout;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public int getmRepeatCountIfFaild() {
		return mRepeatCountIfFaild;
	}

	/**
	 * Uses up one repeat and starts the wait again; a negative result means no repeat was left.
	 */
	public int minusRepeatCountIfFaild() {
		timeStamp = System.currentTimeMillis();
		return --mRepeatCountIfFaild;
	}
}
