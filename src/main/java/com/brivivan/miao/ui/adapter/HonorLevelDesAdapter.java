/*
 * List adapter that fills one HonorItemView per LevelInfo. The item type chooses where the icon
 * comes from and whether the description is rendered as HTML.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.LevelInfo;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;
import com.brivivan.miao.ui.widget.HonorItemView;

import java.util.List;

public class HonorLevelDesAdapter extends SimpleBaseAdapter<LevelInfo> {

    public HonorLevelDesAdapter(Context context, List<LevelInfo> infos) {
        super(context, infos);
    }

    @Override
    public int getItemResId() {
        return R.layout.layout_item_for_honor_level_des;
    }

    @Override
    public void onBindViewHolder(int position, View convertView, ViewHolder holder, LevelInfo info) {

        HonorItemView item = (HonorItemView) holder.getView(R.id.hiv_item);

        // opt 设置数据
        switch (info.getType()) {

            case 0:
                item.setIcon(info.getIcon());
                item.setDes(info.getDesc());
                break;
            case 1:
                item.setIcon(R.mipmap.icon_level_superlike);
                item.setDes(Html.fromHtml(info.getDesc()));
                break;
            case 2:
                item.setIcon(R.mipmap.icon_level_like);
                item.setDes(Html.fromHtml(info.getDesc()));
                break;
        }

    }
}
