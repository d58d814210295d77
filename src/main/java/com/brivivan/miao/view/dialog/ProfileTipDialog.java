/*
 * Builds a column of an 80 dp face, a title, a subtitle, a content text, a hidden link button and
 * an action button, in that order. Callers fill the parts through setters. The link appears only
 * once setLinkButton is called, and the face either loads from the image host or is hidden. Both
 * buttons close the dialog until a listener replaces that.
 */
package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Asks the user to mend the profile: the user's face, titles, a hint or text, a help link and
 * one action button.
 */
public class ProfileTipDialog extends SimpleDialog {
    private final ImageView face;
    private final TextView title;
    private final TextView subtitle;
    private final TextView content;
    private final Button link;
    private final Button button;

    public ProfileTipDialog(Context context) {
        super(context);
        face = new ImageView(context);
        body.addView(face, new LinearLayout.LayoutParams(dp(80), dp(80)));
        title = addText("", 18);
        subtitle = addText("", 15);
        content = addText("", 14);
        link = addButton("", dismissing());
        link.setVisibility(View.GONE);
        button = addButton("确定", dismissing());
    }

    public void setTitles(String title, String subtitle) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
    }

    public void setTitleText(String text) {
        title.setText(text);
        // This single-title form hides the subtitle, and a later setTitles does not show it again.
        subtitle.setVisibility(View.GONE);
    }

    /**
     * setHint and setContent write the same text view, so the later call wins.
     */
    public void setHint(String text) {
        content.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setUserInformation(UserInformation info) {
        // With no info or an empty face path, the image is left as it is.
        if (info != null && info.getFace() != null && info.getFace().length() > 0) {
            ImageLoader.getInstance().displayImage(ApiUrls.IMAGE_HOST + info.getFace(), face,
                    ViewUtils.getDisplayOptions(R.drawable.white_shape, 360));
        }
    }

    public void hideUserFace() {
        face.setVisibility(View.GONE);
    }

    public void setLinkButton(View.OnClickListener listener, String text) {
        link.setText(text);
        link.setOnClickListener(listener);
        link.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the link, this button is never hidden, so only its text and listener change.
     */
    public void setButton(View.OnClickListener listener, String text) {
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
