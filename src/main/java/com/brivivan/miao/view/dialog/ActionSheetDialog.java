/*
 * Builds a bottom-anchored sheet with one button per item, followed by a cancel button that only
 * closes the sheet. Each item button reports its 1-based number to a sheet listener, and its label
 * and number to an item listener. Both listeners may be set at once, and both then run. A tap
 * closes the sheet by itself only when neither is set.
 */
package com.brivivan.miao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import java.util.List;

/**
 * A list of choices at the bottom of the screen and a cancel button. Choices are numbered from 1
 * in the order given.
 */
public class ActionSheetDialog extends SimpleDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public interface OnItemClickListener {
        void onItemClick(Dialog dialog, Object tag, int position);
    }

    private OnSheetItemClickListener sheetListener;
    private OnItemClickListener itemListener;

    public ActionSheetDialog(Context context, String[] items) {
        super(context);
        for (int i = 0; i < items.length; i++) {
            // Numbering starts at 1: items {"A","B"} report 1 and 2.
            addItem(items[i], i + 1);
        }
        addButton("取消", dismissing());
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public ActionSheetDialog(Context context, List<String> items) {
        // The list form copies into an array and goes through the same numbering.
        this(context, items.toArray(new String[0]));
    }

    private void addItem(final String text, final int which) {
        addButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetListener != null) {
                    sheetListener.onClick(which);
                }
                if (itemListener != null) {
                    itemListener.onItemClick(ActionSheetDialog.this, text, which);
                }
                // With any listener set the sheet stays open, so that listener must call dismiss
                // if the sheet should close.
                if (sheetListener == null && itemListener == null) {
                    dismiss();
                }
            }
        });
    }

    public void setOnItemClickListener(OnSheetItemClickListener listener) {
        this.sheetListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }
}
