package com.brivivan.miao.bean.http.receiver;

/**
 * Response for a follow or like request; the payload is read through data, which stays null until
 * set.
 */
public class FollowLikeResponse extends HttpBaseResponse {
	private FollowLikeResponse$Follow data;
	public FollowLikeResponse$Follow getData() {
		return data;
	}
	public void setData(FollowLikeResponse$Follow data) {
		this.data = data;
	}
}
