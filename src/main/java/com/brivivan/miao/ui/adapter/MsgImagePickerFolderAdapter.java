/*
 * Shows each image folder as a row with the folder's first image as its icon and the folder name
 * followed by its picture count in parentheses.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;
import com.brivivan.miao.ui.widget.imagepicker.models.ImageFolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MsgImagePickerFolderAdapter extends SimpleBaseAdapter<ImageFolder> {

	public MsgImagePickerFolderAdapter(Context context, List<ImageFolder> data) {
		super(context, data);
	}

	@Override
	public int getItemResId() {
		return R.layout.layout_item_for_msg_image_picker_folder;
	}

	@Override
	public void onBindViewHolder(int position, View convertView, ViewHolder holder, ImageFolder data) {
		ImageView ivPic = (ImageView) holder.getView(R.id.iv_icon);
		TextView tvName = (TextView) holder.getView(R.id.tv_name);
		// For a folder named Camera holding 12 pictures this gives "Camera(12)".
		tvName.setText(data.mFolderName + "(" + data.mPics.size() + ")");
		// The folder's first image path is a local file, so it is loaded through a file URI.
		ImageLoader.getInstance().displayImage("file://" + data.mFirstImagePath, ivPic);
	}


}
