/*
 * A list of one user's moments, picked by the FUID extra, with paging and replies. loadMoments
 * posts to the moment-list endpoint, and MomentListCallback passes the result to showMoments,
 * which replaces the list on page 1 and appends on later pages. MomentScrollListener asks for the
 * next page once the list is scrolled to its end, and MomentRefreshListener resets to page 1.
 * Replying through MomentAdapterListener stores the recipient and the moment as JSON and opens the
 * reply bar; the send button then sends the text. On the next pause after a reply, the replied
 * moment is fetched again and MomentDetailCallback swaps it into the list.
 */
package com.brivivan.miao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.adapter.MomentAdapter;
import com.brivivan.miao.adapter.MomentItemCallback;
import com.brivivan.miao.bean.http.receiver.MomentListResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.emoji.EmojiconEditText;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivivan.miao.utils.CommentWatcher;
import com.brivivan.miao.utils.KeyboardGlobalLayoutListener;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.view.dialog.LoadingDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PersonCikeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_personcike);
		
		// FTYPE defaults to -1; it is passed unchanged to MomentAdapter together with fuid.
		fuid = getIntent().getStringExtra("FUID");
		type = getIntent().getIntExtra("FTYPE", -1);
		
		backButton = (ImageView) findViewById(R.id.back);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText("此刻");
		TextView nextView = (TextView) findViewById(R.id.next);
		nextView.setVisibility(View.GONE);
		TextView line=(TextView)findViewById(R.id.line);
		line.setVisibility(View.GONE);
		
		
		replyLayout=(RelativeLayout)findViewById(R.id.cikehuihualayout);
		sendButton = (TextView) findViewById(R.id.cikesendtextmsg);
		commentInput=(EmojiconEditText)findViewById(R.id.ciketextmsg);
		
		contentLayout=(RelativeLayout)findViewById(R.id.mylayoutpersoncike);

		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.personcikelist);
		pullToRefreshList.setOnRefreshListener(refreshListener);
		listView = (ListView) pullToRefreshList.getRefreshableView();
		aboveLayout=(RelativeLayout)findViewById(R.id.abovepersoncikelayout);
		
		// The footer is inflated once here, and its first text is saved so showMoments can restore
		// it while more pages remain.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.item_nearby__list_footer, null);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.xiuxiu_loadmore_img);
		footerText = (TextView) footerView
				.findViewById(R.id.xiuxiu_loadmore_txt);
		footerLoadingText = footerText.getText();

		listView.addFooterView(footerView);

		backButton.setOnClickListener(this);
		aboveLayout.setOnClickListener(this);
		replyLayout.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		commentInput.addTextChangedListener(textWatcher);
		
		// This sets the send button's starting state; after that SendButtonWatcher keeps it in
		// step with the text.
		if (commentInput.getText().toString().length() > 0) {
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.GONE);
		}
		
		listView.setOnScrollListener(new MomentScrollListener(PersonCikeActivity.this));
		page=1;

		// A last id of -1 asks for the first page, without a last_id parameter.
		loadMoments(fuid, -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		case R.id.abovepersoncikelayout:
			ViewUtils.setKeyboardVisible(false, this, replyLayout);
			break;
		case R.id.cikesendtextmsg:
			// The broadcast goes through LocalBroadcastManager, so only receivers registered with
			// it in this process get it.
			Intent toastIntent = new Intent("com.brivivan.custonToast");
			LocalBroadcastManager.getInstance(this).sendBroadcast(toastIntent);
			replyLayout.setVisibility(View.GONE);
			ViewUtils.setKeyboardVisible(false, this, replyLayout);
			// The text is read here, before the field is cleared at the end of this case.
			content = commentInput.getText().toString();

			// targetUids and replyTo are the values set by MomentAdapterListener.onReply, which is
			// what opens this reply bar.
			sendMessageToRecipients(targetUids, "", content,
					4, replyTo, false);
			// A recent-conversation entry keyed as the uid followed by "_0" is added only when
			// AppPreferences has none for the recipient.
			if (AppPreferences.getInstance().getRecent(targetUids[0]) == null) {
				
				// 建立会话
				ViewUtils.addRecent(this, targetUids[0] + "_0", null);
				
			}
			commentInput.setText("");
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(0, R.anim.push_right_out);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The listener is removed here and a new one is added in onResume, so one keyboard
		// listener is attached while the screen is in front.
		replyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(
				keyboardListener);
		// onReply sets lastMomentId and a successful MomentDetailCallback clears it. Until then,
		// every pause re-fetches the replied moment.
		if (lastMomentId != null && lastMomentId.length() > 0) {
			RequestParams headparams = new RequestParams();
			headparams.put("moment_ids", String.valueOf(lastMomentId));
			HttpClient.post(this, ApiUrls.MOMENT_LIST_BY_IDS, headparams,
					new MomentDetailCallback(this,
							MomentListResponse.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		keyboardListener = new KeyboardGlobalLayoutListener(replyLayout,
				new KeyboardLayoutListener(this));
		replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				keyboardListener);
	}

	private void loadMoments(String fuid, int lId) {
		RequestParams headparams = new RequestParams();
		headparams.put("fuid", String.valueOf(fuid));
		// last_id is sent only when paging, carrying the id of the last moment shown.
		if (lId != -1) {
			headparams.put("last_id", String.valueOf(lId));
		}
		HttpClient.post(this, ApiUrls.MOMENT_LIST, headparams,
				new MomentListCallback(this, MomentListResponse.class));
	}

	// 首页加载时替换列表，翻页时追加到现有列表
	void showMoments(MomentListResponse.Moments result) {
		// more == 0 means no further pages: the footer shows the end text and hides its spinner.
		// Otherwise it shows the saved loading text with the spinner.
		more = result.getMore();
		if (footerView != null && more == 0) {
			footerText.setText("没有更多此刻啦");
			footerProgress.setVisibility(View.GONE);
		} else if (footerView == null && more == 0) {
			footerView = LayoutInflater.from(this).inflate(
					R.layout.item_nearby__list_footer, null);
			footerProgress = (ProgressBar) footerView
					.findViewById(R.id.xiuxiu_loadmore_img);
			footerText = (TextView) footerView
					.findViewById(R.id.xiuxiu_loadmore_txt);
			listView.addFooterView(footerView);
			footerText.setText("没有更多此刻啦");
			footerProgress.setVisibility(View.GONE);
		} else if (footerView != null) {
			footerText.setText(footerLoadingText);
			footerProgress.setVisibility(View.VISIBLE);
		}
		// The list is appended to only when it exists and page is past 1; page 1, including a
		// pull-to-refresh, replaces it and builds a new adapter. For example, page 2 with 10 rows
		// shown and 10 returned leaves 20 rows.
		if (moments != null && page != 1) {
			for (MomentListResponse.Moment moment : result.getMoments()) {
				moments.add(moment);
			}
			adapter.notifyDataSetChanged();
			return;
		}
		moments = result.getMoments();
		adapter = new MomentAdapter(this, moments, adapterListener, type, fuid);
		contentLayout.setVisibility(View.VISIBLE);
		listView.setAdapter(adapter);
	}

	@Override
	public final void showLoading(boolean show, String text) {
		if (show) {
			if (loadingDialog != null) {
				try {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
						loadingDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			try {
				loadingDialog = new LoadingDialog(this, text);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			try {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	
	int type = -1;
	TextView sendButton;
	ArrayList<MomentListResponse.Moment> moments;
	String fuid;
	private ImageView backButton;
	PullToRefreshListView pullToRefreshList;
	ListView listView;
	ProgressBar footerProgress;
	Timer timer;
	TimerTask timerTask;
	int more = 0;

	RelativeLayout aboveLayout;
	MomentAdapter adapter;

	RelativeLayout replyLayout;

	/**
	 * This holds the last-moment id that the most recent page request was made after, or -1 when
	 * paging has been reset. It keeps repeated idle events at the end of the list from asking for
	 * the same page twice.
	 */
	private int pendingId = -1;
	

	EmojiconEditText commentInput;


	private KeyboardGlobalLayoutListener keyboardListener;

	public String replyTo;

	public String[] targetUids;


	public String content;

	public String targetName;

	RelativeLayout contentLayout;

	TextView footerText;

	private CharSequence footerLoadingText;


	View footerView;

	private CommentWatcher textWatcher = new SendButtonWatcher(this);
	int lastId = -1;
	String lastMomentId = "";
	String lastCursor = "";


	int page=1;

	com.brivivan.miao.handmark.pulltorefresh.library.OnRefreshListener refreshListener=new MomentRefreshListener(PersonCikeActivity.this);
	MomentItemCallback adapterListener=new MomentAdapterListener(PersonCikeActivity.this);

	private LoadingDialog loadingDialog;


	/** Pulling down reloads the first page. */
	static class MomentRefreshListener implements com.brivivan.miao.handmark.pulltorefresh.library.OnRefreshListener {
		private final PersonCikeActivity activity;

		MomentRefreshListener(PersonCikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshBase<?> refreshView) {
			// Clearing pendingId lets the first scroll to the end after a refresh ask for page 2
			// again.
			activity.page = 1;
			activity.pendingId = -1;
			activity.loadMoments(activity.fuid, -1);
		}
	}

	/** At the end of the list the next page is asked for, once per last moment. */
	static class MomentScrollListener implements android.widget.AbsListView.OnScrollListener {
		private final PersonCikeActivity activity;

		MomentScrollListener(PersonCikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
			// The listener goes on only when the list is idle, more pages exist, moments are
			// loaded and the last row is visible. The footer counts as a row.
			if (scrollState != SCROLL_STATE_IDLE || activity.more == 0 || activity.moments == null
					|| activity.moments.isEmpty() || view.getLastVisiblePosition() < view.getCount() - 1) {
				return;
			}
			// For example, if the list ends with moment 57, the request carries last_id 57 and
			// page goes up by one. A second idle event before the reply sees pendingId 57 and
			// stops.
			int last = activity.moments.get(activity.moments.size() - 1).getId();
			if (last == activity.pendingId) {
				return;
			}
			activity.pendingId = last;
			activity.lastId = last;
			activity.page++;
			activity.loadMoments(activity.fuid, last);
		}

		@Override
		public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** The send button shows while there is text to send. */
	static class SendButtonWatcher extends CommentWatcher {
		private final PersonCikeActivity activity;

		SendButtonWatcher(PersonCikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTextChanged(CharSequence newText, boolean delete) {
			// The super call runs first, so CommentWatcher's own handling comes before the
			// visibility update.
			super.onTextChanged(newText, delete);
			activity.sendButton.setVisibility(newText.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** The reply bar goes away with the keyboard. */
	static class KeyboardLayoutListener implements KeyboardGlobalLayoutListener.Callback {
		private final PersonCikeActivity activity;

		KeyboardLayoutListener(PersonCikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onKeyboardChanged(boolean visible) {
			// This only hides the bar; the bar is opened by onReply, not when the keyboard
			// appears.
			if (!visible) {
				activity.replyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replying to a moment: its owner is the recipient, the moment itself (as JSON) goes along as
	 * the message's extent, and the reply bar opens with the keyboard.
	 */
	static class MomentAdapterListener implements MomentItemCallback {
		private final PersonCikeActivity activity;

		MomentAdapterListener(PersonCikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReply(MomentListResponse.Moment moment) {
			activity.targetUids = new String[]{moment.getUid()};
			activity.targetName = moment.getNickname();
			// Gson turns the whole Moment into JSON, and this string is what gets sent as replyTo.
			activity.replyTo = new com.google.gson.Gson().toJson(moment);
			// This marks the moment to be fetched again on the next onPause.
			activity.lastMomentId = String.valueOf(moment.getId());
			activity.replyLayout.setVisibility(View.VISIBLE);
			activity.commentInput.setHint("回复" + (moment.getNickname() == null ? "" : moment.getNickname()));
			activity.commentInput.requestFocus();
			ViewUtils.setKeyboardVisible(true, activity, activity.commentInput);
		}
	}

	static class MomentListCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final PersonCikeActivity activity;

		MomentListCallback(PersonCikeActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			activity.showLoading(false, null);
			// This ends the pull-to-refresh animation whether the request was a refresh or a page
			// load.
			activity.pullToRefreshList.onRefreshComplete();
			MomentListResponse list = (MomentListResponse) response;
			// A reply without data or moments leaves the list unchanged.
			if (list.getData() != null && list.getData().getMoments() != null) {
				activity.showMoments(list.getData());
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			activity.showLoading(false, null);
			activity.pullToRefreshList.onRefreshComplete();
			// A failed page load rolls page back and clears pendingId, so the same page can be
			// asked for again. A failed first page keeps page at 1.
			if (activity.page > 1) {
				activity.page--;
				activity.pendingId = -1;
			}
		}
	}

	/** The replied-to moment comes back fresh and replaces its row. */
	static class MomentDetailCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final PersonCikeActivity activity;

		MomentDetailCallback(PersonCikeActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			MomentListResponse list = (MomentListResponse) response;
			// lastMomentId is cleared before the checks, so any successful reply stops further
			// re-fetches, even one that carries nothing usable.
			activity.lastMomentId = "";
			if (list.getData() == null || list.getData().getMoments() == null || activity.moments == null) {
				return;
			}
			// Each row whose id matches a returned moment is replaced in place, so row positions
			// and the adapter stay the same. Returned moments with no matching row are ignored.
			for (MomentListResponse.Moment fresh : list.getData().getMoments()) {
				for (int i = 0; i < activity.moments.size(); i++) {
					if (activity.moments.get(i).getId() == fresh.getId()) {
						activity.moments.set(i, fresh);
					}
				}
			}
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
