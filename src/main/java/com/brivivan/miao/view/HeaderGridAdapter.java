package com.brivivan.miao.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Wraps a grid's adapter with header rows: each header fills a whole row (its view in the first
 * cell, empty cells after it), then the wrapped items follow.
 */
public class HeaderGridAdapter extends BaseAdapter {
    private final ArrayList<HeaderViewInfo> headers;
    private final ListAdapter adapter;
    private int numColumns = 1;

    public HeaderGridAdapter(ArrayList<HeaderViewInfo> headers, ListAdapter adapter) {
        this.headers = headers;
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }
    }

    public void setNumColumns(int numColumns) {
        if (numColumns > 0 && numColumns != this.numColumns) {
            this.numColumns = numColumns;
            notifyDataSetChanged();
        }
    }

    private int headerCells() {
        return headers.size() * numColumns;
    }

    @Override
    public int getCount() {
        return headerCells() + (adapter == null ? 0 : adapter.getCount());
    }

    @Override
    public Object getItem(int position) {
        if (position < headerCells()) {
            return position % numColumns == 0 ? headers.get(position / numColumns).data : null;
        }
        return adapter.getItem(position - headerCells());
    }

    @Override
    public long getItemId(int position) {
        return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
    }

    @Override
    public boolean isEnabled(int position) {
        if (position < headerCells()) {
            return position % numColumns == 0 && headers.get(position / numColumns).isSelectable;
        }
        return adapter.isEnabled(position - headerCells());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return (adapter == null ? 1 : adapter.getViewTypeCount()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCells()) {
            return headerViewType();
        }
        return adapter.getItemViewType(position - headerCells());
    }

    private int headerViewType() {
        return getViewTypeCount() - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < headerCells()) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            if (position % numColumns == 0) {
                View header = headers.get(position / numColumns).view;
                if (header.getParent() instanceof ViewGroup) {
                    ((ViewGroup) header.getParent()).removeView(header);
                }
                cell.addView(header);
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
            return cell;
        }
        return adapter.getView(position - headerCells(), convertView, parent);
    }
}
