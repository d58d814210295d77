/*
 * Shows the camera guide layout across the full screen width with a 0.75 dim, and closes it on a
 * tap on its root view or outside it.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brivivan.miao.R;

public class DialogCameraGuide extends BaseDialog {

    public DialogCameraGuide(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Avoids cancelling a dialog that is already closed.
        if (this.isShowing()) {
            this.cancel();
        }
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_camera_guide);
        setCanceledOnTouchOutside(true);
        this.mWidthScale = 1.0f;
        this.mDimAmount = 0.75f;
    }

    @Override
    protected void initView() {
        getView(R.id.dialog_root).setOnClickListener(this);
    }
}
