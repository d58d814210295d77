/*
 * Wraps a server reply whose data payload holds a single tag object. The tag is typed as the Tags
 * class nested in SetUserBaseInfoResponse, so both replies share one tag shape.
 */
package com.brivivan.miao.bean.http.receiver;

public class HotTagsResponse extends HttpBaseResponse {
	private HotTagsResponse.HotTagData data;

	public HotTagsResponse.HotTagData getData() {
		return data;
	}

	public void setData(HotTagsResponse.HotTagData data) {
		this.data = data;
	}

	public static class HotTagData {
		final HotTagsResponse response;

		public HotTagData(HotTagsResponse response) {
			this.response = response;
		}

		private SetUserBaseInfoResponse.Tags tag;

		public SetUserBaseInfoResponse.Tags getTag() {
			return tag;
		}

		public void setTag(SetUserBaseInfoResponse.Tags tag) {
			this.tag = tag;
		}
	}
}
