/*
 * Binds picture entries into a list of thumbnails, each with a checkbox. Each thumbnail is sized
 * in one of two ways: fixed to the panel height with the picture's own aspect, or as an equal
 * square about a third of the screen wide. Checked state comes from a sparse array keyed by row
 * position; the caller passes it in, or it is created empty. The adapter only reads that array.
 * Checkbox taps go through one shared click listener, which reads the position tag and hands
 * position, new state and the box to the registered OnCheckBoxClickListener, which has to update
 * the selection itself.
 */
package com.brivivan.miao.ui.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.MsgPicInfo;
import com.brivivan.miao.ui.adapter.base.SimpleBaseAdapter;
import com.brivivan.miao.utils.DensityUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MsgBottomPicAdapter extends SimpleBaseAdapter<MsgPicInfo> {
	private int height;
	/**
	 * -1 means the square side has not been worked out yet; it is computed on the first square
	 * bind and reused for all later rows.
	 */
	private int mWidth = -1;
	private SparseArray<MsgPicInfo> mSelectedArr;
	private boolean isSquare = true;

	private OnCheckBoxClickListener listener;
	public void setOnCheckBoxClickListener(OnCheckBoxClickListener listener) {
		this.listener = listener;
	}

	/**
	 * One instance serves every row; it does nothing unless the view carries an Integer position
	 * tag, a listener is registered and the view is a CheckBox.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object obj = v.getTag(R.id.tag_position);
			if (null != obj && obj instanceof Integer && listener != null) {
				int pos = (int) obj;
				if (v instanceof CheckBox) {
					CheckBox cb = (CheckBox) v;
					// By the time onClick runs the CheckBox has already toggled, so isChecked is
					// the state after the tap.
					listener.onClickCB(pos, cb.isChecked(), cb);
				}
			}
		}
	};

	public MsgBottomPicAdapter(Activity activity, ArrayList<MsgPicInfo> datas, SparseArray<MsgPicInfo> array, boolean square) {
		super(activity, datas);
		mSelectedArr = array == null ? new SparseArray<MsgPicInfo>(10) : array;
		height = activity.getResources().getDimensionPixelSize(
				R.dimen.msg_bottom_func_panels_height);
		isSquare = square;
	}


	@Override
	public int getItemResId() {
		return R.layout.msg_bottom_pic_item;
	}

	@Override
	public void onBindViewHolder(int position, View convertView, ViewHolder holder, MsgPicInfo data) {
		ImageView ivPic = holder.getView(R.id.iv_pic);
		CheckBox cbItem = holder.getView(R.id.cb_item);
		// Views are recycled, so the checked state is reset from the selection array on every
		// bind; keys in that array must be row positions.
		cbItem.setChecked(mSelectedArr.get(position,null) != null);
		// The tag is rewritten on every bind so a recycled checkbox reports its current row, not
		// the one it was first bound to.
		cbItem.setTag(R.id.tag_position,position);
		cbItem.setOnClickListener(clickListener);
		if (!isSquare) {
			float rotate;
			// The ratio is the picture's width over its height as shown, keeping its aspect (the
			// sides swap for a picture turned by 90 or 270 degrees). For example, 300x600 gives
			// 0.5, and a 200px panel height gives a 100px width.
			if (data.getOrientation() % 180 == 0) {
				rotate = data.getWidth() / (float) data.getHeight();
			} else {
				rotate = data.getHeight() / (float) data.getWidth();
			}

			int width = (int) (height * rotate);
			ivPic.getLayoutParams().width = width;
		}else {
			if (mWidth == -1){
				// Screen width minus 16dp, split in three with integer division; for example a
				// 1080px screen at 3x density gives (1080 - 48) / 3 = 344px.
				mWidth = (DensityUtils.SCREEN_WIDTH_PIXELS - DensityUtils.dip2px(mContext,16)) / 3;
			}
			ivPic.getLayoutParams().width = mWidth;
			ivPic.getLayoutParams().height = mWidth;
		}

		// The entry holds a local file path, so it is turned into a file URI for the image loader.
		ImageLoader.getInstance().displayImage("file://"+data.getPath(),ivPic);
	}
	public interface OnCheckBoxClickListener {
		void onClickCB(int pos, boolean isCheck,CheckBox checkBox);
	}




}
