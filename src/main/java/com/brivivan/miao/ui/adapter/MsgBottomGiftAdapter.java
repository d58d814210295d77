/*
 * Grid or list adapter for gift items. Each item shows a picture, the gift's name and its diamond
 * count, and every picture is forced to a fixed width.
 */
package com.brivivan.miao.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.GiftInfo;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;
import com.brivivan.miao.utils.DensityUtils;

import java.util.ArrayList;

/**
 * extends SimpleBaseAdapter
 */
public class MsgBottomGiftAdapter extends SimpleBaseAdapter<GiftInfo> {

    /**
     * Converted from 115 dp to pixels once, when the adapter is created, and reused for every
     * item.
     */
    private int w = DensityUtils.dip2px(115);

    public MsgBottomGiftAdapter(Activity activity, ArrayList<GiftInfo> datas) {
        super(activity, datas);
    }

    @Override
    public int getItemResId() {
        return R.layout.msg_bottom_gift_item;
    }

    @Override
    public void onBindViewHolder(int position, View convertView, ViewHolder holder, GiftInfo info) {

        // 获取控件
        SimpleDraweeView ivPic = (SimpleDraweeView) holder.getView(R.id.iv_pic);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvDiamond = (TextView) holder.getView(R.id.tv_diamond);

        // 设置图片尺寸
        ivPic.getLayoutParams().width = w;

        // 设置数据
        tvName.setText(info.getName());
        // Converted with String.valueOf because an int passed to setText would be treated as a
        // string resource id.
        tvDiamond.setText(String.valueOf(info.getDiamond()));
        ivPic.setImageURI(Uri.parse(info.getPic()));
    }

}
