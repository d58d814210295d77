/*
 * Shows an emoticon package's download state in the store list, using an inflated layout with an
 * image and a text line. The image's ClipDrawable fills to show progress, and the text line
 * carries a left icon. A flag set through setIsEpkgList controls the behaviour: while it is true,
 * the view stays fully filled with an empty label and the download icon, and progress updates are
 * ignored. IProgressCallback calls drive the view: showProgress fills the clip, and showStatus
 * shows or hides the view according to the package status.
 */
package com.brivivan.miao.ui.widget.down;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.EmoticonPkgInfo;

/**
 * 表情商店里，本地和线上的进度控件默认是一致的
 */
public class DownProgressViewList extends LinearLayout implements IProgressCallback {
    private TextView tvText;
    private ImageView ivProgress;
    private ClipDrawable mClipDrawable;

    /**
     * Starts true and init sets it true again, so the view keeps the list look until a caller
     * passes false.
     */
    private boolean mIsEpkgList = true;

    public DownProgressViewList(Context context) {
        super(context);
        init(context);
    }

    public DownProgressViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownProgressViewList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.progress_textview_view, this, true);
        ivProgress = (ImageView) findViewById(R.id.iv_progress);
        tvText = (TextView) findViewById(R.id.tv_text);
        setIsEpkgList(true);
    }

    public CharSequence getText() {
        return tvText == null ? null : tvText.getText();
    }

    public void setText(CharSequence text) {
        if (tvText != null) {
            tvText.setText(text);
        }
    }

    public void setLevel(int level) {
        if (ivProgress != null) {
            // The drawable is read again on each call rather than cached at init, so an image
            // later swapped into ivProgress is still the one updated.
            mClipDrawable = (ClipDrawable) ivProgress.getDrawable();
            if (mClipDrawable != null) {
                mClipDrawable.setLevel(level);
            }
        }
    }

    /**
     * 用于标识该view是否在 本地/线上的显示
     */
    public void setIsEpkgList(boolean isEpkgList) {
        // Passing false only stores the flag; visibility, level and text keep their last values.
        mIsEpkgList = isEpkgList;
        if (isEpkgList) {
            setVisibility(View.VISIBLE);
            // Level 10000 is the top of the ClipDrawable range, so the image shows uncropped.
            setLevel(10000);
            setText("");
            if (tvText != null) {
                tvText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_emo_down, 0, 0, 0);
            }
        }
    }

    /**
     * @param progress 取值在0-100之间
     */
    @Override
    public void showProgress(int progress) {
        if (!mIsEpkgList) {
            // Maps 0-100 onto the 0-10000 clip levels, e.g. 45 becomes 4500, about 45% revealed.
            setLevel(progress * 100);
        }
    }

    @Override
    public void showStatus(EmoticonPkgInfo info) {
        if (info != null) {
            switch (info.getmStatus()) {
                case 0:
                case 2:
                case 4:
                    // For status 0, 2 or 4 the list look is reapplied when the flag is set, and
                    // the view hides otherwise; any other status also hides it, and a null info
                    // changes nothing.
                    if (mIsEpkgList) {
                        setIsEpkgList(true);
                    } else {
                        setVisibility(View.GONE);
                    }
                    break;
                default:
                    setVisibility(View.GONE);
            }
        }
    }
}
