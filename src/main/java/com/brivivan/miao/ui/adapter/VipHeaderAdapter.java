/*
 * Supplies ViewPager pages that each show one banner image in a SimpleDraweeView, created in
 * instantiateItem and removed in destroyItem. When looping is on and banners exist, getCount
 * multiplies the real count by LOOP_COUNT so the pager can be scrolled far in either direction.
 * getItem and the view tag fold any page position back onto a real banner index with the modulo.
 * All pages share one click listener, which reads that tag to tell which banner was tapped.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.VipBannerInfo;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages of the VIP screen. With the infinite loop on, the page count is large and each
 * position maps to banner position % real count; the tapped banner's index is the view's
 * R.id.tag_position tag.
 */
public class VipHeaderAdapter extends PagerAdapter {

    /**
     * With 3 banners the looped count is 30000 pages, and page 29999 folds to banner 29999 % 3 =
     * 2.
     */
    private static final int LOOP_COUNT = 10000;

    private final Context context;
    private final List<VipBannerInfo> banners;
    private boolean infiniteLoop;
    private View.OnClickListener bannerClickListener;

    public VipHeaderAdapter(Context context, List<VipBannerInfo> banners) {
        this.context = context;
        // A null list becomes an empty one, so the size and isEmpty calls below need no null
        // check.
        this.banners = banners == null ? new ArrayList<VipBannerInfo>() : banners;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        // The pager must re-read getCount, because switching the loop changes the page total, for
        // example from 3 to 30000.
        notifyDataSetChanged();
    }

    public void setBannerClickListener(View.OnClickListener listener) {
        this.bannerClickListener = listener;
    }

    public int getRealCount() {
        return banners.size();
    }

    public VipBannerInfo getItem(int position) {
        if (banners.isEmpty())
            return null;
        return banners.get(position % banners.size());
    }

    @Override
    public int getCount() {
        // The loop is skipped on an empty list, so both modes give 0 pages and instantiateItem
        // never reaches the modulo with a size of 0.
        return infiniteLoop && !banners.isEmpty() ? banners.size() * LOOP_COUNT : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView view = new SimpleDraweeView(context);
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        VipBannerInfo info = getItem(position);
        if (info != null && info.getBanner() != null)
            view.setImageURI(Uri.parse(info.getBanner()));
        // The tag holds the real banner index, not the page position: page 7 with 3 banners is
        // tagged 1.
        view.setTag(R.id.tag_position, position % banners.size());
        // The listener is read when each page is built, so pages that already exist keep the
        // listener that was set when they were created.
        view.setOnClickListener(bannerClickListener);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is its own view, so an identity comparison is enough.
        return view == object;
    }
}
