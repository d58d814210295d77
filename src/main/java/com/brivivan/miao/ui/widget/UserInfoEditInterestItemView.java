/*
 * A profile-edit row that lists interests as tags, or shows a hint text when there are none. init
 * inflates the layout, adds it as a full-size child and caches the views. onInterceptTouchEvent
 * then claims every touch, so the row reacts as one unit. The string overload of setTagList keeps
 * the given list for getTags and builds coloured tags through intTagView; the Tag overload shows
 * tags as given and keeps nothing.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.interfaces.EColor;
import com.brivivan.miao.ui.widget.label.Tag;
import com.brivivan.miao.ui.widget.label.TagListView;

import java.util.ArrayList;

public class UserInfoEditInterestItemView extends RelativeLayout {

    private ImageView imgIcon;
    private TagListView tagListView;
    private TextView tvDes;
    private View vDividerTop;
    private View vDividerBottom;
    private View vArrow;

    private ArrayList<String> infos;

    public UserInfoEditInterestItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoEditInterestItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View v = View.inflate(context, R.layout.layout_userinfo_interest_item, null);
        imgIcon = (ImageView) v.findViewById(R.id.interest_item_icon);
        tagListView = (TagListView) v.findViewById(R.id
                .interest_item_tagView);
        tvDes = (TextView) v.findViewById(R.id.tv_des);
        vArrow=v.findViewById(R.id.userinfo_edit_arrow_img);
        vDividerTop = v.findViewById(R.id.userinfo_edit_line_top);
        vDividerBottom = v.findViewById(R.id.userinfo_edit_line_bottom);

        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addStatesFromChildren();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch stream from the children, so only this view's own touch
        // handling and click listener see the events.
        return true;
    }

    public void setImageResource(int rid) {
        imgIcon.setImageResource(rid);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imgIcon.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable draw) {
        imgIcon.setImageDrawable(draw);
    }

    // 0.显示 4.期间隐藏但保留位置 8.完全隐藏
    public void setArrowVisibility(int visibility) {
        vArrow.setVisibility(visibility);
    }

    public void setDividerVisibility(int visibility) {
        vDividerTop.setVisibility(visibility);
        vDividerBottom.setVisibility(visibility);
    }

    public void setTagList(int iconId, int hintDesId, ArrayList<String> tag, EColor e) {
        setImageResource(iconId);
        // The previously passed list is emptied in place, so a caller still holding it will see it
        // as empty. The same list passed again is kept as it is.
        if (infos != null && infos != tag) {
            infos.clear();
        }
        // The field now refers to the caller's own list, and getTags returns that same object, so
        // any later change by either side is seen by both.
        infos = tag;
        // The row is made visible only when there are tags; with a null or empty list, its current
        // visibility stays as it was and only the hint is shown.
        if (tag != null && tag.size() > 0) {
            setVisibility(View.VISIBLE);
            tvDes.setVisibility(View.GONE);
            tagListView.setVisibility(View.VISIBLE);
            intTagView(tag, e);
        } else {
            // hintDesId must be a string resource id.
            tvDes.setText(hintDesId);
            tvDes.setVisibility(View.VISIBLE);
            tagListView.setVisibility(View.GONE);
        }

    }

    /**
     * Leaves infos, the icon and the tag colours unchanged, so getTags still returns the last
     * string list.
     */
    public void setTagList(int hintDesId, ArrayList<Tag> tags) {
        if (tags != null && tags.size() > 0) {
            tvDes.setVisibility(View.GONE);
            tagListView.setVisibility(View.VISIBLE);
            tagListView.setDeleteMode(false);
            tagListView.setTagTextSize(16f);
            tagListView.setTags(tags, false);
        } else {
            tvDes.setText(hintDesId);
            tvDes.setVisibility(View.VISIBLE);
            tagListView.setVisibility(View.GONE);
        }

    }

    public void setIconVisibility(int visibility) {
        imgIcon.setVisibility(visibility);
    }

    /**
     * Each string becomes a Tag marked selected and checked, with its title coloured by the EColor
     * value; color must be non-null because its getters are always called.
     */
    private void intTagView(ArrayList<String> data, EColor color) {
        ArrayList<Tag> tags = new ArrayList<>();
        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                Tag t = new Tag();
                t.setTitle(data.get(i));
                t.setSelect(true);
                t.setChecked(true);
                t.setTitleColorResId(color.getValue());
                tags.add(t);
            }
        }
        // The same EColor sets every tag's background and text colour, so all tags in the row
        // share one colour scheme.
        tagListView.setTagViewBackgroundRes(color.getTagBg());
        tagListView.setTagViewTextColorRes(color.getValue());
        tagListView.setDeleteMode(false);
        tagListView.setTagTextSize(16f);
        tagListView.setTags(tags, false);

    }

    public ArrayList<String> getTags() {
        return infos;
    }
}
