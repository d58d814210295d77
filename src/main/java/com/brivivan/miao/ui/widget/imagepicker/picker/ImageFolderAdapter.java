/*
 * Binds a list of ImageFolder objects to folder rows, showing each folder's name, image count, a
 * selection mark and a thumbnail of its first image. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag. Thumbnails load asynchronously through Universal Image
 * Loader, using one set of display options built in the constructor.
 */
package com.brivivan.miao.ui.widget.imagepicker.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.ui.widget.imagepicker.models.ImageFolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ImageFolderAdapter extends BaseAdapter{

	/**
	 * The inflater comes from the application instance, so the Context passed to the constructor
	 * is not used for inflation.
	 */
	private LayoutInflater mInfalter = (LayoutInflater) AppApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private ViewHolder mHolder;
	private ArrayList<ImageFolder> mFolders;
	private DisplayImageOptions mOptions;
	
	
	public ImageFolderAdapter(Context context,ArrayList<ImageFolder> folders)
	{
		this.mFolders = folders;
		
		// The same small default image is shown while loading, on failure and for an empty URI.
		// Images are cached in memory only and decoded as RGB_565, which uses half the memory per
		// pixel of ARGB_8888, with EXIF rotation applied.
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.app_default_small)
						.showImageOnFail(R.mipmap.app_default_small)
						.showImageForEmptyUri(R.mipmap.app_default_small).cacheInMemory(true)
						.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)
						.considerExifParams(true).build();
	}
	
	@Override
	public int getCount() {
		// A null folder list shows zero rows rather than failing.
		return (mFolders==null?0:mFolders.size());
	}

	@Override
	public ImageFolder getItem(int position) {
		return mFolders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null)
		{
			mHolder = new ViewHolder();
			convertView = mInfalter.inflate(R.layout.image_pick_folder_layout, null, false);
			mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			mHolder.cbCheckBox = (ImageView) convertView.findViewById(R.id.cb_checkbox);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_folder_name);
			mHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_folder_count);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageFolder info = this.getItem(position);
		mHolder.tvName.setText(info.mFolderName);
		// For example, an mCount of 12 shows as "12张".
		mHolder.tvCount.setText(info.mCount+"张");
		mHolder.cbCheckBox.setVisibility(info.isSelected?View.VISIBLE:View.INVISIBLE);
		ImageLoader.getInstance().displayImage("file://" + info.mFirstImagePath, mHolder.ivIcon, mOptions);
		
		return convertView;
	}
	
	class ViewHolder
	{
		ImageView ivIcon;
		ImageView cbCheckBox;
		TextView tvName;
		TextView tvCount;
	}

}
