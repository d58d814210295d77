/*
 * RecyclerView adapter that builds each cell in code as a 60dp square CENTER_CROP ImageView. It
 * loads the frame with setImageURI from the list's string and forwards taps to the listener given
 * to setOnClickListener. The list is held as passed in, so changes to it appear only after the
 * owner notifies the adapter.
 */
package com.brivivan.miao.ui.video;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivivan.miao.utils.DensityUtils;

import java.util.List;

/**
 * Frames of the video being cut ("file://" paths), one 60dp square each, in a horizontal
 * strip; a tap reports the frame.
 */
public class VideoCutAdapter extends RecyclerView.Adapter<VideoCutAdapter.Holder> {

    private final List<String> list;
    private MyItemClickListener listener;

    public VideoCutAdapter(List<String> list) {
        this.list = list;
    }

    public void setOnClickListener(MyItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        // Converting dp to pixels keeps the square the same physical size at every screen density.
        int size = DensityUtils.dip2px(60);
        iv.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(iv);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ((ImageView) holder.itemView).setImageURI(Uri.parse(list.get(position)));
        // The listener is set again on every bind. It reads getAdapterPosition at tap time rather
        // than the bound position, so the index stays right after items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener != null)
                    listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }
}
