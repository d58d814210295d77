/*
 * Lets the user drag to reorder the current uid's emoticon packages with status 1, listed newest
 * datetime first. A completed drop reports changed=true to the caller, which then requeries its
 * own list.
 */
package com.brivivan.miao.ui.msg;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.im.db.DBConstants;
import com.brivivan.miao.ui.adapter.EmoticonPkgsSortAdapter;
import com.brivivan.miao.ui.widget.draglistview.DragSortCursorAdapter;
import com.brivivan.miao.ui.widget.draglistview.DragSortListView;
import com.brivivan.miao.utils.SPUtils;

/**
 * 我的表情编辑界面
 * 
 */
public class EmoticonSortActivity extends BaseActivity implements DragSortCursorAdapter.onDropCompleteListener {
	private EmoticonPkgsSortAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emoticon_sort_layout);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			Cursor cursor = mAdapter.getCursor();
			if (cursor != null) {
				cursor.close();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}

	}

	private void initView() {
		// 标题栏
		TextView tvTitle = (TextView) getView(R.id.tv_title);
		tvTitle.setText(R.string.emo_my_emo);
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setTextColor(getResources().getColor(R.color.colorBlack));
		getView(R.id.btn_back).setOnClickListener(this);
		// This screen has no confirm action; its result is reported from dropComplete instead.
		getView(R.id.btn_ok).setVisibility(View.INVISIBLE);

		DragSortListView lvList = (DragSortListView) getView(android.R.id.list);
		String uid = SPUtils.Impl.getUid();
		Cursor mCursor = getContentResolver().query(DBConstants.EMOTICON_LIST_QUERY_ALL_URI,
				null, "uid=? and status=?",
				new String[] { uid, String.valueOf(1) }, "datetime desc");
		// Maps epkg_title to the title view and epkg_download_icon_url to the icon view. The
		// cursor is reached through the adapter and closed in onDestroy.
		mAdapter = new EmoticonPkgsSortAdapter(this, R.layout.emo_pkg_sort_list_item, mCursor,
				new String[] { "epkg_title", "epkg_download_icon_url" }, new int[] {
						R.id.tv_title, R.id.iv_icon }, 0);
		mAdapter.setOnDropCompleteListener(this);
		lvList.setAdapter(mAdapter);
	}

	@Override
	public void dropComplete() {
		setResult(RESULT_OK, getIntent().putExtra("changed", true));
	}
}
