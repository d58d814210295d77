/*
 * Callback contract for an image picker: cancellation, completion with one path or a path list,
 * selection count against a maximum, album data changes, and function-item taps.
 */
package com.brivivan.miao.ui.widget.imagepicker.picker;

import com.brivivan.miao.ui.widget.imagepicker.models.ItemModel;

import java.util.ArrayList;

public interface ViewPickerListener
{
	/**
	 * 取消事件回调
	 * */
	void onCanceled();
	
	/**
	 * 完成事件回调
	 * */
	void onDone(String selectedPath);
	
	/**
	 * 完成事件回调
	 * */
	void onDone(ArrayList<String> pathlist);
	
	/**
	 * 选中数量改变回调
	 * */
	void onPickSizeChanged(int selectSize,int max);

	/**
	 *  相册数据改变
     */
	void onImageDataChanged();
	
	
	/**
	 * 功能项点击事件
	 * */
	void onFunctionItemClicked(ItemModel item);
}
