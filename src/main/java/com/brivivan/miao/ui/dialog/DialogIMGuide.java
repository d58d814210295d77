/*
 * Shows the chat guide layout across the full width near the top of the screen, dimmed at 0.8, and
 * cancels on any tap.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.utils.DensityUtils;

/**
 * 聊天引导dialog，点击任意处取消
 */
public class DialogIMGuide extends BaseDialog {

    private int padding;

    public DialogIMGuide(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (isShowing()) {
            cancel();
        }
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_im_guide);
        setCanceledOnTouchOutside(true);
        gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        padding = DensityUtils.dip2px(10);
        mWidthScale = 1.0f;
        mDimAmount = 0.8f;
        // Moves the window down by the same 10 dp padding, converted to pixels.
        y = padding;
    }

    @Override
    protected void initView() {
        // Taps on the root view reach onClick, which cancels the dialog while it is showing.
        getView(R.id.dialog_root).setOnClickListener(this);
    }
}
