/*
 * Tracks sent chat packets awaiting a reply, keyed by message key, while a background thread scans
 * the list once per interval for expired entries. An expired entry is resent through
 * IMMessageSendManager and kept while its retry count allows. Otherwise the message is marked
 * failed in the database and a send-timeout event is broadcast. Callers add entries after sending
 * and remove them on reply, and nothing is checked until start() runs.
 */
package com.brivivan.miao.im.manager;

import android.os.Bundle;

import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.im.RequestPacket;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.im.task.Action;
import com.brivivan.miao.utils.L;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IMSendMonitorManager extends ChujianManager {

	/**
	 * 默认的Monitor时间间隔
	 */
	public final static int DEFAULT_WAITING_LIST_MONTOR_INTERVAL = 10 * 1000;

	private static IMSendMonitorManager instance;
	private volatile Monitor mMonitor;
	private String tag = "IMSendMonitorManager";

	private ConcurrentHashMap<String, Action> mWaitingList = new ConcurrentHashMap<String, Action>();

	private volatile boolean mStoped = false;
	private volatile boolean mStarted = false;

	/**
	 * The thread is only built here; no scanning happens until start() is called.
	 */
	public IMSendMonitorManager(int intervalTime) {
		mMonitor = new Monitor("IMMonitor", 10, intervalTime);

	} 

	public static IMSendMonitorManager instance() {
		synchronized (IMSendMonitorManager.class) {
			if (instance == null) {
				instance = new IMSendMonitorManager(DEFAULT_WAITING_LIST_MONTOR_INTERVAL);
			}
			return instance;
		}
	}

	/**
	 * 将需要监测的消息加入队列
	 * 
	 * @param key
	 * @param value
	 */
	public synchronized void add2MonitorList(final String key, final Action value) {
		if (key != null) {
			// On a duplicate key the first Action is kept, so re-adding does not reset its
			// timestamp or retry count.
			if (!mWaitingList.containsKey(key)) {
				mWaitingList.put(key, value);
			}
		}
	}

	public synchronized void removeAction(String key) {
		if (key != null) {
			if (mWaitingList.containsKey(key)) {
				mWaitingList.remove(key);
			}
		}
	}

	public synchronized void start() {
		if (!mStarted) {
			mStoped = false;
			// A Thread can be started only once, so after a stop a new Monitor with the same
			// interval replaces the used one, which then leaves its loop because mMonitor no
			// longer points at it.
			if (mMonitor != null && mMonitor.getState() != Thread.State.NEW) {
				mMonitor = new Monitor("IMMonitor", 10, mMonitor.mInterval);
			}
			if (mMonitor != null) {
				mMonitor.start();
			}
			L.d(tag, "start WaitingListMonitor!");
			mStarted = true;
		}
	}

	/**
	 * Only the flags change, and the thread reads them after its current sleep, so it can take up
	 * to one interval to exit.
	 */
	public synchronized void stop() {
		if (!mStoped) {
			mStoped = true;
			mStarted = false;
		}
	}

	@Override
	public void reset() {
		if (mWaitingList != null) {
			mWaitingList.clear();
			mWaitingList = null;
		}
		stop();
		instance = null;
	}

	private void handleTimeOut(MessageEntity body) {
		if (body != null) {
			String msgId = body.getMsgID();
			if (msgId != null) {
				// Writes status code 4 for the message, then sends listeners a Bundle with the
				// method code and the entity.
				MsgDBHelper.instance(ctx).updateMsgStatus(msgId, 4);
				Bundle bd = new Bundle();
				bd.putInt("method", IMEventType.ACTION_SEND_MESSAGE_TIMEOUT);
				bd.putSerializable("message", body);
				MessageNotifyCenter.getInstance().doNotify(bd);
			}
		}
	}

	public ConcurrentHashMap<String, Action> getmWaitingList() {
		return mWaitingList;
	}

	private class Monitor extends Thread {

		private int mInterval;

		public Monitor(String name, int priority, int intervalTime) {
			this.setName(name);
			this.setPriority(priority);
			mInterval = intervalTime;
		}

		public void run() {
			super.run();
			try {
				// Runs until stopped or until start() has put a newer Monitor in place.
				while (!mStoped && mMonitor == this) {
					synchronized (mWaitingList) {
						long currentTime = System.currentTimeMillis();
						Iterator<Map.Entry<String, Action>> iterator = mWaitingList.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry<String, Action> entry = iterator.next();
							Action action = entry.getValue();
							String key = entry.getKey();
							long timeStamp = action.getTimeStamp();
							int timeout = action.getTimeout();
							// Example: an action stamped 1000 with timeout 5000 expires on a scan
							// at 6001 or later.
							if (timeStamp + timeout < currentTime) {
								mWaitingList.remove(key);
								// The entry is removed first and put back only when retrying, so a
								// message whose retries are used up leaves the list for good.
								if (action.minusRepeatCountIfFaild() >= 0) {
									L.e("PacketSendMonitorManager", "发送消息重试 msgkey=" + key + "次数" + action.getmRepeatCountIfFaild());
									RequestPacket packet = action.getPacket();
									add2MonitorList(key, action);
									IMMessageSendManager.instance().sendMessagePacket(packet);
								} else {
									handleTimeOut(action.getmMesssage());
									L.e("PacketSendMonitorManager", "发送超时");
								}
							}
						}
					}
					sleep(mInterval);
				}
			} catch (Exception e) {
				L.e(tag, e.getMessage());
			}
		}
	}
}
