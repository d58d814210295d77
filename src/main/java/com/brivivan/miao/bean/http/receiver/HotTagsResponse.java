package com.brivivan.miao.bean.http.receiver;

/**
 * Response for hot tags; data stays null until set.
 */
public class HotTagsResponse extends HttpBaseResponse {
	private HotTagsResponse$HotTagData data;

	public HotTagsResponse$HotTagData getData() {
		return data;
	}

	public void setData(HotTagsResponse$HotTagData data) {
		this.data = data;
	}
}
