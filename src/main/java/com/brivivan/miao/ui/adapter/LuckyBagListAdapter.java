/*
 * List adapter for lucky-bag detail rows. Each row shows the user's avatar and nickname, the
 * glamour gained, and the creation time formatted as month-day hour:minute.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.LuckyBagDetailItemInfo;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;
import com.brivivan.miao.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LuckyBagListAdapter extends SimpleBaseAdapter<LuckyBagDetailItemInfo> {

    /**
     * Takes a raw List, so the elements are only checked as LuckyBagDetailItemInfo when they are
     * bound.
     */
    public LuckyBagListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getItemResId() {
        return R.layout.lucky_bag_detail_list_item;
    }

    @Override
    public void onBindViewHolder(int position, View convertView, ViewHolder holder, LuckyBagDetailItemInfo info) {
        ImageView header = (ImageView) holder.getView(R.id.lucky_list_item_iv_icon);
        TextView user = (TextView) holder.getView(R.id.lucky_list_item_user_tv);
        TextView meili = (TextView) holder.getView(R.id.lucky_list_item_meili_tv);
        TextView time = (TextView) holder.getView(R.id.lucky_list_item_time_tv);

        // No display options are passed, so the loader's default options apply.
        ImageLoader.getInstance().displayImage(info.getUser_avatar(), header);

        user.setText(info.getUser_nickname());
        // Builds a "+N" label with the unit suffix; for example, a glamour of 20 gives "+20魅力".
        meili.setText("+" + info.getGlamour() + "魅力");
        time.setText(DateUtils.format(info.getCreate_time(), "MM-dd HH:mm"));
    }
}
