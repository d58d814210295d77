/*
 * Shows a centered waiting spinner with an optional tip text, in a window that wraps its content
 * and dims what lies behind it. onCreate runs create, initView and setWindow in that order,
 * because the layout must be set before views are looked up. The progress bar is shown and the
 * image is hidden.
 */
package com.brivivan.miao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

/**
 * 全局等待动画dialog
 */
public class DialogGreet extends Dialog {

    private CircularProgressBar progressBar;

    private ImageView img;

    private TextView mTxtTips;

    private Context context;

    public DialogGreet(Context context) {
        super(context, R.style.customDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create(savedInstanceState);
        initView();
        // An offset of 0, 0 keeps the window at its gravity position.
        setWindow(0, 0);
    }

    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.layout_view_custom_center_toast);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    protected void initView() {
        mTxtTips = (TextView) findViewById(R.id.tv_toast);
        img = (ImageView) findViewById(R.id.img_toast);
        progressBar = (CircularProgressBar) findViewById(R.id.progress_toast);
        img.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void setWindow(int x, int y) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.x = x;
        lp.y = y;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_VERTICAL;
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * mTxtTips is bound only in onCreate, so this works only once the dialog has been created.
     */
    public void setContext(String text) {
        mTxtTips.setText(text);
    }
}
