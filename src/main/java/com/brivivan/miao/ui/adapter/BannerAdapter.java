/*
 * Supplies ViewPager pages for a banner of MediaInfo items, inflating a fresh page for each
 * position with no recycling. Type 1 items show their resource as a still image. Any other type
 * shows its thumbnail, sets the resource on a hidden video view and shows a play button that
 * passes the whole page view to the VideoPlayListener. The optional click listener given to the
 * constructor is attached to each page's image.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.MediaInfo;
import com.brivivan.miao.ui.widget.VideoPlayTextureView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {
    private ArrayList<MediaInfo> mUrls;
    private Context mContext;
    private DisplayImageOptions options;
    private View.OnClickListener onClickListener;
    private VideoPlayListener listener;

    public BannerAdapter(Context mContext, ArrayList<MediaInfo> urls) {
        this.mUrls = urls;
        this.mContext = mContext;
    }

    public BannerAdapter(final Context mContext, ArrayList<MediaInfo> urls, View.OnClickListener onClickListener) {
        this.mUrls = urls;
        this.mContext = mContext;
        this.onClickListener = onClickListener;
    }

    public void setVideoListener(VideoPlayListener listener) {
        this.listener = listener;
    }

    public interface VideoPlayListener {
        void onVideoClicked(View view);
    }

    @Override
    public int getCount() {
        // A null list counts as an empty banner.
        return mUrls == null ? 0 : mUrls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        final View view = newView(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    public View newView(int position) {
        final View view = View.inflate(mContext, R.layout.top_img, null);
        SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.banner_imageview);
        VideoPlayTextureView textureView = (VideoPlayTextureView) view.findViewById(R.id.banner_videoview);
        CircularProgressBar probar = (CircularProgressBar) view.findViewById(R.id.banner_play_progress);
        ImageView playBt = (ImageView) view.findViewById(R.id.banner_play_controller);
        if (onClickListener != null) {
            imageView.setOnClickListener(onClickListener);
        }
        MediaInfo item = mUrls.get(position);
        String mImageUrl = "";
        if (item.getType() == 1) {
            mImageUrl = item.getResource();
            playBt.setVisibility(View.GONE);
        } else {
            mImageUrl = item.getThumb();
            String mVideoUrl = item.getResource();
            // This method never makes the video view visible. The page view handed to
            // onVideoClicked is how a listener can reach it.
            textureView.setVisibility(View.GONE);
            textureView.setVideoPath(mVideoUrl);
            playBt.setVisibility(View.VISIBLE);
            playBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after pages were built still
                    // receives the click. While none is set, the button does nothing.
                    if (listener != null) {
                        listener.onVideoClicked(view);
                    }
                }
            });
        }
        imageView.setImageURI(Uri.parse(mImageUrl));
        return view;
    }
}
