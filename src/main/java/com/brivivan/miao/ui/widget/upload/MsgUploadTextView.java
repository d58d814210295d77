/*
 * Shows an upload percentage as text and hides itself once the percentage leaves the 0 to 99 range
 * or a message status arrives.
 */
package com.brivivan.miao.ui.widget.upload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.ui.msg.IUploadProgress;

/**
 * Percentage shown over a picture message while it uploads; hidden when the upload ends.
 */
public class MsgUploadTextView extends TextView implements IUploadProgress {

    public MsgUploadTextView(Context context) {
        super(context);
    }

    public MsgUploadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showProgress(int percent) {
        // 100 and any negative value hide the view; for example, 42 shows "42%" and 100 hides it.
        if (percent >= 0 && percent < 100) {
            setText(percent + "%");
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void showStatus(MessageEntity msg) {
        // Any status, whatever the message, hides the percentage.
        setVisibility(GONE);
    }
}
