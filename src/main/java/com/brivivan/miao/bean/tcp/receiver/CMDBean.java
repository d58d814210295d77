/*
 * Base for command receivers: a caller injects the socket and the command's JSON through the
 * setters and then calls run, which each subclass implements by parsing that JSON with the shared
 * Gson instance and acting on it. The cmd, seq and ecode fields hold header values common to every
 * command.
 */
package com.brivivan.miao.bean.tcp.receiver;

import com.google.gson.Gson;
import com.brivivan.miao.net.tcp.TCPSocket;
import com.brivivan.miao.utils.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class CMDBean implements Serializable{
	private String cmd;
	private int seq;
	private int ecode;
	
	protected static Gson gson = new Gson();
	protected JSONObject cmdInfoJsonObject;
	/**
	 * Transient, so Java serialization skips the socket and logger, and Gson ignores them by
	 * default.
	 */
	protected transient TCPSocket tcp_socket;
	protected transient Logger log = Logger.getInstance();
	
	public abstract void run();

	public void setTcp_socket(TCPSocket tcp_socket) {
		this.tcp_socket = tcp_socket;
	}

	public void setCmdInfoJsonObject(JSONObject cmdInfoJsonObject) {
		this.cmdInfoJsonObject = cmdInfoJsonObject;
	}

	public int getEcode() {
		return ecode;
	}

	public void setEcode(int ecode) {
		this.ecode = ecode;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	
	
}
