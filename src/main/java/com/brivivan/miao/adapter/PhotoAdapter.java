/*
 * Fills a grid with 96dp square cells from a GalleryBean list. An ADD bean becomes a "+" text cell
 * that is built fresh each time. A LOCAL bean loads img as a file path, and any other state loads
 * img from IMAGE_HOST. Image cells reuse convertView only when it is an ImageView.
 */
package com.brivivan.miao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.Gravity;
import android.widget.AbsListView;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.common.GalleryBean;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The photo grid of the profile editor: stored photos (HOST), new local ones (LOCAL) and the
 * "add" cell (ADD).
 */
public class PhotoAdapter extends BaseAdapter {
    private final List<GalleryBean> photos;
    private final Context context;

    public PhotoAdapter(List<GalleryBean> photos, Context context) {
        this.photos = photos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public GalleryBean getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryBean bean = getItem(position);
        int size = ViewUtils.dpToPx(context, 96);
        // The ADD cell never reuses convertView and is returned as a TextView, so the image branch
        // below cannot take it for reuse.
        if (bean.state == GalleryBean.State.ADD) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setLayoutParams(new AbsListView.LayoutParams(size, size));
            return add;
        }
        // Only an ImageView is reused; a recycled "+" cell is passed over and a new ImageView is
        // made.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new AbsListView.LayoutParams(size, size));
        String uri = bean.state == GalleryBean.State.LOCAL ? "file://" + bean.img : ApiUrls.IMAGE_HOST + bean.img;
        ImageLoader.getInstance().displayImage(uri, image, ViewUtils.getDisplayOptions(R.drawable.white_shape, 10));
        return image;
    }
}
