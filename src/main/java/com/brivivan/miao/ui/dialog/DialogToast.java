/*
 * Shows a short toast-like message as a dialog that closes itself after 2000 ms, or earlier on
 * back or a touch outside. onCreate runs create, initView and setWindow in that order. initView
 * finds the views, sets a default background, icon, text color and pay-fail text, and starts the
 * timer. The public setters override those defaults, but they dereference the views found in
 * initView, so they work only after the dialog has been shown once.
 */
package com.brivivan.miao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;

public class DialogToast extends Dialog {

    private TextView mTxtTips;
    private View bg;
    private ImageView img;

    public DialogToast(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        create(savedInstanceState);
        initView();
        setWindow(0, 0);
    }

    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_toast);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    protected void initView() {
        mTxtTips = (TextView) findViewById(R.id.tv_toast);
        bg = findViewById(R.id.toast_bg);
        img = (ImageView) findViewById(R.id.img_toast);

        setToastBg(R.drawable.bg_custom_toast_white);
        setToastIcon(R.mipmap.img_toast_icon_green_fail);
        setToastTextColor(R.color.colorBlack);
        setToastText(R.string.pay_fail);

        // The Handler uses the looper of the thread running onCreate, and the timer starts only
        // when the dialog is first created, not on later shows.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A toast the user has already closed is not dismissed again.
                if (DialogToast.this != null && DialogToast.this.isShowing()) {
                    DialogToast.this.dismiss();
                }
            }
        },2000);
    }

    /**
     * Sizes the window to its content, places it at the given offset and dims what lies behind it.
     */
    protected void setWindow(int x, int y) {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        lp.x = x; // 新位置X坐标
        lp.y = y; // 新位置Y坐标
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度

        lp.gravity = Gravity.CENTER_VERTICAL;

        // This dim level takes effect only because FLAG_DIM_BEHIND is added next.
        lp.dimAmount = 0.8f;
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * A resource id of 0 leaves the current background as it is, and the icon, text and color
     * setters follow the same rule.
     */
    public void setToastBg(Integer bgId) {
        if (bgId != 0) {
            bg.setBackgroundResource(bgId);
        }
    }

    public void setToastIcon(Integer resId) {
        if (resId != 0) {
            img.setImageResource(resId);
        }
    }

    public void setToastText(Integer resId) {
        if (resId != 0) {
            setToastText(getContext().getString(resId));
        }
    }

    public void setToastText(String text) {
        mTxtTips.setText(text);
    }

    public void setToastTextColor(Integer colorId) {
        if (colorId != 0) {
            mTxtTips.setTextColor(getContext().getResources().getColor(colorId));
        }
    }
}
