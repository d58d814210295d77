/*
 * Shows a list of Tag models as TagView children, one per tag and in the same order. The views run
 * left to right and wrap to a new row when the next one would pass the right padding edge. Styling
 * set through the setters is read only when setTags builds the views, so it must be set before
 * that call. Each click first applies the delete or toggle rule to both the model and the view and
 * only then calls the listener, which therefore sees the new state. onMeasure and onLayout run the
 * same wrapping walk, the first to size the group and the second to place the children.
 */
package com.brivivan.miao.ui.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in rows that wrap. With setTags(tags, true) a tap on a selectable tag toggles
 * it (tag and view) and then reports it to the OnTagClickListener; otherwise the tags only show.
 * In delete mode a tap removes the tag instead.
 */
public class TagListView extends ViewGroup {

    /**
     * Kept in step with the child views: setTags fills both, and a delete-mode click removes the
     * tag from both. getTags returns this live list itself.
     */
    private final List<Tag> tags = new ArrayList<>();
    private final int spacing;
    private float textSize = 14;
    private int backgroundRes;
    private int textColorRes;
    private boolean deleteMode;
    private OnTagClickListener onTagClickListener;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels; it is the gap between tags and between rows and, scaled, the
        // padding inside each tag.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setTagTextSize(float sp) {
        this.textSize = sp;
    }

    public void setTagViewBackgroundRes(int res) {
        this.backgroundRes = res;
    }

    public void setTagViewTextColorRes(int res) {
        this.textColorRes = res;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> list, boolean clickable) {
        removeAllViews();
        tags.clear();
        if (list == null)
            return;
        for (Tag tag : list)
            addTag(tag, clickable);
    }

    private void addTag(final Tag tag, boolean clickable) {
        tags.add(tag);
        final TagView view = new TagView(getContext());
        view.setText(tag.getTitle());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // With 8 dp spacing at density 2 (16 px), this gives 24 px left and right and 8 px top and
        // bottom.
        view.setPadding(spacing * 3 / 2, spacing / 2, spacing * 3 / 2, spacing / 2);
        // A per-tag resource wins over the list-wide one; with 0 in both, the view keeps its
        // default.
        int bg = tag.getBackgroundResId() != 0 ? tag.getBackgroundResId() : backgroundRes;
        if (bg != 0)
            view.setBackgroundResource(bg);
        int color = tag.getTitleColorResId() != 0 ? tag.getTitleColorResId() : textColorRes;
        if (color != 0)
            view.setTextColor(getResources().getColorStateList(color));
        view.setChecked(tag.isChecked());
        if (clickable) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteMode is read at click time, so switching it later changes the
                    // behaviour of views already built.
                    if (deleteMode) {
                        tags.remove(tag);
                        removeView(view);
                    } else if (tag.isSelect()) {
                        tag.setChecked(!tag.isChecked());
                        view.setChecked(tag.isChecked());
                    }
                    if (onTagClickListener != null)
                        onTagClickListener.onTagClick(view, tag);
                }
            });
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, every tag fits in one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            maxWidth = Integer.MAX_VALUE;
        int x = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a tag wider than the whole row in place, so no empty row is
            // started before it.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // x includes a trailing gap after each tag, which is taken off again when tracking the
            // widest row.
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last row is added here because the loop adds a row's height only when the next row
        // starts. For example, two rows of 40 px with 16 px spacing and no padding give 40 + 16 +
        // 40 = 96.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrapping test as onMeasure, applied to the width actually given, so the rows
            // match the measured height.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }
}
