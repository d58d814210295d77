/*
 * Fills a grid of bubble choices, one cell per BubbleShopInfo, and loads each preview image
 * through Universal Image Loader. A single selected position, set with setSelect, shows a
 * selection marker on that cell only. Items whose bubble type is 1 show an extra label. Cell views
 * are recycled with a ViewHolder kept in each view's tag.
 */
package com.brivivan.miao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.BubbleShopInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BubbleAdapter extends BaseAdapter {

    class ViewHolder {
        private ImageView mBubblePrv;
        private ImageView mBubbleSelsct;
        private TextView mtextViewVip;
    }

	private LayoutInflater inflater;
	private List<BubbleShopInfo> data;
    private DisplayImageOptions option;

    private int size=0;
    /**
     * This is the position of the highlighted cell and defaults to the first item.
     */
    private int select=0;

	public BubbleAdapter(Context context,List<BubbleShopInfo>data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bubble_grid_item, null);
			viewHolder.mBubblePrv = (ImageView) convertView.findViewById(R.id.bubble_item_prv);
			viewHolder.mBubbleSelsct = (ImageView)convertView. findViewById(R.id.bubble_item_select);
            viewHolder.mtextViewVip=(TextView)convertView.findViewById(R.id.bubble_item_vip);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        BubbleShopInfo model= data.get(position);

		if (model != null) {
            // The options are built on first use and reused for every later cell.
            if(option==null){
                option=getOption();
            }
            ImageLoader.getInstance().displayImage(model.getBubble_preview(), viewHolder.mBubblePrv,option);

			// Both checks set visibility in each branch, so a recycled cell never keeps a stale
			// marker or label.
			if(select==position){
                viewHolder.mBubbleSelsct.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mBubbleSelsct.setVisibility(View.GONE);
            }
            if(model.getBubble_type()==1){
                viewHolder.mtextViewVip.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mtextViewVip.setVisibility(View.GONE);
            }

		}
		return convertView;
	}

    public void setSelect(int pos){
        // This only stores the index. Cells already on screen change only when getView runs again,
        // for example after notifyDataSetChanged.
        select=pos;
    }

    private DisplayImageOptions getOption(){
        // Images are cached in memory and on disk and scaled down by whole-number factors. An
        // empty or failing URI shows the default placeholder.
        DisplayImageOptions option=new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.mipmap.app_default_middle)
                .showImageOnFail(R.mipmap.app_default_middle)
                .build();
        return option;
    }

}
