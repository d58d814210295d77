/*
 * Text view that uses IProgressCallback only to show itself when the package status is 1 and to
 * hide for any other status; download progress is ignored.
 */
package com.brivivan.miao.ui.widget.down;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.entity.EmoticonPkgInfo;

public class EmoDelTextView extends TextView implements IProgressCallback {
    public EmoDelTextView(Context context) {
        super(context);
    }

    public EmoDelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoDelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param progress 取值在0-100之间
     */
    @Override
    public void showProgress(int progress) {
    }

    @Override
    public void showStatus(EmoticonPkgInfo info) {
        if (info != null) {
            // A null info leaves visibility untouched.
            switch (info.getmStatus()) {
                case 1:
                    setVisibility(View.VISIBLE);
                    break;
                default:
                    setVisibility(View.GONE);
            }
        }
    }
}
