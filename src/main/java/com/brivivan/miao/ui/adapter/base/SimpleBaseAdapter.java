/*
 * A generic ListView adapter that owns a changeable item list and reuses row views. getView
 * inflates getItemResId() only when no recycled view is passed in, stores a ViewHolder in the
 * view's tag, and hands the row, the holder and the item to the subclass's onBindViewHolder. The
 * ViewHolder caches findViewById results by id in a SparseArray, so each id is searched once per
 * row view. replaceAll and clearData change the list in place and then refresh the list.
 */
package com.brivivan.miao.ui.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: each row inflates getItemResId() once, keeps its views in a
 * ViewHolder and is filled by onBindViewHolder.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public SimpleBaseAdapter(Context context, List<T> data) {
        this.mContext = context;
        // The caller's list is kept as it is, so replaceAll and clearData change that same list. A
        // null argument becomes a new empty list.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract int getItemResId();

    public abstract void onBindViewHolder(int position, View convertView, ViewHolder holder, T item);

    /** Shows list instead of the current items. */
    public void replaceAll(List<T> list) {
        mData.clear();
        // A null list leaves the adapter empty.
        if (list != null)
            mData.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemResId(), parent, false);
            holder = new ViewHolder(convertView);
            // The tag ties the holder to its row view, so a recycled view brings its cached
            // lookups back with it.
            convertView.setTag(holder);
        } else {
            // A recycled view is taken to carry the ViewHolder tag that was set when it was
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        onBindViewHolder(position, convertView, holder, getItem(position));
        return convertView;
    }

    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                // An id that is not found stores null, and get returns null for it, so the search
                // runs again on the next call.
                views.put(id, view);
            }
            // The cast is unchecked, so asking for the wrong view type fails with a
            // ClassCastException where the caller assigns the result.
            return (V) view;
        }
    }
}
