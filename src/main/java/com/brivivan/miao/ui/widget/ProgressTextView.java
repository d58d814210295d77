/*
 * A download button that shows a text label over a clipped progress image and updates through the
 * progress callback interface. showProgress forwards to setText, which picks the label, enabled
 * state and background from the percentage, then sets the clip level of the image's drawable.
 * Status callbacks are ignored.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.EmoticonPkgInfo;
import com.brivivan.miao.ui.widget.down.IProgressCallback;

public class ProgressTextView extends LinearLayout implements IProgressCallback {

    private ImageView ivProgress;
    private TextView tvText;

    private ClipDrawable mClipDrawable;

    public ProgressTextView(Context context) {
        super(context);
        init(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.emotion_detail_progress_textview_view, this, true);

        ivProgress = (ImageView) findViewById(R.id.iv_progress);
        tvText = (TextView) findViewById(R.id.app_instal_progress);
    }

    /**
     * 0 means not started, so the button is enabled and offers download; 100 means finished; any
     * value in between shows the percentage and disables the button.
     */
    public void setText(int progress) {
        if (progress == 0) {
            setEnabled(true);
            tvText.setText("下载");
            ivProgress.setBackgroundResource(R.drawable.progress_press_bg);
        } else if (progress == 100) {
            setEnabled(false);
            tvText.setText("已下载");
            ivProgress.setBackgroundResource(R.drawable.progress_normal_bg);
        } else {
            setEnabled(false);
            tvText.setText(progress + "%");
            ivProgress.setBackgroundResource(R.drawable.progress_normal_bg);
        }

        // The image's drawable must be a ClipDrawable, otherwise this cast throws.
        mClipDrawable = (ClipDrawable) ivProgress.getDrawable();
        // Clip levels run from 0 to 10000, so a percentage times 100 maps onto them; 45 gives
        // 4500, which reveals 45 percent, while 100 is reset to 0 so a finished item shows no
        // fill.
        progress = (progress == 100) ? 0 : progress;
        mClipDrawable.setLevel(progress * 100);
    }

    public String getText() {
        // The cast assumes the text is a String, as the plain strings set by setText are.
        return (String) tvText.getText();
    }

    @Override
    public void showProgress(int progress) {
        setText(progress);
    }

    @Override
    public void showStatus(EmoticonPkgInfo pkgInfo) {
    }
}
