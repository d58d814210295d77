/*
 * Netty outbound encoder that serializes each RequestPacket into its byte array wrapped in a
 * dynamic ChannelBuffer, while any other message object passes through unchanged.
 */
package com.brivivan.miao.im;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class MessageEncoder extends OneToOneEncoder {

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object obj) throws Exception {
		if (obj instanceof RequestPacket) {
            RequestPacket res = (RequestPacket)obj;
            byte[] bytes = res.produceByteArray();
            ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
            buf.writeBytes(bytes);
            obj = buf;
        }
		return obj;
	}

}
