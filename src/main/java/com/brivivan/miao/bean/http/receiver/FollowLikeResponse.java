/*
 * Holds a server reply whose data payload is a Follow carrying two integer flags, ftype and
 * islike, read and written through plain accessors, alongside the enclosing response handed to its
 * constructor.
 */
package com.brivivan.miao.bean.http.receiver;

public class FollowLikeResponse extends HttpBaseResponse {
	private FollowLikeResponse.Follow data;
	public FollowLikeResponse.Follow getData() {
		return data;
	}
	public void setData(FollowLikeResponse.Follow data) {
		this.data = data;
	}

	public static class Follow {
		final FollowLikeResponse response;

		public Follow(FollowLikeResponse response) {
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
}
