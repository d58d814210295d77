package com.brivivan.miao.adapter;

/**
 * item的3种状态
 */
public enum ProvinceAdapter$State {
	/**
	 * Controls the row arrow in ProvinceAdapter: ONE shows it, TWO and THREE hide it.
	 */
	ONE, TWO, THREE
}
