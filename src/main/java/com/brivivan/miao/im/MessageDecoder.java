/*
 * Netty frame decoder that splits the inbound byte stream into RequestPackets: a fixed 14-byte
 * header whose first four bytes hold a length, then a body, which ProtocolUtil turns into a
 * packet.
 */
package com.brivivan.miao.im;

import com.brivivan.miao.utils.L;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class MessageDecoder extends FrameDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
		RequestPacket packet = null;
		if (buffer.readableBytes() >= 14) {
			buffer.markReaderIndex();
			byte[] headerbytes = new byte[14];
			buffer.readBytes(headerbytes);
			// The length field counts 10 more bytes than the body, so a value of 30 gives a
			// 20-byte body.
			int dataLength = ByteUtils.byteArrayToInt(ByteUtils.subBytes(headerbytes,0,4)) - 10;
			L.d("MessageDecoder", "MessageEncoder.decode()-dataLength" + dataLength);
			if (dataLength < 0) {
				throw new CorruptedFrameException("negative frame length: " + dataLength);
			}
			// With a partial body, rewind to the header start and return null so FrameDecoder
			// retries once more bytes arrive; fewer than 14 bytes also returns null.
			if (buffer.readableBytes() < dataLength) {
				buffer.resetReaderIndex();
			} else {
				byte[] readbytes = new byte[dataLength];
				buffer.readBytes(readbytes);
				packet = ProtocolUtil.decode(headerbytes, readbytes);
			}
		}
		return packet;
	}

}
