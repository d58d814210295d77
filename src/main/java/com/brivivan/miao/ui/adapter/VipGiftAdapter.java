/*
 * Feeds a RecyclerView with one item_vip_gift cell per VipPackage. onCreateViewHolder inflates the
 * cell, and the Holder looks up its picture and name views once. onBindViewHolder fills them from
 * the package's background URL and bg_name.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.VipPackage;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Horizontal row of the gift packages that come with VIP: picture and name.
 */
public class VipGiftAdapter extends RecyclerView.Adapter<VipGiftAdapter.Holder> {

    private final Context context;
    private final List<VipPackage> packages;

    public VipGiftAdapter(Context context, List<VipPackage> packages) {
        this.context = context;
        this.packages = packages;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the cell itself; the
        // parent still supplies the layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_vip_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VipPackage info = packages.get(position);
        // A null background clears the picture, so a recycled cell does not show the previous
        // package's image.
        if (info.getBackground() != null)
            holder.ivPic.setImageURI(Uri.parse(info.getBackground()));
        else
            holder.ivPic.setImageURI((Uri) null);
        holder.tvName.setText(info.getBg_name());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never asked for a position in it.
        return packages == null ? 0 : packages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView ivPic;
        final TextView tvName;

        Holder(View itemView) {
            super(itemView);
            ivPic = (SimpleDraweeView) itemView.findViewById(R.id.iv_vip_gift);
            tvName = (TextView) itemView.findViewById(R.id.tv_vip_gift);
        }
    }
}
