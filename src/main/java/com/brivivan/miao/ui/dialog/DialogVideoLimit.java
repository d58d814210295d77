/*
 * Shows a two-button prompt that back or a touch outside can cancel, and both buttons go to the
 * shared onClick.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brivivan.miao.R;

public class DialogVideoLimit extends BaseDialog {

    private View btnCancel;
    private Button btnSure;
    private OnBtnClickListener mBtnClickListener;

    /**
     * These are the callbacks for the right and left buttons, and the shown code always passes 1
     * to onSureClick.
     */
    public interface OnBtnClickListener {
        void onSureClick(int num);

        void onCancelClick();
    }

    public DialogVideoLimit(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_video_limit);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        mWidthScale = 0.95f;
        mDimAmount = 0.7f;
    }

    @Override
    protected void initView() {
        btnCancel = getView(R.id.dialog__left_btn);
        btnSure = (Button) getView(R.id.dialog_right_btn);
        btnCancel.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no listener, any click only dismisses. With a listener, the left button calls
        // onCancelClick, the right button calls onSureClick(1), and the dialog is dismissed after
        // the callback returns.
        if (mBtnClickListener == null) {
            dismiss();
        } else {
            switch (v.getId()) {
                case R.id.dialog__left_btn:
                    mBtnClickListener.onCancelClick();
                    break;
                case R.id.dialog_right_btn:
                    mBtnClickListener.onSureClick(1);
                    break;
                default:
                    break;
            }
            dismiss();
        }
    }

    /**
     * This can be set before or after show, because onClick reads the field at click time.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mBtnClickListener = listener;
    }

}
