/*
 * Builds its row in code: a title that fills the remaining width and a checkbox at the end, with
 * 15 dp side padding and a 45 dp minimum height. The view is the checkbox's own change listener.
 * fromCode is raised around programmatic changes so onCheckedChanged can tell them apart from the
 * user's taps.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Settings row: a title and a switch. Only a change made by the user is reported to the
 * OnCheckChangedListener, with this view (and so its id) as the button.
 */
public class SettingNotifiyItemView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private final TextView tvTitle;
    private final CheckBox cbSwitch;
    private OnCheckChangedListener listener;
    private boolean fromCode;

    public SettingNotifiyItemView(Context context) {
        this(context, null);
    }

    public SettingNotifiyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 15 dp in pixels, reused for the side padding and, times three, for the 45 dp minimum
        // height.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(pad * 3);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(0xFF333333);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cbSwitch = new CheckBox(context);
        cbSwitch.setOnCheckedChangeListener(this);
        // Zero width with weight 1 lets the title take all space the checkbox leaves, pushing the
        // switch to the right end.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(cbSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTextTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTextTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTextTitleSize(float sp) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public boolean isChecked() {
        return cbSwitch.isChecked();
    }

    /** Sets the switch without telling the listener. */
    public void setChecked(boolean checked) {
        // CheckBox calls onCheckedChanged inside setChecked, so the callback sees the flag raised
        // and skips the listener; setting the current value triggers no callback at all.
        fromCode = true;
        cbSwitch.setChecked(checked);
        fromCode = false;
    }

    public void setonCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Passes this row rather than the inner CheckBox, so one listener shared by several rows
        // can tell them apart by getId().
        if (!fromCode && listener != null)
            listener.onCheckChangedListener(this, isChecked);
    }

    public interface OnCheckChangedListener {
        void onCheckChangedListener(android.view.View buttonView, boolean isChecked);
    }
}
