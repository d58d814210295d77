/*
 * Builds a 96 dp face image, a line naming the other user and two buttons, in that order. The face
 * loads asynchronously from the image host plus the user's face path, and only when that path is
 * non-empty; otherwise the image stays blank. Both buttons close the dialog until a listener is
 * set, which replaces that closing.
 */
package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A new mutual match: the other's face and name, "chat now" and "later".
 */
public class LuckMatchDialog extends SimpleDialog {
    private final Button positive;
    private final Button negative;

    public LuckMatchDialog(Context context, UserInformation info) {
        super(context);
        ImageView face = new ImageView(context);
        body.addView(face, new LinearLayout.LayoutParams(dp(96), dp(96)));
        // A null info gives the name "TA" and skips the face load.
        String name = info == null ? "TA" : info.getNickname();
        addText("你和" + name + "互相喜欢了", 18);
        if (info != null && info.getFace() != null && info.getFace().length() > 0) {
            ImageLoader.getInstance().displayImage(ApiUrls.IMAGE_HOST + info.getFace(), face,
                    ViewUtils.getDisplayOptions(R.drawable.white_shape, 360));
        }
        positive = addButton("马上聊天", dismissing());
        negative = addButton("继续滑动", dismissing());
    }

    /**
     * The new listener must call dismiss itself if the dialog should close.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }
}
