package com.brivivan.miao.bean.http.receiver;

/**
 * Payload holding one tag. It reuses the tag type of SetUserBaseInfoResponse.
 */
public class HotTagsResponse$HotTagData {
	final HotTagsResponse response;

	public HotTagsResponse$HotTagData(HotTagsResponse response) {
		this.response = response;
	}

	/**
	 * Stays null until set.
	 */
	private SetUserBaseInfoResponse$Tags tag;

	public SetUserBaseInfoResponse$Tags getTag() {
		return tag;
	}

	public void setTag(SetUserBaseInfoResponse$Tags tag) {
		this.tag = tag;
	}
}
