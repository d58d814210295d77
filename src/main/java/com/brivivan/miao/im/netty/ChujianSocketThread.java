package com.brivivan.miao.im.netty;

import com.brivivan.miao.im.MessageDecoder;
import com.brivivan.miao.im.MessageEncoder;
import com.brivivan.miao.im.RequestPacket;
import com.brivivan.miao.utils.L;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * One connection to the IM server. run() connects and waits until the channel closes, then frees
 * the Netty threads. The handler reports connect, close and every packet.
 */
public class ChujianSocketThread extends Thread {

	private final String host;
	private final int port;
	private final MsgServerHandler handler;
	private volatile Channel channel;
	private volatile boolean closed = false;

	public ChujianSocketThread(String host, int port, MsgServerHandler handler) {
		this.host = host;
		this.port = port;
		this.handler = handler;
		handler.setSocketThread(this);
	}

	@Override
	public void run() {
		NioClientSocketChannelFactory factory = new NioClientSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool(), 1, 1);
		ClientBootstrap bootstrap = new ClientBootstrap(factory);
		bootstrap.setOption("tcpNoDelay", true);
		bootstrap.setOption("keepAlive", true);
		bootstrap.setOption("connectTimeoutMillis", 10000);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() throws Exception {
				return Channels.pipeline(new MessageDecoder(), new MessageEncoder(), handler);
			}
		});
		try {
			ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, port));
			channel = future.getChannel();
			if (closed) {
				channel.close();
			}
			channel.getCloseFuture().awaitUninterruptibly();
		} catch (Exception e) {
			L.e("ChujianSocketThread", "connect " + host + ":" + port + " " + e);
			handler.onConnectFailed();
		} finally {
			factory.releaseExternalResources();
		}
	}

	public boolean sendPacket(RequestPacket packet) {
		Channel ch = channel;
		if (ch != null && ch.isConnected() && packet != null) {
			ch.write(packet);
			return true;
		}
		return false;
	}

	/** Set by the handler as soon as the channel opens, before it can connect. */
	void setChannel(Channel channel) {
		this.channel = channel;
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
		Channel ch = channel;
		if (ch != null) {
			ch.close();
		}
	}
}
