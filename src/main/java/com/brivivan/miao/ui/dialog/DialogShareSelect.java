/*
 * Shows a bottom share picker: a grid of four share targets built in initView, one column per
 * target, plus a cancel text. Choosing a cell clicks cancel programmatically, which dismisses the
 * dialog through onClick, and then reports the cell's grid position to the inherited dialog
 * listener. Positions follow the order in which items are added, 0 to 3.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.ShareItem;
import com.brivivan.miao.ui.adapter.ShareGridViewAdapter;
import com.brivivan.miao.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 分享item选择对话框
 */
public class DialogShareSelect extends BaseDialog {
    private int padding;
    private GridView grid;

    public DialogShareSelect(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dismisses only while the dialog is showing.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void create(Bundle b) {
        setContentView(R.layout.dialog_share_select);

        setCanceledOnTouchOutside(true);
        // 5 dp converted to pixels is used as the y offset of the bottom-anchored window.
        padding = DensityUtils.dip2px(5);
        mWidthScale = 1.0f;
        mDimAmount = 0.8f;

        // Anchors the window to the bottom of the screen with the roll animation style.
        gravity = Gravity.BOTTOM;
        animId = R.style.roll_anim_style;
        y = padding;
    }

    @Override
    protected void initView() {
        TextView tvCancel = (TextView) getView(R.id.menu_cancle);
        tvCancel.setOnClickListener(this);

        grid = (GridView) getView(R.id.dialog_share_grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking cancel runs onClick, so the dialog closes before the listener learns
                // the position.
                tvCancel.performClick();
                if (mOnDialogClickListener != null) {
                    mOnDialogClickListener.onClick(DialogShareSelect.this, position);
                }
            }
        });

        // The order items are added fixes the positions reported to the listener.
        ArrayList<ShareItem> list = new ArrayList<>(4);
        list.add(new ShareItem(R.drawable.share_wx_selector, "微信好友"));
        list.add(new ShareItem(R.drawable.share_wx_circle_selector, "朋友圈"));
        list.add(new ShareItem(R.drawable.share_qq_selector, "QQ好友"));
        list.add(new ShareItem(R.drawable.share_qzone_selector, "QQ空间"));

        setInfo(list);
    }

    public void setInfo(ArrayList<ShareItem> list) {
        // A null or empty list closes the dialog instead of showing an empty grid.
        if (list == null || list.size() == 0) {
            dismiss();
            return;
        }
        ShareGridViewAdapter adapter = new ShareGridViewAdapter(context, list);
        // One column per item keeps all the targets in a single row, so four items give four
        // columns.
        grid.setNumColumns(list.size());
        grid.setAdapter(adapter);
    }
}
