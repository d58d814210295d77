/*
 * Pairs an image string with a State of HOST, LOCAL or ADD.
 */
package com.brivivan.miao.bean.common;

import java.io.Serializable;

public class GalleryBean implements Serializable{

    public State state;
	public String img;

	public enum State {
		HOST,LOCAL,ADD;
	}
}
