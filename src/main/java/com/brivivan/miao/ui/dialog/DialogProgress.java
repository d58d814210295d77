/*
 * Sets mWidthScale to 0 so the layout keeps its own width, and uses a lighter dim of 0.3. The
 * message is stored in msg and copied to the TextView in initView, so setMsg also works before the
 * view exists.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;

/**
 * Small waiting dialog: a spinner and a message, which may be set before or after show().
 */
public class DialogProgress extends BaseDialog {

    private TextView tvMsg;
    private CharSequence msg;

    public DialogProgress(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_progress);
        mWidthScale = 0;
        mDimAmount = 0.3f;
    }

    @Override
    protected void initView() {
        tvMsg = (TextView) getView(R.id.tv_progress_msg);
        setMsg(msg);
    }

    public void setMsg(CharSequence msg) {
        this.msg = msg;
        if (tvMsg != null) {
            tvMsg.setText(msg);
            // A null or empty message hides the text, leaving only the spinner.
            tvMsg.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
