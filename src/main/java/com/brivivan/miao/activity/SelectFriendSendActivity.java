/*
 * Lets the user pick recent chat partners and send them a photo or text, and optionally post the
 * photo to their own moments. onCreate builds friendItems from the chat entries, with an optional
 * "all" row and group row at the top. FriendItemClickListener, HeaderClickListener,
 * recountSelected and updateSendBar keep selectedCount, imageMode and the slide-in send bar in
 * step. In imageMode, tapping send first uploads the photo, and its callback posts to moments and
 * hands the stored URL to sendToSelected; otherwise sendToSelected runs directly.
 * SendToSelectedTask stores and dispatches the messages off the UI thread and closes the screen
 * with result 12.
 */
package com.brivivan.miao.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.adapter.FriendListAdapter;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.common.SelectItem;
import com.brivivan.miao.bean.http.receiver.SendCiKeResponse;
import com.brivivan.miao.bean.http.receiver.UploadPicResponse;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.model.ChatEntry;
import com.brivivan.miao.model.ChatEntryManager;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.net.http.MessageSender;
import com.brivivan.miao.net.tcp.MessageStatus;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.SoundPlayer;
import com.brivivan.miao.view.dialog.PromptDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectFriendSendActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout cancelLayout;
	LinearLayout sendLayout;
	
	private ListView groupList;
	
	private RelativeLayout headerView;
	private EmojiconTextView headerName;
	private LinearLayout headerSendLayout;
	ImageView headerChoose;
	TextView closeSelectText;
	TextView sendText;
	
	private RelativeLayout footerView;
	private EmojiconTextView footerName;
	private ImageView footerChoose;
	private ImageView footerFace;
	
	FriendListAdapter adapter;
	/**
	 * Row 0 may be a synthetic "all" row and row 1 a group row; throughout the code a row whose
	 * Friend has a null or empty uid is treated as one of these, not as a friend.
	 */
	List<SelectItem> friendItems;
	/**
	 * Number of selected friend rows only, as set by recountSelected; the all and group rows never
	 * count toward it.
	 */
	int selectedCount = 0;
	
	String filePath;
	String content;
	protected String uploadedImageUrl;
	/**
	 * True while the header row is ticked; send then uploads the photo and posts it to moments
	 * before any friend send.
	 */
	boolean imageMode = false;
	
	final static String TAG = "SelectFriendSendActivtiy";
	/**
	 * Slides the send bar up from one bar-height below its place; slideOutAnim does the reverse.
	 * Both objects are shared, so each start sets their duration (and, for slide-out, a fresh
	 * listener) again.
	 */
	TranslateAnimation slideInAnim = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
	TranslateAnimation slideOutAnim = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
	
	AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener(this);
	
	@Override
	protected void onCreate(Bundle bundle)  {
		super.onCreate(bundle); 
		setContentView(R.layout.activity_select_friend_send);
		
		// Either extra may be null; a null filePath means there is no photo to upload or attach.
		this.filePath = getIntent().getStringExtra("filepath");
		this.content = getIntent().getStringExtra("content");
		
		cancelLayout = (RelativeLayout)findViewById(R.id.rl_cancel);
		cancelLayout.setOnClickListener(this);
		sendLayout = (LinearLayout)findViewById(R.id.ll_send);
		sendLayout.setOnClickListener(this);
		groupList = (ListView)findViewById(R.id.grouplist);
		sendText = (TextView)findViewById(R.id.tv_send);
		
		closeSelectText = (TextView)findViewById(R.id.tv_close_select);
		closeSelectText.setOnClickListener(this);
		
		
		ChatDataHelper.getInstance();
		ChatEntryManager chatManager = ChatEntryManager.getInstance();
		List<ChatEntry> list = chatManager.getEntries();
		if (list != null) {
			friendItems = new ArrayList<SelectItem>();
			String qunname=PrefsManager.getInstance().getString("KEY_GROUP_UIDS");
			
			// sz counts the entries other than the uid "-1" and "-2" ones; only with at least
			// three of these do the all and group rows appear.
			int sz = list.size();
			for (ChatEntry chatEntry : list) {
				if ("-1".equals(chatEntry.getUid()) || "-2".equals(chatEntry.getUid())) {
					sz--;
				}
			}
			boolean isAddGroup = false;
			if (sz >= 3) {
				// Placeholder for the "all" row; its Friend is filled in after the loop, once the
				// number of friend rows is known.
				SelectItem group = new SelectItem();
				friendItems.add(group);
				isAddGroup = true;
			}
			if (qunname!=null && !"".equals(qunname) && sz >= 3) {
				// Group row: the stored group uid string becomes its alias, and it gets no uid of
				// its own.
				SelectItem item = new SelectItem();
				item.selected = false;
				Friend f = new Friend();
				f.setAlias(qunname);
				item.friend = f;
				
				friendItems.add(item);
			}
			
			for (ChatEntry chatEntry : list) {
				SelectItem item = new SelectItem();
				item.selected = false;
				// Entries with no stored friend get no row; a found friend gets its user info
				// attached, which getSelectedUids later reads the uid from.
				Friend friend = AppPreferences.getInstance().getFriend(chatEntry.getUid());
				if(friend!=null){
					friend.setUinfo(AppPreferences.getInstance().getUserInformation(chatEntry.getUid()));
					item.friend = friend;
					
					if (item.friend != null) {
						// Entries with uid "10000" are left out of the list.
						if ("10000".equals(chatEntry.getUid())
								&& !"-1".equals(chatEntry.getUid())
								&& !"-2".equals(chatEntry.getUid())) {
							continue;
						}
					}
					friendItems.add(item);
				}
			}
			// The all row's ftype holds the number of friend rows below it. Example: all row,
			// group row and four friends make six items, so 6 - 1 - 1 = 4.
			if (isAddGroup) {
				Friend friend = new Friend();
				int totalItems = friendItems.size();
				totalItems = totalItems - 1;
				if (qunname!=null && !"".equals(qunname)) {
					totalItems--;
				}
				friend.setFtype(totalItems);
				friendItems.get(0).friend = friend;
			}
		}
		
		
		// The header is added as non-selectable, so the list never passes it to onItemClick; it
		// gets its own click listener, and it shifts every list position by one, which
		// FriendItemClickListener subtracts.
		headerView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.item_groupsend, null);
		headerName = (EmojiconTextView)headerView.findViewById(R.id.username);
		headerSendLayout = (LinearLayout)headerView.findViewById(R.id.ll_send_cike);
		headerChoose = (ImageView)headerView.findViewById(R.id.userchoose);
		headerName.setVisibility(View.GONE);
		headerSendLayout.setVisibility(View.VISIBLE);
		headerView.setOnClickListener(new HeaderClickListener(this));
		groupList.addHeaderView(headerView,null,false);
		
		
		//添加footView
		footerView = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.item_groupsend, null);
		// The footer reuses the row layout with icons, name and divider cleared, giving a blank,
		// non-selectable row at the end of the list.
		footerName = (EmojiconTextView)footerView.findViewById(R.id.username);
		footerChoose = (ImageView)footerView.findViewById(R.id.userchoose);
		footerFace = (ImageView)footerView.findViewById(R.id.userface);
		
		RelativeLayout rl_groupsend=(RelativeLayout)footerView.findViewById(R.id.rl_groupsend);
		rl_groupsend.setBackgroundColor(Color.parseColor("#FCFCFC"));
		ImageView iv_lin=(ImageView)footerView.findViewById(R.id.iv_lin);
		iv_lin.setVisibility(View.GONE);
		
		footerChoose.setImageBitmap(null);
		footerFace.setImageBitmap(null);
		footerName.setText("");
		groupList.addFooterView(footerView,null,false);
		
		adapter = new FriendListAdapter(this, friendItems);
		groupList.setAdapter(adapter);
		groupList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		groupList.setOnItemClickListener(itemClickListener);
	}
	
	// when every friend is selected, the first ("all") item is marked as selected too
	static void checkSelectAll(SelectFriendSendActivity activity, String groupName) {
		// Only ever sets row 0 to selected; clearing it is left to FriendItemClickListener. With a
		// group name the target leaves out the all and group rows, so six items need four selected
		// uids; without one only row 0 is left out, and row 0 must be the uid-less all row.
		String[] uids = activity.getSelectedUids();
		if (uids != null && !"".equals(uids)) {
			if (groupName != null && !"".equals(groupName)) {
				int count = activity.friendItems.size() - 2;
				if (uids.length == count) {
					activity.friendItems.get(0).selected = true;
				}
			} else {
				int count = activity.friendItems.size() - 1;
				Friend first = activity.friendItems.get(0).friend;
				if (uids.length == count && first != null && (first.getUid() == null || "".equals(first.getUid()))) {
					activity.friendItems.get(0).selected = true;
				}
			}
		}
	}
	
	/**
	 * Shown when a tap would go past DeviceUtils.getMaxSendCount(); the message names that limit
	 * and the confirm button only dismisses the dialog.
	 */
	static void showTooManySelectedDialog(SelectFriendSendActivity activity) {
		PromptDialog dialog = new PromptDialog(activity);
		dialog.setMessage("选中的人数太多啦，已自动为你选取前" + DeviceUtils.getMaxSendCount() + "个配对");
		dialog.setPositiveButton("确定", new TooManySelectedConfirmListener(activity, dialog));
		dialog.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
	}
	
	@Override 
	protected void onStop() {
		super.onStop();
		
		Logger.getInstance().log(TAG + " onStop():" + this.toString());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_cancel :
			finish();
			break;
		case R.id.tv_close_select:
			// Closing the selection undoes everything: header unticked, all rows cleared,
			// imageMode off. The slide-out starts first, but SlideOutListener reads selectedCount
			// and imageMode only when it ends, by which time both are reset, so the bar is hidden.
			headerChoose.setImageResource(R.drawable.qf_choose);
			closeSelectText.setVisibility(View.GONE);
			slideOutAnim.setDuration(500);
			slideOutAnim.setAnimationListener(new SlideOutListener(this));
			sendLayout.startAnimation(slideOutAnim);
			for (int i = 0; i < friendItems.size(); i++) {
				SelectItem item = friendItems.get(i);
				item.selected = false;
			}
			selectedCount=0;
			adapter.notifyDataSetChanged();
			imageMode=false;
			break;
		case R.id.ll_send:
			// Cleared later by the upload or moments callbacks or by SendToSelectedTask, or right
			// away when the photo file is not there.
			showLoading(true, "请稍后...");
			if (imageMode) {
				/*
				 * select image to send
				 */
				RequestParams params = new RequestParams();
				params.put("from", "moment");
				// In imageMode the friend send waits for the upload, so the return below skips the
				// direct send; UploadPicCallback then sends to any picked friends with the stored
				// URL.
				File f = filePath == null ? null : new File(filePath);
				if (f != null && f.exists()) {
					try {
						Logger.getInstance().log(f.getAbsolutePath() + " | " + f.length());
						params.put("file", f);
					} catch (Exception e) {
						Logger.getInstance().log(e.toString());
					}
						
					Logger.getInstance().log("send image: " + filePath);
					
					HttpClient.post(this, ApiUrls.UPLOAD_PIC, params, 
							new UploadPicCallback(this, UploadPicResponse.class));
				} else {
					showLoading(false, null);
				}
				return;
			}
			// Here the local filePath itself goes out as the message image, or the message is text
			// only when it is null.
			if (selectedCount > 0) {
				sendToSelected(filePath);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Joins the uids of selected friend rows, read from each row's user info, with colons and
	 * splits them again: rows a and b give "a:b:", then "a:b", then {"a","b"}. Returns null, not
	 * an empty array, when nothing qualifies; uid-less all and group rows never contribute.
	 */
	final String[] getSelectedUids() {
		StringBuffer sb = new StringBuffer(); 
		if (friendItems != null && friendItems.size() > 0) {
			for (SelectItem item : friendItems) {
				if (item.selected) {
					if( item.friend.getUid()!=null && !"".equals(item.friend.getUid())){
						sb.append(item.friend.getUinfo().getUid()).append(":");
					}
				}
			}
		}
		if (sb.length() > 0) {
			return sb.toString().trim().substring(0, (sb.toString().length() - 1)).split(":");
		}
		return null;
	}
	
	/**
	 * The uids are read here on the UI thread; storing and sending run on a new thread through
	 * SendToSelectedTask, which also closes the screen.
	 */
	final void sendToSelected(String filePath) {
		ActivityUtil.hideKeyboard(this);
		
		final String[] uids = getSelectedUids();
		new Thread(new SendToSelectedTask(this, uids, filePath)).start();
	}
	
	static void sendCiKe(SelectFriendSendActivity activity) {
		// Posts the shared text and the uploaded image URL to the moments endpoint; without a URL
		// nothing is posted and SendCiKeCallback never runs.
		if (activity.uploadedImageUrl != null && !"".equals(activity.uploadedImageUrl)) {
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("text", activity.content);
			data.put("img", activity.uploadedImageUrl);
			HttpClient.post(activity, ApiUrls.SEND_CIKE, new RequestParams(data),
					new SendCiKeCallback(activity, SendCiKeResponse.class));
		}
	}
	
	/**
	 * Stores one local message per recipient, then sends one batch; returns null with no
	 * recipients. The loop walks uids from last to first, so uids {a,b,c} give local ids in the
	 * order c, b, a. Each stored copy is reported to ChatDataHelper's handler as MSG_STORED, which
	 * hands the notice to the handler's thread, as this runs on SendToSelectedTask's thread.
	 */
	@Override
	protected final MsgBean sendMessageToRecipients(String[] uids, 
			String imgUrl, String text, int type, String extent, boolean isGroup) {
		if (uids == null || uids.length == 0) {
			return null;
		}
		
		MsgBean m = new MsgBean();
		m.setMsg_img(imgUrl);
		m.setType(type);
		m.setExtent(extent);
		m.setSend_cnt(0);
		m.setIs_read(1);
		m.setMsg_text(text);
		m.setIs_read(1);
		m.setIs_send(MessageStatus.SENDING);
		
		List<String> localIds = new ArrayList<String>();
		
		ChatDataHelper chatHelper = ChatDataHelper.getInstance();
		AppPreferences prefs = AppPreferences.getInstance(); 
		for (int i = uids.length - 1; i >= 0; i--) {
			// The same bean is reused: its recipient is set to the single current uid before each
			// insert, so every stored row has exactly one recipient.
			m.setRecvr_uid(new String[] { uids[i] });
			m.setQun(isGroup ? 1 : 0);
			
			long localId = prefs.insertMessage(m);
			localIds.add(String.valueOf(localId));
			
			MsgBean msgBean = new MsgBean();
			msgBean.setLocal_id(new String[] { String.valueOf(localId) });
			msgBean.setRecvr_uid(m.getRecvr_uid());
			Handler handler = chatHelper.getHandler();
			handler.sendMessage(handler.obtainMessage(ChatDataHelper.MSG_STORED, msgBean));
		}
		
		// The bean sent carries every local id and the full uid list, so one send covers all
		// recipients.
		m.setLocal_id(localIds.toArray(new String[] {}));
		m.setRecvr_uid(uids);
		MessageSender.getInstance().send(m);
		
		SoundPlayer.getInstance().play(R.raw.msg_send);
		
		return m;
	}


	/** Counts the selected rows that stand for one friend. */
	final void recountSelected() {
		int count = 0;
		for (SelectItem item : friendItems) {
			if (item.selected && item.friend != null && item.friend.getUid() != null && !"".equals(item.friend.getUid())) {
				count++;
			}
		}
		selectedCount = count;
	}

	/** Shows the send bar while anything is to be sent, hides it otherwise. */
	final void updateSendBar() {
		boolean show = selectedCount > 0 || imageMode;
		// Starts the slide-in only when the bar is hidden and the slide-out only when it is shown.
		// While sliding out the bar is still VISIBLE, so a pick made meanwhile starts no new
		// slide-in; SlideOutListener brings it back when the slide-out ends.
		if (show && sendLayout.getVisibility() != View.VISIBLE) {
			sendLayout.setVisibility(View.VISIBLE);
			slideInAnim.setDuration(500);
			sendLayout.startAnimation(slideInAnim);
		} else if (!show && sendLayout.getVisibility() == View.VISIBLE) {
			slideOutAnim.setDuration(500);
			slideOutAnim.setAnimationListener(new SlideOutListener(this));
			sendLayout.startAnimation(slideOutAnim);
		}
		closeSelectText.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
		// The label carries the count, e.g. three picks show "发送(3)"; photo-only mode shows the
		// bare label.
		sendText.setText(selectedCount > 0 ? "发送(" + selectedCount + ")" : "发送");
	}

	/**
	 * A row toggles. The "all" row selects every friend (up to the send limit), the group row the
	 * friends stored under KEY_GROUP_UIDS; past the limit a prompt tells so.
	 */
	static class FriendItemClickListener implements AdapterView.OnItemClickListener {
		private final SelectFriendSendActivity activity;

		FriendItemClickListener(SelectFriendSendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracting the header count turns a list position into a friendItems index, so
			// position 1 is row 0; out-of-range indexes such as the footer are ignored.
			int index = position - ((ListView) parent).getHeaderViewsCount();
			if (activity.friendItems == null || index < 0 || index >= activity.friendItems.size()) {
				return;
			}
			SelectItem item = activity.friendItems.get(index);
			int max = DeviceUtils.getMaxSendCount();
			String groupUids = PrefsManager.getInstance().getString("KEY_GROUP_UIDS");
			boolean isFriendRow = item.friend != null && item.friend.getUid() != null && !"".equals(item.friend.getUid());
			if (isFriendRow) {
				// Ticking one more friend at the limit shows the prompt and changes nothing.
				if (!item.selected && activity.selectedCount >= max) {
					showTooManySelectedDialog(activity);
					return;
				}
				item.selected = !item.selected;
				SelectItem first = activity.friendItems.get(0);
				// Unticking any friend also unticks row 0 when it is the all or group row, since
				// not every friend is picked any more.
				if (!item.selected && first != item && (first.friend == null || first.friend.getUid() == null)) {
					first.selected = false;
				}
			} else {
				// All or group row: ticking adds its members on top of the current picks,
				// unticking clears them. picked starts from selectedCount so the limit covers
				// earlier picks too.
				boolean select = !item.selected;
				item.selected = select;
				boolean allRow = index == 0;
				int picked = select ? activity.selectedCount : 0;
				boolean capped = false;
				for (SelectItem other : activity.friendItems) {
					if (other.friend == null || other.friend.getUid() == null || "".equals(other.friend.getUid())) {
						continue;
					}
					// Membership is a whole-uid match: "12:34" becomes ",12,34,", which contains
					// ",34," but not ",3,".
					boolean inGroup = allRow || (groupUids != null && ("," + groupUids.replace(':', ',') + ",")
							.contains("," + other.friend.getUid() + ","));
					if (!inGroup) {
						continue;
					}
					if (select && other.selected) {
						continue;
					}
					// Once the limit is reached the remaining members stay unticked. Example with
					// a limit of 10 and 8 picked: ticking "all" over five unpicked friends picks
					// two, leaves three and shows the prompt.
					if (select && picked >= max) {
						capped = true;
						other.selected = false;
						continue;
					}
					other.selected = select;
					if (select) {
						picked++;
					}
				}
				if (capped) {
					showTooManySelectedDialog(activity);
				}
			}
			// The count must be fresh before checkSelectAll and the send bar use it, and the list
			// redraws after row 0 may have changed.
			activity.recountSelected();
			checkSelectAll(activity, groupUids);
			activity.adapter.notifyDataSetChanged();
			activity.updateSendBar();
		}
	}

	/** The header row: the photo goes to one's own moments too. */
	static class HeaderClickListener implements View.OnClickListener {
		private final SelectFriendSendActivity activity;

		HeaderClickListener(SelectFriendSendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Photo-to-moments mode flips independently of the friend picks; the send bar stays
			// while either is on.
			activity.imageMode = !activity.imageMode;
			activity.headerChoose.setImageResource(activity.imageMode ? R.drawable.profession_choose : R.drawable.qf_choose);
			activity.updateSendBar();
		}
	}

	static class TooManySelectedConfirmListener implements View.OnClickListener {
		private final SelectFriendSendActivity activity;
		private final PromptDialog dialog;

		TooManySelectedConfirmListener(SelectFriendSendActivity activity, PromptDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/** The send bar is gone once it has slid out, unless something was picked meanwhile. */
	static class SlideOutListener implements android.view.animation.Animation.AnimationListener {
		private final SelectFriendSendActivity activity;

		SlideOutListener(SelectFriendSendActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAnimationStart(android.view.animation.Animation animation) {
		}

		@Override
		public void onAnimationEnd(android.view.animation.Animation animation) {
			// Checked when the slide ends, so a pick made during the slide brings the bar back
			// instead of hiding it.
			if (activity.selectedCount > 0 || activity.imageMode) {
				activity.slideInAnim.setDuration(500);
				activity.sendLayout.startAnimation(activity.slideInAnim);
			} else {
				activity.sendLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(android.view.animation.Animation animation) {
		}
	}

	/**
	 * Sends the photo (or, without one, the text) to the picked friends, then closes with result
	 * 12, which takes the main screen to the message list.
	 */
	static class SendToSelectedTask implements Runnable {
		private final SelectFriendSendActivity activity;
		private final String[] uids;
		private final String filePath;

		SendToSelectedTask(SelectFriendSendActivity activity, String[] uids, String filePath) {
			this.activity = activity;
			this.uids = uids;
			this.filePath = filePath;
		}

		@Override
		public void run() {
			// After an upload filePath holds the stored URL, or the local path if none came back,
			// so this one check covers both. Without a photo the message is type 1 text with a
			// random extent from TEXT_EXTENTS; with one it is type 0 with an empty extent.
			final boolean photo = filePath != null && !"".equals(filePath);
			String text = activity.content == null ? "" : activity.content;
			String extent = photo ? "" : ApiUrls.TEXT_EXTENTS[new java.util.Random().nextInt(ApiUrls.TEXT_EXTENTS.length)];
			try {
				// isGroup is true for more than one recipient. A null uid array returns null
				// without an exception, so the screen still closes.
				activity.sendMessageToRecipients(uids, photo ? filePath : "", text, photo ? 0 : 1, extent, uids != null && uids.length > 1);
			} catch (Exception e) {
				// A failed send leaves the screen open with loading hidden; UI calls go through
				// runOnUiThread because this runs on a worker thread.
				Logger.getInstance().log("group send failed: " + e);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.showLoading(false, null);
					}
				});
				return;
			}
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.showLoading(false, null);
					activity.setResult(12);
					activity.finish();
					activity.overridePendingTransition(0, 0);
				}
			});
		}
	}

	/** The photo is stored: it goes to the moments, and its stored path to the picked friends if there are any. */
	static class UploadPicCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final SelectFriendSendActivity activity;

		UploadPicCallback(SelectFriendSendActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			UploadPicResponse upload = (UploadPicResponse) response;
			// A reply without data leaves uploadedImageUrl null, so sendCiKe posts nothing and
			// friends get the local path.
			activity.uploadedImageUrl = upload.getData() == null ? null : upload.getData().getUrl();
			sendCiKe(activity);
			// With friends picked SendToSelectedTask closes the screen; with none SendCiKeCallback
			// does, or loading is cleared here when there is no URL to post.
			if (activity.selectedCount > 0) {
				activity.sendToSelected(activity.uploadedImageUrl != null ? activity.uploadedImageUrl : activity.filePath);
			} else if (activity.uploadedImageUrl == null) {
				activity.showLoading(false, null);
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			activity.showLoading(false, null);
		}
	}

	/** Posted to the moments; with no friends picked this ends the send. */
	static class SendCiKeCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final SelectFriendSendActivity activity;

		SendCiKeCallback(SelectFriendSendActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			// With friends picked the send is not over yet; SendToSelectedTask ends it, so this
			// callback does nothing.
			if (activity.selectedCount == 0) {
				activity.showLoading(false, null);
				activity.setResult(12);
				activity.finish();
				activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			if (activity.selectedCount == 0) {
				activity.showLoading(false, null);
			}
		}
	}
}
