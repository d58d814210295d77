package com.brivivan.miao.bean.http.receiver;

/**
 * Response listing neighbours; data stays null until set.
 */
public class NeighborsResponse extends HttpBaseResponse {
	private NeighborsResponse$Data data;

	public NeighborsResponse$Data getData() {
		return data;
	}

	public void setData(NeighborsResponse$Data data) {
		this.data = data;
	}
}
