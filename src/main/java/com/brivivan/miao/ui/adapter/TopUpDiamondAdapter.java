/*
 * Binds diamond top-up packages into rows. Each row shows the package name, the price after a yuan
 * sign, a picture loaded from the package's image URI, and an optional discount label.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.DiamondInfo;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;
import com.brivivan.miao.ui.widget.labelview.LabelTextView;

import java.util.ArrayList;

public class TopUpDiamondAdapter extends SimpleBaseAdapter<DiamondInfo> {

	public TopUpDiamondAdapter(Context context, ArrayList<DiamondInfo> data) {
		super(context, data);
	}

	@Override
	public int getItemResId() {
		return R.layout.layout_item_view_for_diamond_top_up;
	}

	@Override
	public void onBindViewHolder(int position, View convertView, ViewHolder holder, DiamondInfo data) {
		TextView tvDiamondCount = (TextView) holder.getView(R.id.tv_diamond_count);
		TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
		SimpleDraweeView ivPic = (SimpleDraweeView) holder.getView(R.id.iv_pic);
		tvDiamondCount.setText(data.getName());
		// The price is shown after a yuan sign; a price of 6 becomes "¥6".
		tvPrice.setText("¥" + data.getPrice());
		ivPic.setImageURI(Uri.parse(data.getPic()));

		LabelTextView lv = (LabelTextView) holder.getView(R.id.label_view);
		// Both branches set the label because views are reused: a null or empty discount turns it
		// off, and any other value turns it on showing that text.
		if (TextUtils.isEmpty(data.getDiscount())) {
			lv.setLabelEnable(false);
		}else {
			lv.setLabelEnable(true);
			lv.setLabelText(data.getDiscount());
		}

	}
}
