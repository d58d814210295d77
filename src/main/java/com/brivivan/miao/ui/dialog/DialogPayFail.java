/*
 * Tells the user a payment failed, with a retry button and an underlined forgot-password link.
 * Both report through one OnClickListener, with isTry true for retry and false for
 * forgot-password, and then the dialog closes. A touch outside also closes it, without calling the
 * listener.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;

public class DialogPayFail extends BaseDialog {
    private TextView mTxtTips;
    private TextView mBtnPwd;
    private TextView mBtnRetry;
    private OnClickListener mListenerCancel;

    public DialogPayFail(Context context) {
        super(context, R.style.customDialog_roll_up_down);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void create(Bundle b) {
        setContentView(R.layout.dialog_pay_fail);
        setCanceledOnTouchOutside(true);
        // The dialog width scale, inherited from BaseDialog, is set to 0.9.
        mWidthScale = 0.9f;
    }

    @Override
    protected void initView() {
        mTxtTips = (TextView) getView(R.id.dialog_pay_fail_tips);
        mBtnPwd = (TextView) getView(R.id.dialog_pay_fail_forget_pwd);
        mBtnRetry = (TextView) getView(R.id.dialog_pay_fail_btn);

        // Underlines the forgot-password text through its paint flag so it reads as a link.
        mBtnPwd.getPaint().setUnderlineText(true);
        mBtnRetry.setOnClickListener(mOnClickListener);
        mBtnPwd.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dialog_pay_fail_forget_pwd) {
                if (mListenerCancel != null) {
                    mListenerCancel.onClick(DialogPayFail.this, false);
                }
            } else if (id == R.id.dialog_pay_fail_btn) {
                if (mListenerCancel != null) {
                    mListenerCancel.onClick(DialogPayFail.this, true);
                }
            }
            // Dismisses after either button, even when no listener is set.
            dismiss();
        }
    };

    public void setmOnClickListener(OnClickListener clickListener) {
        mListenerCancel = clickListener;
    }

    /**
     * isTry is true for the retry button and false for the forgot-password link.
     */
    public interface OnClickListener {

        void onClick(DialogInterface dialog, boolean isTry);
    }

}
