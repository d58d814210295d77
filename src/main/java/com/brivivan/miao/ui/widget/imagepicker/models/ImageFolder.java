/*
 * Plain data holder for one image directory: its path, display name, first image, selection flag,
 * count and the images it contains.
 */
package com.brivivan.miao.ui.widget.imagepicker.models;

import com.brivivan.miao.entity.MsgPicInfo;

import java.util.ArrayList;

public class ImageFolder {
	
	public String mFolderPath = null;
	public String mFolderName = null;
	public String mFirstImagePath = null;
	public boolean isSelected = false;
	public int mCount = 0;
	public ArrayList<ItemModel> mImages = new ArrayList<>();
	public ArrayList<MsgPicInfo> mPics = new ArrayList<>();
}
