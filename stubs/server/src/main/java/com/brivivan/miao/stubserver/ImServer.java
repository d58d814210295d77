package com.brivivan.miao.stubserver;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * The IM server of the stub server: plain TCP (Netty 3), frames of int32 length (10 + body), short command,
 * long uid, protobuf body, as the app's im/MessageDecoder and MessageEncoder read and write them.
 */
public class ImServer {

    private ServerBootstrap bootstrap;
    private Channel listener;
    private ImSessions sessions;

    void start(Store store) {
        sessions = new ImSessions(store);
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(r -> daemon(r, "stub-im-boss")),
                Executors.newCachedThreadPool(r -> daemon(r, "stub-im-worker"))));
        bootstrap.setPipelineFactory(() -> {
            ChannelPipeline p = Channels.pipeline();
            p.addLast("frames", new Frames());
            p.addLast("handler", new Handler());
            return p;
        });
        listener = bootstrap.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    public int port() {
        return ((InetSocketAddress) listener.getLocalAddress()).getPort();
    }

    public ImSessions sessions() {
        return sessions;
    }

    void stop() {
        listener.close().awaitUninterruptibly();
        bootstrap.releaseExternalResources();
    }

    /** One frame as read off the wire. */
    static class Frame {
        final short cmd;
        final long uid;
        final byte[] body;

        Frame(short cmd, long uid, byte[] body) {
            this.cmd = cmd;
            this.uid = uid;
            this.body = body;
        }
    }

    static ChannelBuffer encode(int cmd, long uid, byte[] body) {
        ChannelBuffer b = ChannelBuffers.buffer(14 + body.length);
        b.writeInt(10 + body.length);
        b.writeShort(cmd);
        b.writeLong(uid);
        b.writeBytes(body);
        return b;
    }

    private static class Frames extends FrameDecoder {
        @Override
        protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) {
            if (buffer.readableBytes() < 14) return null;
            buffer.markReaderIndex();
            int length = buffer.readInt() - 10;
            short cmd = buffer.readShort();
            long uid = buffer.readLong();
            if (length < 0) {
                channel.close();
                return null;
            }
            if (buffer.readableBytes() < length) {
                buffer.resetReaderIndex();
                return null;
            }
            byte[] body = new byte[length];
            buffer.readBytes(body);
            return new Frame(cmd, uid, body);
        }
    }

    private class Handler extends SimpleChannelUpstreamHandler {
        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
            sessions.onFrame(e.getChannel(), (Frame) e.getMessage());
        }

        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
            sessions.onClosed(e.getChannel());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            e.getChannel().close();
        }
    }
}
