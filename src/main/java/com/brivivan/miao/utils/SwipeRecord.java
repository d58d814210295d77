/*
 * Serializable record of one swipe: the other user's uid, a like value, a state value and an
 * optional Neighbor. The Neighbor can be read or set as a Gson JSON string.
 */
package com.brivivan.miao.utils;

import com.google.gson.Gson;
import com.brivivan.miao.model.Neighbor;

import java.io.Serializable;

public class SwipeRecord implements Serializable{
    private Neighbor neighbor;
    private String uid;
    private int like;
    private int state;

    public SwipeRecord(String uid, int like, int state) {
        this.uid = uid;
        this.like = like;
        this.state = state;
    }
    
    public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public int getLike() {
		return like;
	}
	public void setLike(int like) {
		this.like = like;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * Returns an empty string if Gson throws; the error is logged rather than passed on.
	 */
	public String getNeighborjson() {
		String json = "";
		try {
			Gson gson = new Gson();
			json = gson.toJson(neighbor);
		} catch (Exception e) {
			Logger.getInstance().error(e.toString());
		}
		return json;
    }
	
	public Neighbor getNeighbor() {
		return neighbor;
	}
	public void setNeighbor(Neighbor neighbor) {
		this.neighbor = neighbor;
	}
	
	/**
	 * JSON that fails to parse leaves neighbor null, so callers of getNeighbor must allow for
	 * null.
	 */
	public void setNeighbor(String json) {
		try {
			Gson gson = new Gson();
			neighbor = gson.fromJson(json, Neighbor.class);
		} catch (Exception e) {
			Logger.getInstance().error(e.toString());
			neighbor = null;
		}
	}
}
