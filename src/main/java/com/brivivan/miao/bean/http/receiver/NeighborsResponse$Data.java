package com.brivivan.miao.bean.http.receiver;

import com.brivivan.miao.model.Neighbor;

import java.util.ArrayList;

public class NeighborsResponse$Data {
	final NeighborsResponse response;

	public NeighborsResponse$Data(NeighborsResponse response) {
		this.response = response;
	}

	/**
	 * Stays null when absent. Callers must check it before iterating.
	 */
	private ArrayList<Neighbor> users;

	public ArrayList<Neighbor> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<Neighbor> users) {
		this.users = users;
	}
}
