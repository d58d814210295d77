/*
 * Lists the current user's emoticon packages from a content-provider cursor, filtered by uid and
 * sorted newest datetime first, and refreshes them from the server. Cached rows are shown at once
 * when present, otherwise a loading view waits. Either way getExpressionList runs, and a good
 * reply is stored through EmoticonDao before the list is rebuilt. A ContentObserver on the live
 * cursor swaps in a fresh query when the data changes, and the sort and detail screens report back
 * through onActivityResult.
 */
package com.brivivan.miao.ui.msg;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.EmoticonPkgEntity;
import com.brivivan.miao.entity.EmoticonPkgInfo;
import com.brivivan.miao.im.db.DBConstants;
import com.brivivan.miao.im.db.EmoticonDao;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.EmoticonPkgsAdapter;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.List;

/**
 * 我的表情管理界面
 * 
 */
public class EmoticonSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private static final int FLAG_TO_EMOTICON_SORT_ACTIVITY = 1;
	private static final int FLAG_TO_EMOTICON_DETAIL_ACTIVITY = 2;
	private ListView lvList;
	private View loadingView;
	private EmoticonPkgsAdapter adapter;
	private String uid;
	private EmoticonDao dao;
	private Button btnSort;
	/**
	 * Built at field initialisation, so its Handler is bound to the thread that constructs the
	 * activity and onChange runs there.
	 */
	private MyContentObserver mContentObserver = new MyContentObserver();
	private Cursor mCursor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emoticon_setting);
		initView();
		initData();
	}

	/**
	 * Detaches the observer before closing the cursor. Any exception in this cleanup is swallowed
	 * so super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (mCursor != null) {
				mCursor.unregisterContentObserver(mContentObserver);
				mCursor.close();
			}
		} catch (Throwable e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case FLAG_TO_EMOTICON_SORT_ACTIVITY:
			// A sort that changed the order requeries the list. Only if an adapter existed to take
			// the new cursor is changed=true passed back to this screen's caller.
			if (data != null && data.getBooleanExtra("changed", false)) {
				if (changeCursor()) {
					setResult(RESULT_OK, getIntent().putExtra(
							"changed", true));
				}
			}
			break;
		case FLAG_TO_EMOTICON_DETAIL_ACTIVITY:
			if (data != null && data.getBooleanExtra("clicked", false)) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			int count = dao.queryEpkgDownCount(uid);
			// Sorting needs at least two downloaded packages; with 0 or 1 a toast is shown
			// instead.
			if (count > 1) {
				startActivityForResult(new Intent(this,
						EmoticonSortActivity.class),
						FLAG_TO_EMOTICON_SORT_ACTIVITY);
			} else {
				T.show("当前没有可排序的表情");
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Retry path: hide the list, show the spinner in place of the refresh button, and
			// fetch again.
			lvList.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			getView(R.id.progressBar).setVisibility(View.VISIBLE);
			getView(R.id.btn_refresh).setVisibility(View.INVISIBLE);
			getDataFromNet();
			break;
		}
	}
	private void initView() {
		// 标题栏
		btnSort = (Button) getView(R.id.btn_ok);
		btnSort.setText(R.string.emo_sort);
		btnSort.setTextColor(getResources().getColor(R.color.colorBlack));
		btnSort.setOnClickListener(this);
		btnSort.setEnabled(false);
		TextView tvTitle = (TextView) getView(R.id.tv_title);
		tvTitle.setText(R.string.emo_my_emo);
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setTextColor(getResources().getColor(R.color.colorBlack));
		getView(R.id.btn_back).setOnClickListener(this);

		lvList = (ListView) getView(R.id.lv_list);
		loadingView = getView(R.id.loading_view);
	}
	private void initData() {
		uid = SPUtils.Impl.getUid();
		dao = new EmoticonDao(getApplicationContext());
		int count = dao.queryEpkgCount(uid);
		if (count > 0) {
			initList();
			getDataFromNet();
		} else {
			lvList.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			getDataFromNet();
		}
	}
	private void getDataFromNet() {
		AppApis.getExpressionList(this);
	}

	private void initList() {
		lvList.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		// The adapter is created once; later calls only swap its cursor, so the item click
		// listener is registered a single time.
		if (adapter == null) {
			adapter = new EmoticonPkgsAdapter(this, getCursor(), true);
			lvList.setAdapter(adapter);
			lvList.setOnItemClickListener(this);
		} else {
			changeCursor();
		}
	}

	@Override
	public void onSuccess(String url, Object obj) {
		super.onSuccess(url, obj);
		// The sort button is enabled by the first reply for any URL, success or failure.
		btnSort.setEnabled(true);
		if (Urls.EMOTICON_PKG_LIST.equals(url)) {

			EmoticonPkgEntity t = (EmoticonPkgEntity) obj;
			if (t.getStatus() == 1) {
				List<EmoticonPkgInfo> list = t.getList();
				// Only status 1 with a non-empty list that the DAO stores successfully rebuilds
				// the list; every other outcome goes to getListError.
				if (list != null && list.size() > 0) {// 数据有效
					if (dao.updateEpkgs(list, uid)) {
						initList();// 刚进来界面时，从数据库拿数据显示的时候要确保表情列表数据的有效，adapter就不为空了
					} else {
						getListError(t.getError());
					}
				} else {
					getListError(t.getError());
				}
			} else {
				getListError(t.getError());
			}

		}
	}

	@Override
	public void onFailure(int statusCode, String errorNo, String strMsg) {
		super.onFailure(statusCode, errorNo, strMsg);
		btnSort.setEnabled(true);
		getListError(null);
	}
	
	private boolean changeCursor() {
		boolean isChanged = false;
		if (adapter != null) {
			adapter.changeCursor(getCursor());
			isChanged = true;
		}
		return isChanged;
	}
	/**
	 * The observer is moved from the old cursor to the new one so only the cursor held in mCursor
	 * triggers requeries. This method does not close the old cursor.
	 */
	private Cursor getCursor() {
		try {
			if (mCursor != null) {
				mCursor.unregisterContentObserver(mContentObserver);
			}
		} catch (Throwable e) {
		}
		mCursor = getContentResolver().query(
				DBConstants.EMOTICON_LIST_QUERY_ALL_URI, null, "uid=?",
				new String[] { uid }, "datetime desc");
		mCursor.registerContentObserver(mContentObserver);
		return mCursor;
	}
	
	private class MyContentObserver extends ContentObserver {

		public MyContentObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			changeCursor();
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Cursor cursor = adapter.getCursor();
		if (cursor != null) {// 确保数据有效
			cursor.moveToPosition(position);
			// getColumnIndexOrThrow throws IllegalArgumentException if epkg_id or epkg_title is
			// missing from the query's columns.
			String epkg_id = cursor.getString(cursor
					.getColumnIndexOrThrow("epkg_id"));
			String epkg_title = cursor.getString(cursor
					.getColumnIndexOrThrow("epkg_title"));
			Intent mIntent = new Intent(this, EmotionDetailActivity.class);
			mIntent.putExtra("epkg_title", epkg_title);
			mIntent.putExtra("epkg_id", epkg_id);
			startActivityForResult(mIntent, FLAG_TO_EMOTICON_DETAIL_ACTIVITY);
		}

	}

	private void getListError(String error) {
		// Acts only while no adapter exists, meaning nothing has been listed yet. Once a list is
		// shown, a failed refresh leaves it untouched and shows no message. The refresh button
		// gets its click listener here, the first time it becomes visible.
		if (adapter == null) {
			lvList.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			getView(R.id.progressBar).setVisibility(View.INVISIBLE);
			Button refresh = (Button) getView(R.id.btn_refresh);
			refresh.setOnClickListener(this);
			refresh.setVisibility(View.VISIBLE);
			refresh.setText("重新加载");
			T.show(error);
		}
	}
}
