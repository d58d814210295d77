/*
 * Image view that reports download progress by setting the level of its own drawable and is
 * visible only while the package status is 3.
 */
package com.brivivan.miao.ui.widget.down;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brivivan.miao.entity.EmoticonPkgInfo;

public class MyProgressImageView extends ImageView implements IProgressCallback {

    private ClipDrawable mClipDrawable ;

    public MyProgressImageView(Context context) {
        super(context);
    }

    public MyProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLevel(int level){


        // The current image must be a ClipDrawable set before the first call, since it is cast and
        // used directly.
        mClipDrawable = (ClipDrawable) getDrawable();
        mClipDrawable.setLevel(level);
    }



    @Override
    public void showProgress(int progress) {
        // Maps 0-100 to levels 0-10000, so 75 gives 7500.
        setLevel(progress*100);
    }

    @Override
    public void showStatus(EmoticonPkgInfo info) {
        if (info != null) {
            switch (info.getmStatus()) {
                case 3:
                    setVisibility(View.VISIBLE);
                    break;
                default:
                    setVisibility(View.GONE);
            }
        }
    }
}
