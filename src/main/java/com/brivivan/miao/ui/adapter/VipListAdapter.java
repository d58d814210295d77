/*
 * Feeds an ExpandableListView one group that holds every top-up product as a child, and tracks the
 * chosen child in selected. The constructor picks the first product whose recommended flag is 1,
 * or else index 0. Tapping a child row stores its position and calls the overridden
 * notifyDataSetChanged, which redraws the check marks and then calls the OnNotifyChanged listener
 * so the host can read getSelectedInfo. An empty list gives zero groups and no selection.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.TopUpInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP tiers as one expandable group. A tap on a tier selects it; the recommended tier (or
 * the first) starts selected. Each data change is reported to OnNotifyChanged.
 */
public class VipListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<TopUpInfo> products;
    /**
     * The value -1 means no selection, and it stays that way only when the product list is empty.
     */
    private int selected = -1;
    private OnNotifyChanged onNotifyChanged;

    public VipListAdapter(Context context, List<TopUpInfo> products) {
        this.context = context;
        this.products = products == null ? new ArrayList<TopUpInfo>() : products;
        for (int i = 0; i < this.products.size(); i++) {
            // For recommended flags [0, 1, 1] the selection is index 1, because the loop stops at
            // the first match.
            if (this.products.get(i).getRecommended() == 1) {
                selected = i;
                break;
            }
        }
        if (selected == -1 && !this.products.isEmpty())
            selected = 0;
    }

    public void setOnNotifyChanged(OnNotifyChanged listener) {
        this.onNotifyChanged = listener;
    }

    public TopUpInfo getSelectedInfo() {
        // Returns null for the -1 state or for any index outside the current list.
        return selected >= 0 && selected < products.size() ? products.get(selected) : null;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // This runs on every data change, each row tap included, so the listener hears about
        // selection changes through it.
        if (onNotifyChanged != null)
            onNotifyChanged.onNotifyChanged();
    }

    @Override
    public int getGroupCount() {
        // An empty list has no group at all, so no header row is drawn above nothing.
        return products.isEmpty() ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return products.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The single group's object is the whole product list.
        return products;
    }

    @Override
    public TopUpInfo getChild(int groupPosition, int childPosition) {
        return products.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_list_group, parent, false);
        // The group row binds no data, so a recycled view is returned unchanged.
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_list_child, parent, false);
        TopUpInfo info = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_vip_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_vip_describe)).setText(info.getDescribe());
        ((TextView) convertView.findViewById(R.id.tv_vip_price)).setText(context.getString(R.string.ui_price, info.getPrice()));
        ((ImageView) convertView.findViewById(R.id.iv_vip_select)).setVisibility(childPosition == selected ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on each bind because convertView may be recycled from another row,
        // and the listener must capture this row's childPosition.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = childPosition;
                // Redraws every row so that only the new position shows the select icon, then
                // reports the change through OnNotifyChanged.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface OnNotifyChanged {
        void onNotifyChanged();
    }
}
