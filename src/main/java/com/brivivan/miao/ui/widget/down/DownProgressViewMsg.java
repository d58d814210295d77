/*
 * Renders the download button for an emoticon package shown inside a message. It reuses the shared
 * progress layout, swapping in a message background and a clip drawable, and adds a text label. It
 * starts with an empty clip and the "下载" label. showProgress fills the clip, and showStatus
 * switches between an enabled, reset download button and a disabled, blank one. Text and icon are
 * changed together through set.
 */
package com.brivivan.miao.ui.widget.down;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.EmoticonPkgInfo;

/**
 * 消息里的表情包下载进度控件
 */
public class DownProgressViewMsg extends LinearLayout implements IProgressCallback {
    private TextView tvText;
    private ImageView ivProgress;

    public DownProgressViewMsg(Context context) {
        super(context);
        init(context);
    }

    public DownProgressViewMsg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownProgressViewMsg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.progress_textview_view, this, true);
        ivProgress = (ImageView) findViewById(R.id.iv_progress);
        tvText = (TextView) findViewById(R.id.tv_text);
        // The image is installed before setLevel(0) runs, so that level lands on this clip
        // drawable.
        if (ivProgress != null) {
            ivProgress.setBackgroundResource(R.drawable.emo_btn_down_msg_bg);
            ivProgress.setImageResource(R.drawable.emo_progress_msg_clip_blue_loading);
        }
        setLevel(0);
        set("下载", 0);
    }

    public CharSequence getText() {
        return tvText == null ? null : tvText.getText();
    }

    public void setText(CharSequence text) {
        if (tvText != null) {
            tvText.setText(text);
        }
    }

    /**
     * 设置左边图标
     *
     * @param resIdDrawableLeft
     */
    public void setTextDrawableLeft(int resIdDrawableLeft) {
        if (tvText != null) {
            // A resource id of 0 removes the left icon, which is how set clears it.
            tvText.setCompoundDrawablesWithIntrinsicBounds(resIdDrawableLeft, 0, 0, 0);
        }
    }

    /**
     * 设置文字和图标
     *
     * @param text
     * @param resIdDrawableLeft
     */
    private void set(String text, int resIdDrawableLeft) {
        setText(text);
        setTextDrawableLeft(resIdDrawableLeft);
    }

    public void setLevel(int level) {
        if (ivProgress != null) {
            // Held as a plain Drawable, so no cast is needed; setLevel is defined on every
            // drawable, and only level-aware ones such as a clip visibly change.
            Drawable mClipDrawable = ivProgress.getDrawable();
            if (mClipDrawable != null) {
                mClipDrawable.setLevel(level);
            }
        }
    }

    @Override
    public void showProgress(int progress) {
        // Progress 0-100 becomes level 0-10000, e.g. 30 gives 3000.
        setLevel(progress * 100);
    }

    @Override
    public void showStatus(EmoticonPkgInfo info) {
        if (info != null) {
            switch (info.getmStatus()) {
                // Status 0 or 2 re-enables the view and resets it to an empty clip with the
                // download label; every other status blanks the label and disables it. A null info
                // leaves it unchanged.
                case 0:
                case 2:
                    setEnabled(true);
                    setLevel(0);
                    set("下载", 0);
                    break;
                default:
                    set("", 0);
                    setEnabled(false);
                    break;
            }
        }
    }
}
