package com.brivivan.miao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;

import com.brivivan.miao.R;

/**
 * Base of the app's dialogs. Subclasses set the content in create(), look their views up in
 * initView(), and may change the window fields below in create(); they are applied to the window
 * after initView().
 */
public abstract class BaseDialog extends Dialog implements OnClickListener {

    protected Context context;
    /** Dialog width as a part of the screen width; 0 or less keeps the layout's own width. */
    protected float mWidthScale = 0.8f;
    protected float mDimAmount = 0.5f;
    protected int gravity = Gravity.CENTER;
    /** Window animation style, 0 for none. */
    protected int animId = 0;
    protected int x = 0;
    protected int y = 0;
    protected OnDialogClickListener mOnDialogClickListener;

    public BaseDialog(Context context) {
        this(context, R.style.customDialog);
    }

    public BaseDialog(Context context, int style) {
        super(context, style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create(savedInstanceState);
        initView();
        applyWindow();
    }

    protected abstract void create(Bundle savedInstanceState);

    protected abstract void initView();

    private void applyWindow() {
        Window window = getWindow();
        if (window == null)
            return;
        WindowManager.LayoutParams lp = window.getAttributes();
        if (mWidthScale > 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            lp.width = (int) (dm.widthPixels * mWidthScale);
        }
        lp.gravity = gravity;
        lp.x = x;
        lp.y = y;
        lp.dimAmount = mDimAmount;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (animId != 0)
            window.setWindowAnimations(animId);
    }

    public View getView(int id) {
        return findViewById(id);
    }

    public View getView(View parent, int id) {
        return parent.findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.mOnDialogClickListener = listener;
    }

    public interface OnDialogClickListener {
        void onClick(DialogInterface dialog, int which);
    }
}
