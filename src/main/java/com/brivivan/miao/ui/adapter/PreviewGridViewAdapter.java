/*
 * Binds each preview cell of a sticker package by loading the item's pic_url into the
 * SimpleDraweeView of the layout named by getItemResId.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.EmoticonInfo;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Preview pictures of a sticker package; the items are EmoticonInfo, which the long-press
 * preview of PreviewGridView reads.
 */
public class PreviewGridViewAdapter extends SimpleBaseAdapter<EmoticonInfo> {

    public PreviewGridViewAdapter(Context context, List<EmoticonInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemResId() {
        return R.layout.item_emo_preview;
    }

    @Override
    public void onBindViewHolder(int position, View convertView, ViewHolder holder, EmoticonInfo item) {
        SimpleDraweeView iv = holder.getView(R.id.iv_emo_preview);
        // A null URL clears the cell, so a recycled view does not keep an earlier picture; the
        // cast makes the null argument resolve to the Uri overload.
        if (item.getPic_url() != null)
            iv.setImageURI(Uri.parse(item.getPic_url()));
        else
            iv.setImageURI((Uri) null);
    }
}
