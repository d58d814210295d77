/*
 * Builds a fixed RecyclerView list from the vip_privilege_names string array, making one
 * VipPrivilegeInfo per name, all with the same mipmap icon. Each item is bound to a single
 * TextView, with its icon drawn above the text. The list is filled once in the constructor and is
 * not changed afterwards.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.VipPrivilegeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP privileges, in the order of the description pages VipActivity opens for them.
 */
public class VipPrivilegeAdapter extends RecyclerView.Adapter<VipPrivilegeAdapter.Holder> {

    private final Context context;
    private final List<VipPrivilegeInfo> privileges = new ArrayList<>();

    public VipPrivilegeAdapter(Context context) {
        this.context = context;
        for (String name : context.getResources().getStringArray(R.array.vip_privilege_names)) {
            privileges.add(new VipPrivilegeInfo(R.mipmap.icon_buy_vip_conform, name));
        }
    }

    public VipPrivilegeInfo getItem(int position) {
        // Any position outside 0 to size - 1, including -1, gives null instead of throwing.
        if (position < 0 || position >= privileges.size())
            return null;
        return privileges.get(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_vip_privilege, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VipPrivilegeInfo info = privileges.get(position);
        holder.tvName.setText(info.getName());
        // The icon goes in the top slot, the second argument, so it sits above the name. A 0 in
        // the other slots means no drawable there.
        holder.tvName.setCompoundDrawablesWithIntrinsicBounds(0, info.getIcon(), 0, 0);
    }

    @Override
    public int getItemCount() {
        return privileges.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvName;

        Holder(View itemView) {
            super(itemView);
            // The view is looked up once per holder and then reused on every bind.
            tvName = (TextView) itemView.findViewById(R.id.tv_vip_privilege);
        }
    }
}
