/*
 * Grid adapter for FrameInfo items that shows each frame's name and image and marks at most one
 * selected item with a check icon. setSelect turns an item into a position by equality and then
 * rebinds the grid, and onBindViewHolder compares each position against that stored index.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.FrameInfo;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;
import com.brivivan.miao.utils.ConfigConstants;

import java.util.List;

public class FrameAdapter extends SimpleBaseAdapter<FrameInfo> {

    /**
     * Index of the selected item; -1 matches no position, so every check icon stays hidden.
     */
    private int select = -1;

    public FrameAdapter(Context context, List<FrameInfo> data) {
        super(context, data);
    }

    @Override
    public int getItemResId() {
        return R.layout.frame_grid_item;
    }

    /**
     * A null argument changes nothing and skips the refresh. If no item is equal, the previous
     * index is kept but the grid still refreshes. Example: with items [A, B, C], setSelect(B)
     * stops at i = 1 and sets select = 1.
     */
    public void setSelect(FrameInfo fi) {
        if (fi != null) {
            int size = getCount();
            for (int i = 0; i < size; i++) {
                if (fi.equals(getItem(i))) {
                    select = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(int position, View convertView, SimpleBaseAdapter.ViewHolder holder, FrameInfo info) {
        TextView title = (TextView) holder.getView(R.id.frame_item_title);
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.bubble_item_prv);
        ImageView selectIcon = (ImageView) holder.getView(R.id.bubble_item_select);

        // The icon is set both ways on every bind because grid cells are recycled and may still
        // show an earlier selection.
        if (select == position) {
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            selectIcon.setVisibility(View.GONE);
        }

        // opt data
        title.setText(info.getName());
        icon.setController(ConfigConstants.getDraweeController(icon, info.getImage()));
    }
}
