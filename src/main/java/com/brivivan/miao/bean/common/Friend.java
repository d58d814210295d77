/*
 * Holds one contact entry keyed by uid. Besides the uid it carries read and delete flags, an
 * alias, a type code and an optional attached UserInformation profile. Equality and hashing both
 * rest on uid alone, so a set or map of Friend objects treats two entries with the same uid as
 * one.
 */
package com.brivivan.miao.bean.common;

import java.io.Serializable;

public class Friend implements Serializable {
	private String uid;
    private boolean is_read;
    private long active_time;
	private long timeline;
    private boolean is_entry_delete;
    private String alias;
    private UserInformation uinfo;
    private int ftype;

    public Friend() {
    	// Delegates with a null uid, so every other default comes from the one-argument
    	// constructor.
    	this(null);
    }
    
    public Friend(String uid){
        this.uid = uid;
        // timeline is in whole seconds, and active_time is that same instant back in milliseconds
        // with the sub-second part dropped: 12345 ms gives timeline 12 and active_time 12000.
        timeline = System.currentTimeMillis() / 1000;
        this.active_time = this.timeline*1000;
        is_read = true;
        is_entry_delete = false;
        alias = "";
        ftype = -1;
    }
    
    @Override
	public boolean equals(Object o) {
		// Matches only when the other object's uid is non-null, non-empty and equal to this uid;
		// hashCode uses the same field, with a null uid hashing to 0.
		Friend f = (Friend) o;
		return f != null && f.getUid() != null && !"".equals(f.getUid())
				&& uid.equals(f.getUid());
	}

    @Override
	public int hashCode() {
		return uid == null ? 0 : uid.hashCode();
	}
    
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isIs_read() {
		return is_read;
	}

	public void setIs_read(boolean is_read) {
		this.is_read = is_read;
	}

	public long getActive_time() {
		return active_time;
	}

	public void setActive_time(long active_time) {
		this.active_time = active_time;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isIs_entry_delete() {
		return is_entry_delete;
	}

	public void setIs_entry_delete(boolean is_entry_delete) {
		this.is_entry_delete = is_entry_delete;
	}


	/**
	 * @return the uinfo
	 */
	public UserInformation getUinfo() {
		return uinfo;
	}

	/**
	 * @param uinfo the uinfo to set
	 */
	public void setUinfo(UserInformation uinfo) {
		this.uinfo = uinfo;
	}

	/**
	 * @return the ftype
	 */
	public int getFtype() {
		return ftype;
	}

	/**
	 * @param ftype the ftype to set
	 */
	public void setFtype(int ftype) {
		this.ftype = ftype;
	}

	/**
	 * @return the timeline
	 */
	public long getTimeline() {
		return timeline;
	}

	/**
	 * @param timeline the timeline to set
	 */
	public void setTimeline(long timeline) {
		this.timeline = timeline;
	}	
}
