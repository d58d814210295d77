package com.brivivan.miao.im;

/**
 * Big-endian conversions between numbers and bytes for the socket frame header.
 */
public class ByteUtils {

	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		System.arraycopy(src, begin, bs, 0, count);
		return bs;
	}

	public static int byteArrayToInt(byte[] b) {
		return (int) byteArrayToLong(b);
	}

	public static short byteArrayToShort(byte[] b) {
		return (short) byteArrayToLong(b);
	}

	public static long byteArrayToLong(byte[] b) {
		long value = 0;
		for (byte x : b) {
			value = (value << 8) | (x & 0xff);
		}
		return value;
	}

	public static byte[] intToByteArray(int value) {
		return toBytes(value, 4);
	}

	public static byte[] shortToByteArray(short value) {
		return toBytes(value, 2);
	}

	public static byte[] longToByteArray(long value) {
		return toBytes(value, 8);
	}

	private static byte[] toBytes(long value, int count) {
		byte[] b = new byte[count];
		for (int i = count - 1; i >= 0; i--) {
			b[i] = (byte) value;
			value >>= 8;
		}
		return b;
	}
}
