/*
 * Builds a RequestPacket from one frame, taking command and UUID ids from the header and the body
 * as content.
 */
package com.brivivan.miao.im;

public class ProtocolUtil {

	
	public static RequestPacket decode(byte[] headerbytes, byte[] contentbytes){
		RequestPacket packet = new RequestPacket(RequestPacket.getCommandId(headerbytes), 
				RequestPacket.getUUIDId(headerbytes), 
				contentbytes);
		return packet;
	}
	
}
