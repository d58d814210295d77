/*
 * Encodes and decodes length-prefixed frames for a MINA filter chain. The encoder writes the body
 * length, then the body. The decoder, fed accumulated bytes by CumulativeProtocolDecoder, emits
 * one String per complete frame and waits for more bytes otherwise. The single encoder and decoder
 * are returned for every session.
 */
package com.brivivan.miao.net.tcp;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import java.nio.charset.Charset;

/**
 * Frames of the chat connection: a 4-byte big-endian length, then that many bytes of UTF-8 JSON.
 * Writes take byte[] or String; reads give String.
 */
public class MessageCodecFactory implements ProtocolCodecFactory {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * 4 × 1024 × 1024 = 4,194,304 bytes; a larger or negative prefix is rejected before any body
     * array is allocated.
     */
    private static final int MAX_FRAME = 4 * 1024 * 1024;

    private final ConnParams.ConnMode mode;

    public MessageCodecFactory(ConnParams.ConnMode mode) {
        this.mode = mode;
    }

    private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
        @Override
        public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
            // Objects other than byte[] go through String.valueOf, so null is sent as the text
            // "null".
            byte[] body = message instanceof byte[] ? (byte[]) message : String.valueOf(message).getBytes(UTF8);
            // For "{}" the body is 2 bytes and the buffer is 6: the int 2, then the body.
            IoBuffer buf = IoBuffer.allocate(4 + body.length);
            buf.putInt(body.length);
            buf.put(body);
            // flip sets the limit to the bytes written and the position to 0, so the whole frame
            // is sent.
            buf.flip();
            out.write(buf);
        }
    };

    private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
        @Override
        protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
            if (in.remaining() < 4) {
                // Returning false keeps the bytes accumulated until more arrive.
                return false;
            }
            // The absolute read peeks without moving the position, so an incomplete frame leaves
            // its prefix for the next call.
            int len = in.getInt(in.position());
            if (len < 0 || len > MAX_FRAME) {
                throw new IllegalStateException("bad frame length " + len);
            }
            // A frame with len 10 needs 14 bytes in the buffer.
            if (in.remaining() < 4 + len) {
                return false;
            }
            in.getInt();
            byte[] body = new byte[len];
            in.get(body);
            out.write(new String(body, UTF8));
            // Returning true makes CumulativeProtocolDecoder call again for further frames in the
            // same buffer.
            return true;
        }
    };

    @Override
    public ProtocolEncoder getEncoder(IoSession session) {
        return encoder;
    }

    @Override
    public ProtocolDecoder getDecoder(IoSession session) {
        return decoder;
    }
}
