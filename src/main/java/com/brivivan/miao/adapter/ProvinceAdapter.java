/*
 * Lists province, city or district names from a string array, one row per element, and reuses row
 * views through a holder stored as each view's tag. The State given at construction sets the arrow
 * on every row: ONE shows edit_arrow, while TWO and THREE hide it.
 */
package com.brivivan.miao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;

/**
 * 省市区adapter
 */
public final class ProvinceAdapter extends BaseAdapter {

	private Context context;
	private String[] items;
	private ProvinceAdapter.State state;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 *            - 应用上下文
	 * @param items
	 *            - 条目内容
	 * @param state
	 *            - 条目状态
	 */
	public ProvinceAdapter(Context context, String[] items, ProvinceAdapter.State state) {
		this.context = context;
		this.items = items;
		this.state = state;
	}

	@Override
	public final int getCount() {
		return this.items.length;
	}

	@Override
	public final Object getItem(int position) {
		return this.items[position];
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id because the items are plain strings.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view already carries its holder, so inflation and findViewById run only for
		// new rows.
		ProvinceViewHolder holder = null;
		if (convertView == null) {
			holder = new ProvinceViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_province, null);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
			holder.province = (TextView) convertView.findViewById(R.id.province);
			convertView.setTag(holder);
		} else {
			holder = (ProvinceViewHolder) convertView.getTag();
		}

		holder.province.setText(items[position]);
		if (this.state == ProvinceAdapter.State.ONE) {
			holder.arrow.setVisibility(View.VISIBLE);
			holder.arrow.setImageResource(R.drawable.edit_arrow);
		} else if (this.state == ProvinceAdapter.State.TWO || this.state == ProvinceAdapter.State.THREE) {
			// INVISIBLE rather than GONE keeps the arrow's space in the row layout.
			holder.arrow.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * item的3种状态
	 */
	public enum State {
		ONE, TWO, THREE
	}
}
