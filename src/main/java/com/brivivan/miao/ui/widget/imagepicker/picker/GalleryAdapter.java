/*
 * Feeds a grid view with picture cells built in code and keeps at most one picked position.
 * Pictures are held in the adapter's own list, filled from the caller's list; addAll replaces or
 * extends it. setSelected marks one position both in the models' isSelected flags and in the
 * selected index, then asks the grid to redraw. getView builds a cell once per recycled view and
 * afterwards only rebinds the image and the check mark. Each image is the thumbnail, or the full
 * path if there is none, loaded through the shared Universal Image Loader instance.
 */
package com.brivivan.miao.ui.widget.imagepicker.picker;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brivivan.miao.ui.widget.imagepicker.models.ItemModel;
import com.brivivan.miao.ui.widget.imagepicker.models.ViewParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Square picture cells of a gallery grid; the picked cell shows the check mark.
 */
public class GalleryAdapter extends BaseAdapter {

    private final ViewParams params;
    private final List<ItemModel> items = new ArrayList<>();
    /**
     * Pictures are cached in memory only, decoded as RGB_565, and rotated according to their EXIF
     * data.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).build();
    /**
     * -1 means no picture is picked; a replacing addAll resets it, because an old index would
     * point into the new list.
     */
    private int selected = -1;

    public GalleryAdapter(ViewParams params, List<ItemModel> items) {
        this.params = params;
        if (items != null)
            this.items.addAll(items);
    }

    /** Replaces (or, with append, extends) the pictures. */
    public void addAll(List<ItemModel> list, boolean append) {
        if (!append) {
            items.clear();
            selected = -1;
        }
        if (list != null)
            items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Also accepts -1 or any out-of-range position, which clears every isSelected flag and hides
     * all check marks.
     */
    public void setSelected(int position) {
        for (int i = 0; i < items.size(); i++)
            items.get(i).isSelected = i == position;
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemModel getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            int padding = (int) params.getItemPaddingDip();
            // The cell height is the grid width divided by the column count. Until the grid has
            // been laid out its width is 0, so the screen width is used instead; for example, 1080
            // px over 4 columns gives rows 270 px tall.
            int size = parent.getWidth() > 0 ? parent.getWidth() / params.getNumClumns()
                    : parent.getResources().getDisplayMetrics().widthPixels / params.getNumClumns();
            cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            cell.setPadding(padding, padding, padding, padding);
            ImageView iv = new ImageView(parent.getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(iv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ImageView check = new ImageView(parent.getContext());
            if (params.getCheckBoxDrawableResId() != 0)
                check.setImageResource(params.getCheckBoxDrawableResId());
            // The check mark is 24 dp square, converted with the density, and placed in the cell's
            // top-right corner.
            int checkSize = (int) (24 * params.getDensity());
            cell.addView(check, new FrameLayout.LayoutParams(checkSize, checkSize, android.view.Gravity.TOP | android.view.Gravity.RIGHT));
        }
        ItemModel item = items.get(position);
        // Child order comes from creation: child 0 is the picture and child 1 the check mark, and
        // recycled cells keep that order.
        ImageView iv = (ImageView) cell.getChildAt(0);
        ImageView check = (ImageView) cell.getChildAt(1);
        String path = item.mThumbnail != null ? item.mThumbnail : item.mPath;
        ImageLoader.getInstance().displayImage("file://" + path, iv, options);
        // The check mark follows the selected index, not the model's isSelected flag.
        check.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        check.setSelected(position == selected);
        return cell;
    }
}
