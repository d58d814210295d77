/*
 * Wraps a reply whose data payload holds the list of Neighbor entries under users. The nested Data
 * also keeps the enclosing response passed to its constructor, though no accessor reads it.
 */
package com.brivivan.miao.bean.http.receiver;

import com.brivivan.miao.model.Neighbor;
import java.util.ArrayList;

public class NeighborsResponse extends HttpBaseResponse {
	private NeighborsResponse.Data data;

	public NeighborsResponse.Data getData() {
		return data;
	}

	public void setData(NeighborsResponse.Data data) {
		this.data = data;
	}

	public static class Data {
		final NeighborsResponse response;

		public Data(NeighborsResponse response) {
			this.response = response;
		}

		private ArrayList<Neighbor> users;

		public ArrayList<Neighbor> getUsers() {
			return users;
		}

		public void setUsers(ArrayList<Neighbor> users) {
			this.users = users;
		}
	}
}
