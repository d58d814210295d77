/*
 * Supplies the image cells of one emoticon grid page. The constructor fixes a cell height from the
 * screen density, and getCount adds one slot after the data on emoji pages. getView reuses a
 * recycled ImageView and fills it from a drawable resource, the delete icon, or a sticker PNG read
 * from disk.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivivan.miao.entity.EmotionModle;
import com.brivivan.miao.utils.EmoticonUtils;

import java.io.File;
import java.util.List;

/**
 * One page of an emoticon grid. Emoji pages draw each emoji from its resource id and end with a
 * delete key; package pages draw the stickers saved under the package's folder.
 */
public class EmoGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<EmotionModle> data;
    private final boolean isEmoji;
    private final String pkgName;
    private final int cellSize;

    public EmoGridViewAdapter(Context context, List<EmotionModle> data, boolean isEmoji, String pkgName) {
        this.context = context;
        this.data = data;
        this.isEmoji = isEmoji;
        this.pkgName = pkgName;
        float density = context.getResources().getDisplayMetrics().density;
        // 40 dp for emoji and 70 dp for stickers, in pixels; at density 3.0 that is 120 or 210 px,
        // and the padding is an eighth of it, 15 or 26 px.
        this.cellSize = (int) ((isEmoji ? 40 : 70) * density);
    }

    @Override
    public int getCount() {
        // The extra last position on emoji pages is the delete key; getItem returns null for it.
        return data.size() + (isEmoji ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = (ImageView) convertView;
        if (iv == null) {
            iv = new ImageView(context);
            iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int pad = cellSize / 8;
            iv.setPadding(pad, pad, pad, pad);
        }
        // Only reachable on emoji pages, where the count has the extra slot.
        if (position >= data.size()) {
            iv.setImageResource(android.R.drawable.ic_input_delete);
        } else if (isEmoji) {
            iv.setImageResource(data.get(position).getId());
        } else {
            // Stickers are read from <base>/<pkgName>/<emoticonId>.png; a missing file sets a null
            // bitmap, so a recycled cell does not keep its earlier picture.
            File file = new File(EmoticonUtils.get().getEmoticonBasePath() + File.separator + pkgName,
                    data.get(position).getEmoticonId() + ".png");
            iv.setImageBitmap(file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null);
        }
        return iv;
    }
}
