/*
 * Adapts a cursor to a list that can be reordered by dragging, without touching the cursor.
 * positions maps each list position to a cursor row; getItem, getItemId and getView read through
 * it before calling the base adapter. drop moves one entry and refreshes the list, and swapCursor
 * resets the map to cursor order.
 */
package com.brivivan.miao.ui.widget.draglistview;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Cursor adapter whose rows can be reordered by a DragSortListView. The cursor is left as it is;
 * the adapter keeps the list position of every cursor row, and drop(from, to) moves one.
 */
public class DragSortCursorAdapter extends SimpleCursorAdapter {

    /**
     * positions.get(listPosition) is the cursor row shown there; it starts as 0, 1, 2 and so on.
     */
    private final List<Integer> positions = new ArrayList<>();
    protected onDropCompleteListener mOnDropCompleteListener;

    public DragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        resetPositions();
    }

    private void resetPositions() {
        positions.clear();
        Cursor c = getCursor();
        int count = c == null ? 0 : c.getCount();
        for (int i = 0; i < count; i++)
            positions.add(i);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = super.swapCursor(newCursor);
        // A new cursor restores cursor order, so earlier drops are lost.
        resetPositions();
        return old;
    }

    public void setOnDropCompleteListener(onDropCompleteListener listener) {
        this.mOnDropCompleteListener = listener;
    }

    /** The cursor position shown at list position. */
    public int getCursorPosition(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return positions.get(position);
    }

    public void drop(int from, int to) {
        // Ignores a drop onto its own row or any index outside the list, negative ones included.
        if (from == to || from < 0 || to < 0 || from >= positions.size() || to >= positions.size())
            return;
        // Remove, then insert at the target: [0,1,2,3] with drop(0,2) becomes [1,2,3], then
        // [1,2,0,3].
        positions.add(to, positions.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(positions.get(position));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(positions.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cursor row is passed to the base, which moves the cursor there and binds the view.
        return super.getView(positions.get(position), convertView, parent);
    }

    public interface onDropCompleteListener {
        void dropComplete();
    }
}
