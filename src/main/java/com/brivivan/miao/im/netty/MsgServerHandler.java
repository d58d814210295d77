package com.brivivan.miao.im.netty;

import com.brivivan.miao.im.RequestPacket;
import com.brivivan.miao.im.manager.IMLoginManager;
import com.brivivan.miao.im.manager.IMPacketDispatcher;
import com.brivivan.miao.utils.L;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Hands the events of one socket to IMLoginManager and each packet to IMPacketDispatcher. Events of
 * a socket that IMLoginManager has already dropped are ignored.
 */
public class MsgServerHandler extends SimpleChannelUpstreamHandler {

	private ChujianSocketThread socketThread;
	private volatile boolean connected = false;
	private volatile boolean failed = false;

	void setSocketThread(ChujianSocketThread socketThread) {
		this.socketThread = socketThread;
	}

	private boolean isCurrent() {
		return socketThread != null && !socketThread.isClosed()
				&& IMLoginManager.instance().getChujianSocket() == socketThread;
	}

	@Override
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		socketThread.setChannel(e.getChannel());
		super.channelOpen(ctx, e);
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		connected = true;
		if (isCurrent()) {
			IMLoginManager.instance().onMsgServerConnected();
		}
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		if (!connected) {
			onConnectFailed();
		} else if (isCurrent()) {
			IMLoginManager.instance().onMsgServerDisconnected();
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (e.getMessage() instanceof RequestPacket) {
			// handled on the main thread: the stores (ContactModel) close their database after each call
			final RequestPacket packet = (RequestPacket) e.getMessage();
			new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> IMPacketDispatcher.dispatch(packet));
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		L.e("MsgServerHandler", "" + e.getCause());
		e.getChannel().close();
	}

	/** A connect that never succeeded is reported once. */
	synchronized void onConnectFailed() {
		if (!failed && isCurrent()) {
			failed = true;
			IMLoginManager.instance().onMsgServerUnconnected();
		}
	}
}
