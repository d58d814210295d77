package com.brivivan.miao.view;

/**
 * Keyboard's status.
 */
public enum KeyboardStatus {
	SHOW, HIDE
}
