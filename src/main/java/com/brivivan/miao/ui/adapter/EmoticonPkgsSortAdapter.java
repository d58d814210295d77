package com.brivivan.miao.ui.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivivan.miao.im.db.DBConstants;
import com.brivivan.miao.ui.widget.draglistview.DragSortCursorAdapter;

/**
 * The user's downloaded sticker packages (newest datetime first) in a drag-sortable list. A
 * drop stores the new order by giving each package a datetime that falls with its position,
 * then reports dropComplete.
 */
public class EmoticonPkgsSortAdapter extends DragSortCursorAdapter {

    private final Context context;

    public EmoticonPkgsSortAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.context = context;
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        long now = System.currentTimeMillis();
        for (int i = 0; i < getCount(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("datetime", now - i);
            context.getContentResolver().update(DBConstants.EMOTICON_LIST_UPDATE_URI, cv, "_id=?",
                    new String[]{String.valueOf(getItemId(i))});
        }
        if (mOnDropCompleteListener != null)
            mOnDropCompleteListener.dropComplete();
    }
}
