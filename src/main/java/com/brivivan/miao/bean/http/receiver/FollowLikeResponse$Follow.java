package com.brivivan.miao.bean.http.receiver;

/**
 * Payload with ftype and islike. Both are int and read 0 when never set.
 */
public class FollowLikeResponse$Follow {
	final FollowLikeResponse response;

	/**
	 * Takes the enclosing response, kept final, so this payload stays tied to one response.
	 */
	public FollowLikeResponse$Follow(FollowLikeResponse response) {
		this.response = response;
	}
	private int ftype;
	private int islike;
	
	public int getFtype() {
		return ftype;
	}
	public void setFtype(int ftype) {
		this.ftype = ftype;
	}
	public int getIslike() {
		return islike;
	}
	public void setIslike(int islike) {
		this.islike = islike;
	}
}
