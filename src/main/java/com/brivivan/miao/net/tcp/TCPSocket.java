/*
 * Runs one connection attempt to the chat server with Apache MINA and tracks the resulting
 * session. run waits for a connect slot, then takes a lock shared by all instances. It proceeds
 * only from NOCONNECT, and builds a NioSocketConnector with the protocol codec and the subclass
 * handler. On failure it cleans up and asks the subclass to reconnect. On success it stamps
 * sessionId; handleLoginResponse later marks the state CONNECTED and starts heartbeats with the
 * server-given ttl. setState publishes every state change to ObserverCenter. closeSession tears
 * down the heartbeat, session and connector only for the current session id.
 */
package com.brivivan.miao.net.tcp;

import android.content.Context;
import android.os.Handler;

import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.Qos;
import com.brivivan.miao.utils.Qos.QoSEvent;

import java.net.InetSocketAddress;
import java.nio.channels.UnresolvedAddressException;
import java.util.HashMap;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.service.IoHandler;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TCPSocket implements Runnable {
	
	public enum HANDLE_WHAT {
		TCP_RECONNECT, TCP_CONNECT_TIMEOUT
	}
	public static String stateChangeAction = "me.nvshen.goddess.net.tcp.SOCKET_STATE_CHANGE";
	
	protected ConnectState state;
	protected CloseReason closeReason;
	protected ConnParams params;
	protected Logger logger = Logger.getInstance();
	
	/**
	 * Per-socket string key/value pairs, handed out by reference through getExtras.
	 */
	protected HashMap<String, String> extras = new HashMap<String, String>();
	
	protected IoConnector connector;
	protected IoHandler handler;
	protected ConnectFuture connectFuture;
	protected IoSession session;
	
	protected HeartbeatManager callback;
	
	/**
	 * Heartbeat interval handed to the heartbeat manager; it starts at 5 and is replaced by the
	 * server's ttl on a successful login.
	 */
	protected int ttl = 5;
	/**
	 * Zero means no session has been established; otherwise it holds the connect time in
	 * milliseconds, used to ignore closes aimed at an older session.
	 */
	protected long sessionId = 0;
	protected Context context;
	protected Handler uiHandler;
	
	protected int retryCount = 0;	
	/**
	 * Static, so every TCPSocket instance serializes its connect attempt in run on this one
	 * monitor.
	 */
	protected static String reconnLock = "reconn_lock";
	protected static int heartbeatTimeout = 3 * 60 * 1000; // 3 分钟
	
	protected abstract void initChannel();
	
	protected abstract void awaitConnectSlot();
	
	protected abstract void onDisconnect();
	
	protected abstract void reconnect(boolean immediately);
	
	protected abstract void onConnectStart();

	
	public TCPSocket(Context context) {
		super();
		this.context = context;
		this.setState(ConnectState.NOCONNECT);
		this.closeReason = CloseReason.NONE;
		initChannel();
	}

	public boolean onMessageReceived(MsgBean msgBean) {
		return true;
	}

	public final Context getContext() {
		return context;
	}
	
	public final HashMap<String, String> getExtras() {
		return extras;
	}
	
	public final ConnectState getState() {
		return state;
	}
	
	public void setState(ConnectState state) {
		this.state = state;
		// Observers registered under FILTER_SOCKET_STATE_CHANGE receive the new ConnectState as
		// their data.
		ObserverCenter.getInstance().notifyObservers(state, new ObserverFilter("FILTER_SOCKET_STATE_CHANGE"));
	}
	
	public void resetCloseReason() {
		closeReason = CloseReason.NONE;
	}
	
	/**
	 * 用户手动关闭TCPSocket
	 */
	public final void closeByUser() {
		closeReason = CloseReason.CLOSE_BY_USRE;
		closeSession(sessionId);
	}
			
	/**
	 * Does nothing unless the given id equals the current non-zero sessionId, so a late close for
	 * a replaced session cannot tear down the live one. Heartbeats stop first, then the session
	 * closes immediately, then the connector is disposed.
	 */
	public void closeSession(long seessionId) {
		logger.debug("seessionid: " + seessionId + " this.sessionid: " + this.sessionId);
		if (seessionId == this.sessionId && this.sessionId != 0 && seessionId != 0) {
			if (callback != null) {
				callback.stop();
			}
			if (session != null) {
				session.close(true);
			}
			
			if (connector != null) {
				connector.dispose();
			}
		}
	}
	
	  /**
	   * Takes the session from connectFuture rather than the session field. It returns false
	   * before a connect attempt or when there is no session. A true result means only that MINA
	   * accepted the write, which completes asynchronously.
	   */
	  public final boolean send(byte message[]) {
	        final ConnectFuture future = this.connectFuture;
	        final IoSession session = (future != null) ? future.getSession() : null;
	        if ((session != null) && (message != null)) {
	            synchronized (session) {
	                session.write(message);
	                return true;
	            }
	        }
	        return false;
	    }
	  
	  /** Tells the server that the received message msg (its server id) is stored. */
	  public final boolean sendMsgAck(MsgBean msg) {
		  try {
			  JSONObject ack = new JSONObject();
			  ack.put("cmd", "MSG_ACK");
			  ack.put("msgid", msg.getServer_id());
			  return send(ack.toString().getBytes("UTF-8"));
		  } catch (Exception e) {
			  logger.error("msg ack: " + e);
			  return false;
		  }
	  }

	  /**
	   *  登录响应的处理
	   **/
	  protected final boolean handleLoginResponse(JSONObject body) {
		  try {
			  int ecode = body.getInt("ecode");
			  if (ecode == 200) {
				  Qos.getInstance().report(this, QoSEvent.EVENT_CONNECTED, params.getAccount()
							+ ":" + params.getPort());
				  ActivityUtil.onEvent(context, "login_success", "true");
				  
				  this.onDisconnect();
				  //重连计数清零
				  this.retryCount = 0;
				  this.setState(ConnectState.CONNECTED);
				  ttl = body.getInt("ttl");
				  
				  // Heartbeats are tied to the current sessionId, the same id that closeSession
				  // checks.
				  callback.start(ttl, sessionId);
			  } else if (ecode == 401) {
				  Qos.getInstance().report(this, QoSEvent.EVENT_TOKEN_ERROR, params.getAccount()
							+ ":" + params.getPort());
				  ActivityUtil.onEvent(context, "login_error", "TOKEN_ERROR");
				  
					logger.error("login chat token is invalid");
					// The reason is recorded before the close, so it is already set when the
					// session goes down.
					closeReason = CloseReason.SIGN_ERROR;
					session.close(true);
					return false;
			  } else {
				  Qos.getInstance().report(this, QoSEvent.EVENT_UNKNOWN, params.getAccount()
							+ ":" + params.getPort());
					logger.error("login push server fail");
					session.close(true);
					return false;
			  }
		  } catch (JSONException e) {
			  e.printStackTrace();
			  return false;
		  }
		  
		  return true;
	  }
	  
    @Override
    public void run() {
    	logger.debug(Thread.currentThread().getName() + "connet wait");
    	// Waits outside the lock, so threads blocked here do not hold reconnLock.
    	awaitConnectSlot();

    	synchronized (reconnLock) {
    		logger.debug(Thread.currentThread().getName() + "connet begin "
    				+ "state:" + this.state + " tcpsocket: " + this.toString());
        	// A second run that arrives while one attempt is CONNECTING or CONNECTED finds another
        	// state and only logs.
        	if (this.state == ConnectState.NOCONNECT) {
    			this.setState(ConnectState.CONNECTING);
    			
    			onConnectStart();
    			
    			//here call tcp-connect method to real connect tcp
    			String address = params.getServerAddress();
    			int port = params.getPort();
    			
				IoSession session = null;
				try {
					Qos.getInstance().report(this, QoSEvent.EVENT_CONNECTING, address
							+ ":" + port);
					connector = new NioSocketConnector();
					
					SocketSessionConfig sessionConfig = (SocketSessionConfig) connector.getSessionConfig();
					// 32 KB send buffer, 60 s write timeout, TCP keep-alive, and a both-idle event
					// after 10000 idle-time units.
					sessionConfig.setSendBufferSize(32768);
					sessionConfig.setWriteTimeout(60 * 1000);					
					sessionConfig.setKeepAlive(true);
					sessionConfig.setIdleTime(IdleStatus.BOTH_IDLE, 10000);
					
					connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MessageCodecFactory(params.getConnMode())));
					// Connect timeout is 5 s, while the wait below allows up to 10 s, so the
					// connector's own timeout normally ends the wait first.
					connector.setConnectTimeoutMillis(5000L);
					connector.setHandler(handler);
					connectFuture = connector.connect(new InetSocketAddress(address, port));
					connectFuture.awaitUninterruptibly(10000);
	
					try {
						// getSession throws RuntimeIoException when the connect failed, which
						// leaves session null and leads into the failure branch.
						session = connectFuture.getSession();
					} catch (RuntimeIoException e) {
						e.printStackTrace();
					}
				} catch (UnresolvedAddressException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}	
				// Failure path: the state returns to NOCONNECT, the future is cancelled and
				// cleared, the connector is disposed, and then a reconnect is scheduled. The
				// reconnect is not immediate, since false is passed.
				if (session == null) {
					Qos.getInstance().report(this, QoSEvent.EVENT_UNKNOWN, address
							+ ":" + port);
					//disconnect
					onDisconnect();
					this.setState(ConnectState.NOCONNECT);
					
					if (connectFuture != null) {
						connectFuture.cancel();
						connectFuture = null;
					}
					if (connector != null) {
						connector.dispose();
					}
					logger.warn(Thread.currentThread().getName() + " connect chat server fail, reconnect...");
					
					ActivityUtil.onEvent(context, "tcp_error", "UNKNOWN");
					this.reconnect(false);
				} else {
					// The current time is never zero, so closeSession accepts this session from
					// now on.
					sessionId = System.currentTimeMillis();
				}
			} else {
				logger.debug(Thread.currentThread().getName() + "connet cannel");
			}
		}
    }
}
