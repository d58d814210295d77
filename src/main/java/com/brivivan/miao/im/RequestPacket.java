package com.brivivan.miao.im;

/**
 * One frame of the IM socket: int32 length (10 + body length), short command id, long uid, then
 * the protobuf body. Big-endian, as Netty's buffers.
 */
public class RequestPacket {

	public static final int HEADER_LENGTH = 14;

	private short commandId;
	private long uuid;
	private byte[] contentBytes;

	public RequestPacket(short commandId, long uuid, byte[] contentBytes) {
		this.commandId = commandId;
		this.uuid = uuid;
		this.contentBytes = contentBytes == null ? new byte[0] : contentBytes;
	}

	public byte[] produceByteArray() {
		byte[] bytes = new byte[HEADER_LENGTH + contentBytes.length];
		System.arraycopy(ByteUtils.intToByteArray(10 + contentBytes.length), 0, bytes, 0, 4);
		System.arraycopy(ByteUtils.shortToByteArray(commandId), 0, bytes, 4, 2);
		System.arraycopy(ByteUtils.longToByteArray(uuid), 0, bytes, 6, 8);
		System.arraycopy(contentBytes, 0, bytes, HEADER_LENGTH, contentBytes.length);
		return bytes;
	}

	public short getCommandId() {
		return commandId;
	}

	public long getUuid() {
		return uuid;
	}

	public byte[] getContentBytes() {
		return contentBytes;
	}

	public static short getCommandId(byte[] header) {
		return ByteUtils.byteArrayToShort(ByteUtils.subBytes(header, 4, 2));
	}

	public static long getUUIDId(byte[] header) {
		return ByteUtils.byteArrayToLong(ByteUtils.subBytes(header, 6, 8));
	}
}
