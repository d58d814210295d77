/*
 * Wraps a reply whose data payload carries one string code, exposed through a getter and setter on
 * the nested Data, which also holds its enclosing response.
 */
package com.brivivan.miao.bean.http.receiver;

public class RegCodeResponse extends HttpBaseResponse {
	private RegCodeResponse.Data data;

	public RegCodeResponse.Data getData() {
		return data;
	}

	public void setData(RegCodeResponse.Data data) {
		this.data = data;
	}
	
	public static class Data {
		final RegCodeResponse response;

		public Data(RegCodeResponse response) {
			this.response = response;
		}

		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
