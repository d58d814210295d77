/*
 * Shows each share target as a grid cell whose single TextView holds the item name, with the
 * item's drawable resource drawn above the text.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.ShareItem;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;

import java.util.List;

public class ShareGridViewAdapter extends SimpleBaseAdapter<ShareItem> {

	public ShareGridViewAdapter(Context context, List<ShareItem> list) {
		super(context, list);
	}

	@Override
	public int getItemResId() {
		return R.layout.layout_item_view_for_dialog_share;
	}

	@Override
	public void onBindViewHolder(int position, View convertView, ViewHolder holder, ShareItem data) {
		TextView tvName = holder.getView(R.id.tv_name);
		tvName.setText(data.getName());
		// The arguments are left, top, right and bottom, and 0 means no drawable, so only the top
		// one is set.
		tvName.setCompoundDrawablesWithIntrinsicBounds(0,data.getResId(),0,0);
	}

}
