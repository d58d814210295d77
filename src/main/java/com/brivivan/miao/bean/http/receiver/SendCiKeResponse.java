/*
 * Wraps a reply whose data payload returns one integer moment_id. The nested Data keeps the
 * enclosing response it was built with, but its accessors touch only moment_id.
 */
package com.brivivan.miao.bean.http.receiver;

public class SendCiKeResponse extends HttpBaseResponse {
	private SendCiKeResponse.Data data;

	public SendCiKeResponse.Data getData() {
		return data;
	}

	public void setData(SendCiKeResponse.Data data) {
		this.data = data;
	}

	public static class Data {
		final SendCiKeResponse response;

		public Data(SendCiKeResponse response) {
			this.response = response;
		}

		private int moment_id;

		public int getMoment_id() {
			return moment_id;
		}

		public void setMoment_id(int moment_id) {
			this.moment_id = moment_id;
		}

	}
}
