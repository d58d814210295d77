/*
 * Builds a full-width menu at the bottom of the screen from four TextViews and a cancel view,
 * sliding in with roll_anim_style. Each item's visibility and text are kept in parallel arrays
 * indexed 0 to 3 in IDS order, so the setters work before the views exist. apply copies one slot
 * to its view once initView has found it. Every click, cancel included, first dismisses the menu
 * and then maps the view id through IDS to POSITIONS.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.interfaces.IMenuItemClickListerer;

/**
 * Bottom menu with up to four items and a cancel row. A tap reports the item's position to the
 * listener: top -1, middle1 1, middle2 2, bottom -2; cancel only closes the menu.
 * Texts may be set before or after show().
 */
public class DialogMenu extends BaseDialog {

    /**
     * IDS and POSITIONS are parallel arrays: the view at index i reports POSITIONS[i], so
     * menu_middle2 at index 2 reports 2.
     */
    private static final int[] IDS = {R.id.menu_top, R.id.menu_middle1, R.id.menu_middle2, R.id.menu_bottom};
    private static final int[] POSITIONS = {-1, 1, 2, -2};

    private final TextView[] items = new TextView[4];
    /**
     * Every item is visible until a setter changes it.
     */
    private final int[] visibility = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE};
    /**
     * A null entry leaves the text that the layout gives.
     */
    private final String[] texts = new String[4];
    private IMenuItemClickListerer mListener;

    public DialogMenu(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_menu);
        setCanceledOnTouchOutside(true);
        mWidthScale = 1.0f;
        gravity = Gravity.BOTTOM;
        animId = R.style.roll_anim_style;
    }

    @Override
    protected void initView() {
        for (int i = 0; i < IDS.length; i++) {
            items[i] = (TextView) getView(IDS[i]);
            items[i].setOnClickListener(this);
            apply(i);
        }
        getView(R.id.menu_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        for (int i = 0; i < IDS.length; i++) {
            // The cancel view matches no entry, so a tap on it only dismisses.
            if (v.getId() == IDS[i] && mListener != null) {
                mListener.onMenuItemClick(POSITIONS[i]);
            }
        }
    }

    private void set(int index, int visible, String text) {
        visibility[index] = visible;
        texts[index] = text;
        apply(index);
    }

    private void apply(int index) {
        TextView item = items[index];
        // The view is null before initView, and the stored slot is applied then.
        if (item == null)
            return;
        item.setVisibility(visibility[index]);
        // A null text keeps the view's current text, so setSingleItemText hides the other rows
        // without clearing them.
        if (texts[index] != null)
            item.setText(texts[index]);
    }

    public void setMenuItemTopText(int visible, String text) {
        set(0, visible, text);
    }

    public void setMenuItemMiddle1Text(int visible, String text) {
        set(1, visible, text);
    }

    public void setMenuItemMiddle2Text(int visible, String text) {
        set(2, visible, text);
    }

    public void setMenuItemBottomText(int visible, String text) {
        set(3, visible, text);
    }

    /** Shows only the top item, which reports -1. */
    public void setSingleItemText(String text) {
        set(0, View.VISIBLE, text);
        set(1, View.GONE, null);
        set(2, View.GONE, null);
        set(3, View.GONE, null);
    }

    public void setOnMenuItemClickListener(IMenuItemClickListerer listener) {
        this.mListener = listener;
    }
}
