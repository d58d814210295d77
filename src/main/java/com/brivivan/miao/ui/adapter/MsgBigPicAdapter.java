/*
 * ViewPager adapter that shows one zoomable PhotoView per message picture and loads it from a
 * local file path through ImageLoader. Each page's view is created on demand and removed on
 * destroy. getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brivivan.miao.entity.MsgPicInfo;
import com.brivivan.miao.ui.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class MsgBigPicAdapter extends PagerAdapter {

    private ArrayList<MsgPicInfo> mPics;
    private Context mContext;

    public MsgBigPicAdapter(Context context, ArrayList<MsgPicInfo> pics) {
        mContext = context;
        mPics = pics;
    }

    @Override
    public int getCount() {
        return mPics == null ? 0 : mPics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is created for every page instantiation; pages are not reused.
        PhotoView ivPic = new PhotoView(container.getContext());

        String url = "file://" + (mPics.get(position)).getPath();
        ImageLoader.getInstance().displayImage(url, ivPic);

        // The view is added at full width and height so each picture fills its page.
        container.addView(ivPic, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return ivPic;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every page as changed, so that ViewPager recreates all pages after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }
}
