/*
 * Builds the shared row in code and stores the Rows object as the root's tag, so of() can recover
 * it from a recycled view. The face is 48dp and shows either a placeholder or a host image. The
 * middle column takes the leftover width. The badge and picture start hidden and are shown by
 * their setters.
 */
package com.brivivan.miao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The list rows of the older screens, built in code: a round face on the left, a title and a
 * line of text, and an optional picture or badge on the right.
 */
final class Rows {
    final LinearLayout root;
    final ImageView face;
    final TextView title;
    final TextView text;
    final TextView badge;
    final ImageView picture;

    Rows(Context context) {
        int pad = ViewUtils.dpToPx(context, 10);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        face = new ImageView(context);
        int size = ViewUtils.dpToPx(context, 48);
        root.addView(face, new LinearLayout.LayoutParams(size, size));
        LinearLayout col = new LinearLayout(context);
        col.setOrientation(LinearLayout.VERTICAL);
        col.setPadding(pad, 0, pad, 0);
        title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        text = new TextView(context);
        text.setTextSize(13);
        text.setTextColor(Color.rgb(0x88, 0x88, 0x88));
        text.setMaxLines(2);
        col.addView(title);
        col.addView(text);
        // Width 0 with weight 1 makes the text column fill the space between the face and the
        // badge or picture.
        root.addView(col, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
        badge.setPadding(pad / 2, 0, pad / 2, 0);
        // Stays hidden until setBadge gets a positive count.
        badge.setVisibility(View.GONE);
        root.addView(badge);
        picture = new ImageView(context);
        picture.setVisibility(View.GONE);
        root.addView(picture, new LinearLayout.LayoutParams(size, size));
        // This tag is how of() recognises a row built here; a convertView from anywhere else gets
        // a fresh Rows.
        root.setTag(this);
    }

    static Rows of(Context context, View convertView) {
        // Reuses the row only when the tag is a Rows; a null convertView or any other tag builds a
        // new one.
        return convertView != null && convertView.getTag() instanceof Rows ? (Rows) convertView.getTag() : new Rows(context);
    }

    void setFace(String path) {
        if (path == null || path.length() == 0) {
            // An empty path resets the face to the placeholder, so a recycled row does not keep an
            // earlier face.
            face.setImageResource(R.drawable.white_shape);
        } else {
            ImageLoader.getInstance().displayImage(ApiUrls.IMAGE_HOST + path, face,
                    ViewUtils.getDisplayOptions(R.drawable.white_shape, 360));
        }
    }

    void setPicture(String path) {
        if (path == null || path.length() == 0) {
            picture.setVisibility(View.GONE);
        } else {
            picture.setVisibility(View.VISIBLE);
            // Paths starting with http or file: are used as they are; any other path is taken as
            // relative to IMAGE_HOST.
            ImageLoader.getInstance().displayImage(path.startsWith("http") || path.startsWith("file:") ? path : ApiUrls.IMAGE_HOST + path,
                    picture, ViewUtils.getImageOptions());
        }
    }

    void setBadge(int count) {
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The text is set even while the badge is hidden; for example, a count of 0 stores "0" but
        // shows nothing.
        badge.setText(String.valueOf(count));
    }
}
