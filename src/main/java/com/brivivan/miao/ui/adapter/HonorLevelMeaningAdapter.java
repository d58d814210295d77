/*
 * List adapter that shows each string beside its 1-based order number.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;

import java.util.List;

public class HonorLevelMeaningAdapter extends SimpleBaseAdapter<String> {

    public HonorLevelMeaningAdapter(Context context, List<String> infos) {
        super(context, infos);
    }

    @Override
    public int getItemResId() {
        return R.layout.layout_item_for_honor_level_meaning;
    }

    @Override
    public void onBindViewHolder(int position, View convertView, ViewHolder holder, String info) {

        // opt view
        TextView tvOrder = (TextView) holder.getView(R.id.tv_order);
        TextView tvText = (TextView) holder.getView(R.id.tv_text);

        // The number is 1-based: position 0 shows "1" and position 4 shows "5".
        tvOrder.setText(String.valueOf(position + 1));
        tvText.setText(info);
    }
}
