/*
 * Pages for a VIP dialog pager, with the page count and the content both chosen by the dialog
 * type. Type 1 has one page, and every other type has three. instantiateItem inflates a page,
 * picks its image, title and description from the position and the type, and then adds it to the
 * container. destroyItem removes it again. Types outside 1–3 get three pages that keep the
 * layout's defaults.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;

public class DialogVipAdapter extends PagerAdapter {


    private Context mContext;
    private int mDialogType = 0;

    public DialogVipAdapter(Context context, int dialogType) {
        this.mContext = context;
        this.mDialogType = dialogType;
    }

    @Override
    public int getCount() {
        // For example, type 1 gives 1 page, while types 0, 2 or 3 give 3.
        return mDialogType != 1 ? 3 : 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // The page is inflated without a parent and added to the container at the end, because the
        // pager expects instantiateItem to attach the view itself.
        View view = View.inflate(mContext, R.layout.dialog_vip_top_item_layout, null);
        ImageView ivPic = view.findViewById(R.id.iv_pic);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDes = view.findViewById(R.id.tv_des);

        switch (position) {
            case 0:
                switch (mDialogType) {
                    case 1:
                        ivPic.setImageResource(R.mipmap.icon_buy_vip_conform);
                        tvTitle.setText(R.string.dialog_vip_title_vip);
                        tvDes.setText(R.string.dialog_vip_pager_des_buy_vip);
                        break;
                    case 2:
                        ivPic.setImageResource(R.mipmap.pic_for_dialog_vip_page_back);
                        tvTitle.setText(R.string.dialog_vip_pager_title_back);
                        tvDes.setText(R.string.dialog_vip_pager_des_back);
                        break;
                    case 3:
                        ivPic.setImageResource(R.mipmap.pic_for_dialog_vip_pager_back_2);
                        tvTitle.setText(R.string.dialog_vip_pager_title_back_2);
                        tvDes.setText(R.string.dialog_vip_pager_des_back_2);
                        break;
                }
                break;
            // Positions 1 and 2 only have content for types 2 and 3; type 1 never reaches them
            // since it has a single page.
            case 1:
                switch (mDialogType) {
                    case 2:
                        ivPic.setImageResource(R.mipmap.pic_for_dialog_vip_page_support);
                        tvTitle.setText(R.string.dialog_vip_pager_title_support);
                        tvDes.setText(R.string.dialog_vip_pager_des_support);
                        break;
                    case 3:
                        ivPic.setImageResource(R.mipmap.pic_for_dialog_vip_pager_support_2);
                        tvTitle.setText(R.string.dialog_vip_pager_title_fate);
                        tvDes.setText(R.string.dialog_vip_pager_des_fate);
                        break;
                }
                break;
            case 2:
                switch (mDialogType) {
                    case 2:
                        ivPic.setImageResource(R.mipmap.pic_for_dialog_vip_pager_emo);
                        tvTitle.setText(R.string.dialog_vip_pager_title_emo);
                        tvDes.setText(R.string.dialog_vip_pager_des_emo);
                        break;
                    case 3:
                        ivPic.setImageResource(R.mipmap.pic_for_dialog_vip_pager_match);
                        tvTitle.setText(R.string.dialog_vip_pager_title_match);
                        tvDes.setText(R.string.dialog_vip_pager_des_match);
                        break;
                }
                break;
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The inflated view itself is returned as the page key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }

}
