/*
 * Shows three paged, pull-to-refresh lists of moments in a ViewPager, one per tab code: 0
 * (global), 1 (tongcheng) and 2 (peidui). It also lets the user reply to a moment's owner with a
 * chat message. onCreate builds the pages and requests each tab's first page.
 * CikeMomentListHandler routes every response by its type to an apply method, which either
 * replaces that tab's list and caches it under a per-uid prefs key, or appends to it. Scroll
 * listeners collect unread moment ids into a comma-separated string that onPause uploads, and they
 * ask for the next page once the list bottom is reached. Per-tab state (page, more flag, last and
 * request ids) lives in package fields that the static nested listeners read and write through
 * their activity reference.
 */
package com.brivivan.miao.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brivivan.miao.R;
import com.brivivan.miao.adapter.CikeViewPagerAdapter;
import com.brivivan.miao.adapter.MomentItemCallback;
import com.brivivan.miao.adapter.MomentListAdapter;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.http.receiver.MomentListResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.emoji.EmojiconEditText;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshBase;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivivan.miao.handmark.pulltorefresh.library.OnRefreshListener;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.net.http.MessageSender;
import com.brivivan.miao.net.tcp.MessageStatus;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.CommentWatcher;
import com.brivivan.miao.utils.KeyboardGlobalLayoutListener;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.dialog.ActionSheetDialog;
import com.brivivan.miao.view.dialog.LoadingDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks for the back button, the filter label, the outer layout and the send button; the
 * three tab labels are rerouted to CikeTabClickListener in onCreate.
 */
public class CikeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	TextView tongchengTab;
	private View tongchengView;			//整个同城页面
	PullToRefreshListView tongchengList;//下拉刷新的ListView
	ListView tongchengListView;			//下拉刷新ListView中的ListView
	LinearLayout tongchengEmptyLayout;	//没有秀秀的文字说明界面
	TextView quanqiuTab;
	private View quanqiuView;			//全球页面
	PullToRefreshListView quanqiuList;	//下拉刷新的ListView
	ListView quanqiuListView;			//下拉刷新ListView中的ListView
	LinearLayout quanqiuEmptyLayout;	//没有秀秀的文字说明界面
	TextView peiduiTab;
	private View peiduiView;				//陪对页面
	PullToRefreshListView peiduiList;	//下拉刷新的ListView
	ListView peiduiListView;			//下拉刷新ListView中的ListView
	LinearLayout peiduiEmptyLayout;	//没有秀秀的文字说明界面
	RelativeLayout chatLayout;
	TextView sendMsgView;
	EmojiconEditText inputEditText;
	MomentListAdapter tongchengAdapter;//同城动态ListView的Adapter
	MomentListAdapter quanqiuAdapter;	//全球动态ListView的Adapter
	MomentListAdapter peiduiAdapter;		//陪对动态ListView的Adapter
	ArrayList<MomentListResponse.Moment> tongchengMoments;//同城动态列表
	ArrayList<MomentListResponse.Moment> quanqiuMoments;	//全球动态列表
	ArrayList<MomentListResponse.Moment> peiduiMoments;		//陪对动态列表
	/**
	 * Pixel width of the chat_qiehuan drawable, decoded once in onCreate.
	 */
	int chatIconWidth;
	TextView tongchengFooterText;
	ProgressBar tongchengFooterProgress;
	View tongchengFooter;
	TextView quanqiuFooterText;
	ProgressBar quanqiuFooterProgress;
	View quanqiuFooter;
	TextView peiduiFooterText;
	ProgressBar peiduiFooterProgress;
	View peiduiFooter;
	Timer refreshTimer;
	TimerTask refreshTimerTask;
	String cachedTextOne;
	String cachedTextTwo;
	String cachedTextThree;
	ImageView chatSwitchIcon;
	/**
	 * Reply target state, filled by CikeMomentItemListener.onReply and read by the send button in
	 * onClick.
	 */
	public String []recvUids;
	public String recvLocalId;
	/**
	 * JSON of the moment being replied to, sent as the message extent.
	 */
	public String msgExtent;
	public String inputText;
	private KeyboardGlobalLayoutListener globalLayoutHelper;//监听键盘弹出时回复界面的布局变化
	private LoadingDialog loadingDialog;
	RelativeLayout myLayout;
	RelativeLayout aboveLayout;
	ViewPager viewPager;
	int initialPage = 1;
	/**
	 * 同城页的当前页码数
	 */
	int tongchengPage = 1;
	/**
	 * 全球页的当前页码数
	 */
	int quanqiuPage = 1;
	/**
	 * 陪对页的当前页码数
	 */
	int peiduiPage = 1;
	//是否还有更多动态(0为没有更多)
	int tongchengMore = 0;
	//是否还有更多动态(0为没有更多)
	int quanqiuMore = 0;
	//是否还有更多动态(0为没有更多)
	int peiduiMore = 0;
	/**
	 * Id of the last moment used to ask for the next page of that tab; it is set to -1 on
	 * pull-to-refresh or a filter reload.
	 */
	int lastTongchengId =-1;
	int lastQuanqiuId =-1;
	int lastPeiduiId =-1;
	/**
	 * Last id already requested for a tab's next page, so repeated bottom-of-list scroll events
	 * send one request per id; it is reset to -1 on failure or pull-to-refresh so the same page
	 * can be asked for again.
	 */
	private int tongchengRequestId = -1;
	private int quanqiuRequestId = -1;
	private int peiduiRequestId = -1;
	/**
	 * Always set together with currentTab in selectTab.
	 */
	int selectedTab = 0;
	/**
	 * 用于标记要筛选哪种性别：1=仅男，2=仅女，0为全部
	 */
	int sexFilter = 0;
	/**
	 * Comma-joined ids of unread moments that have scrolled into view, such as "12,15,20"; it is
	 * uploaded in onPause and trimmed by CikeMomentViewHandler.
	 */
	String viewedMomentIds = "";
	/**
	 * Snapshot of viewedMomentIds taken when the upload starts, so the success handler removes
	 * only what was sent.
	 */
	String pendingMomentIds = "";
	//0：全球，1：同城，2：陪对
	int currentTab = 0;
	/**
	 * Shows the active sex filter as 筛选, 筛选(男) or 筛选(女).
	 */
	TextView filterTextView;
	/**
	 * 当前用户的uid，用于缓存动态时的key
	 */
	String currentUid = "";
	
	/** 接收Toast广播信息 **/
	private BroadcastReceiver toastReceiver = new CikeToastReceiver(this);
	
	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// Tab labels are not handled here, because their listeners are replaced in onCreate.
		switch (v.getId()){
		//回退按钮的点击事件
		case R.id.back:
			finish();
			overridePendingTransition(0, R.anim.push_right_out);
			break;
		//筛选按钮的点击事件
		case R.id.shaixuantv:
			// CikeFilterSelectListener maps sheet positions 1 to 3 onto filters 0 to 2, so the
			// order of these labels fixes which filter each row picks.
			String []items = new String[]{"全部","只看男","只看女"};
			ActionSheetDialog dialog = new ActionSheetDialog(this, items);
			dialog.show();
			dialog.setOnItemClickListener(new CikeFilterSelectListener(this, dialog));
			break;
		//最大的外层点击的事件，收起输入法
		case R.id.abovelayout:
			ViewUtils.setKeyboardVisible(false, this, chatLayout);
			break;
		//发送消息按钮的事件方法
		case R.id.cikesendtextmsg:
			// The local broadcast reaches toastReceiver, which shows the 回复已发送 toast at once,
			// before the message is handed to the sender.
			final Intent intent = new Intent("com.brivivan.custonToast");
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
			chatLayout.setVisibility(View.GONE);
			ViewUtils.setKeyboardVisible(false, this, chatLayout);
			inputText = inputEditText.getText().toString();
			// recvUids and msgExtent come from the last onReply. The message goes out as type 4
			// with no image and not to a group.
			sendMessageToRecipients(recvUids, "", inputText, 4, msgExtent, false);
			//没有对应的最近会话时新建一个
			if(AppPreferences.getInstance().getRecent(recvUids[0])==null){
				// A recent-chat entry is created only when none exists for the first recipient,
				// keyed by that uid followed by "_0".
				ViewUtils.addRecent(this, recvUids[0]+"_0", null);
			}
			// Clearing the input makes CikeInputWatcher hide the send button again.
			inputEditText.setText("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送消息：对每个接收人插入数据库并通知界面，然后统一发送
	 */
	@Override
	protected final MsgBean sendMessageToRecipients(
			String[] recvUids, String m_img, String m_text, int type, String msgExtent, boolean isQun) {
		// With no recipients, nothing is stored or sent and null is returned.
		if (recvUids == null || recvUids.length == 0)
			return null;
		
		// 新建消息
		MsgBean message = new MsgBean();
		message.setMsg_img(m_img);
		message.setType(type);
		message.setExtent(msgExtent);
		message.setSend_cnt(0);
		message.setIs_read(1);
		message.setMsg_text(m_text);
		message.setIs_read(1);
		message.setIs_send(MessageStatus.SENDING);
		
		// 把消息插入数据库，记下每个接收人对应的本地id
		ArrayList<String> strings = new ArrayList<String>();
		// One MsgBean is reused: each pass points it at a single recipient and stores a row. The
		// loop runs from the last recipient down, so for recipients [a, b], b's row is stored
		// first (say id 7) and then a's (id 8), giving local ids ["7", "8"] next to recipients
		// ["a", "b"].
		for(int i=recvUids.length-1;i>=0;i--){
			message.setRecvr_uid(new String[]{recvUids[i]});
			message.setQun(isQun ? 1 : 0);
			long id = AppPreferences.getInstance().insertMessage(message);
			strings.add(id+"");

			MsgBean msgBean = new MsgBean();
			msgBean.setLocal_id(new String[]{String.valueOf(id)});
			msgBean.setRecvr_uid(message.getRecvr_uid());
			msgBean.setType(type);
			Handler handler = ChatDataHelper.getInstance().getHandler();
			// Each stored row is announced on ChatDataHelper's handler with its own local id,
			// recipient and type, so chat screens can show it before sending finishes.
			handler.sendMessage(handler.obtainMessage(ChatDataHelper.MSG_STORED, msgBean));
		}
		
		// After the loop, the same bean carries every local id and the full recipient list, so
		// MessageSender gets one message for all recipients.
		message.setLocal_id(strings.toArray(new String[0]));
		message.setRecvr_uid(recvUids);

		// 开始发送
		MessageSender.getInstance().send(message);

		return message;
	}
	
	//显示筛选中的提示，稍后刷新
	void startFilterRefresh() {
		showLoading(true, "筛选中···");
		// The fetch starts 200 ms after the dialog shows. CikeMomentListHandler hides the dialog
		// when any of the resulting requests succeeds or fails.
		new Handler().postDelayed(new CikeFilterRunnable(this),200);
	}

	@Override
	public final void showLoading(boolean show, String text) {
		// Any open dialog is dismissed and dropped before a new one is built, so loadingDialog
		// refers to at most one dialog. Dialog errors are printed and not rethrown.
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
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cike);
		currentUid = PrefsManager.getInstance().getString("KEY_UID");
		viewPager = (ViewPager) findViewById(R.id.viewpagercike);
		backButton = (ImageView) findViewById(R.id.back);
		tongchengTab = (TextView) findViewById(R.id.tongchengtv);
		quanqiuTab = (TextView) findViewById(R.id.quanqiutv);
		peiduiTab = (TextView) findViewById(R.id.peiduitv);
		chatSwitchIcon = (ImageView) findViewById(R.id.chat_qiehuan);
		filterTextView = (TextView) findViewById(R.id.shaixuantv);
		chatLayout = (RelativeLayout) findViewById(R.id.cikehuihualayout);
		sendMsgView = (TextView) findViewById(R.id.cikesendtextmsg);
		inputEditText = (EmojiconEditText) findViewById(R.id.ciketextmsg);
		myLayout = (RelativeLayout) findViewById(R.id.mylayout);
		aboveLayout = (RelativeLayout) findViewById(R.id.abovelayout);
		backButton.setOnClickListener(this);
		tongchengTab.setOnClickListener(this);
		quanqiuTab.setOnClickListener(this);
		peiduiTab.setOnClickListener(this);
		filterTextView.setOnClickListener(this);
		aboveLayout.setOnClickListener(this);
		chatLayout.setOnClickListener(this);
		sendMsgView.setOnClickListener(this);
		inputEditText.addTextChangedListener(inputWatcher);
		// The send button starts hidden when the input is empty; later changes are tracked by
		// CikeInputWatcher.
		if(inputEditText.getText().toString().length()<=0){
			sendMsgView.setVisibility(View.GONE);
		}else{
			sendMsgView.setVisibility(View.VISIBLE);
		}
		// These replace the listener set on the three tabs above, so a tab tap moves the pager and
		// restyles the tabs instead of reaching onClick.
		quanqiuTab.setOnClickListener(new CikeTabClickListener(this, 0));
		tongchengTab.setOnClickListener(new CikeTabClickListener(this, 1));
		peiduiTab.setOnClickListener(new CikeTabClickListener(this, 2));
		// The bitmap is decoded only to read its width.
		chatIconWidth = BitmapFactory.decodeResource(getResources(), R.drawable.chat_qiehuan).getWidth();
		// Global starts highlighted at full alpha; the other tabs are dimmed to 0.6, the same
		// values selectTab uses.
		quanqiuTab.setAlpha(1.0f);
		tongchengTab.setAlpha(0.6f);
		peiduiTab.setAlpha(0.6f);
		//Tab默认选择全球
		currentTab = 0;
			LayoutInflater mInflater = LayoutInflater.from(CikeActivity.this);
			// Every page is inflated without a parent because the ViewPager adapter attaches it.
			// Each list only pulls down to refresh; the next page is loaded by the scroll
			// listeners.
			tongchengView = mInflater.inflate(R.layout.tongcheng_view, null);
			tongchengList = (PullToRefreshListView) tongchengView.findViewById(R.id.tongchengcikelist);
			tongchengListView = tongchengList.getRefreshableView();
			tongchengEmptyLayout = (LinearLayout) tongchengView.findViewById(R.id.nocikelayouttongcheng);
			tongchengList.setOnRefreshListener(refreshListener);
			tongchengList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			tongchengListView.setOnScrollListener(tongchengScrollListener);
		
			quanqiuView = mInflater.inflate(R.layout.quanqiu_view, null);
			quanqiuList = (PullToRefreshListView) quanqiuView.findViewById(R.id.quanqiucikelist);
			quanqiuListView = quanqiuList.getRefreshableView();
			quanqiuEmptyLayout = (LinearLayout) quanqiuView.findViewById(R.id.nocikelayoutquanqiu);
			quanqiuList.setOnRefreshListener(refreshListener);
			quanqiuList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			quanqiuListView.setOnScrollListener(quanqiuScrollListener);
			
			peiduiView = mInflater.inflate(R.layout.peidui_view, null);
			peiduiList = (PullToRefreshListView) peiduiView.findViewById(R.id.peiduicikelist);
			peiduiListView = peiduiList.getRefreshableView();
			peiduiEmptyLayout = (LinearLayout) peiduiView.findViewById(R.id.nocikelayoutpeidui);
			peiduiList.setOnRefreshListener(refreshListener);
			peiduiList.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
			peiduiListView.setOnScrollListener(peiduiScrollListener);
		
		// The pager's item order is global, then tongcheng, then peidui, which matches the tab
		// codes 0, 1 and 2 used by currentTab and the tab listeners.
		ArrayList<View> views = new ArrayList<View>();
		views.add(quanqiuView);
		views.add(tongchengView);
		views.add(peiduiView);
		CikeViewPagerAdapter adapter = new CikeViewPagerAdapter(views);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// The byte argument is ignored by the listener.
		viewPager.setOnPageChangeListener(new CikePageChangeListener(this, (byte) 0));
		/**
		 * 在秀秀界面初始化后，上来即加载性别信息
		 */
		String sSex = PrefsManager.getInstance().getString("KEY_SEX");
		// KEY_SEX holds the number written by CikeFilterSelectListener. Only 1 and 2 change the
		// filter and the label; 0 or an empty value keeps showing all.
		if(sSex != null && !sSex.equals("")){
			int sex = Integer.valueOf(sSex);
			if(sex!=0){
				sexFilter = sex;
				if(sexFilter==1){
					filterTextView.setText("筛选(男)");
				}else if(sexFilter==2){
					filterTextView.setText("筛选(女)");
				}
			}
		}
		//注册自定义Toast的广播
		registerToastReceiver(true);
		tongchengPage=1;
		quanqiuPage = 1;
		peiduiPage=1;
		// Requests the first page for the global, tongcheng and peidui tabs. The pages were
		// just reset to 1, so each response replaces its list.
		requestMoments(0, sexFilter, -1);
		requestMoments(1, sexFilter, -1);
		requestMoments(2, sexFilter, -1);
	}
	
	/**
	 * Registers toastReceiver for the local custom-toast action when true, and unregisters it when
	 * false.
	 */
	private void registerToastReceiver(boolean isRegister) {
		if(isRegister){
			final IntentFilter filter = new IntentFilter();
	    	filter.addAction("com.brivivan.custonToast");
	    	LocalBroadcastManager.getInstance(CikeActivity.this).registerReceiver(toastReceiver, filter);
		}else{
			LocalBroadcastManager.getInstance(CikeActivity.this)
			.unregisterReceiver(toastReceiver);
		}
	}
	

	/**
	 * Turns a millisecond timestamp into a relative label. For example, 5400 seconds ago is past
	 * the one-hour mark, so it gives 5400/3600 = 1 → "1小时前". 200 seconds ago gives "刚刚". A future
	 * time gives "". Anything seven days old or more shows as a month-day date.
	 */
	static String formatTimeAgo(long time) {
		final long seconds = (System.currentTimeMillis() - time) / 1000l;
		if (seconds < 0)
			return "";
		else if (seconds < 5 * 60)
			return "刚刚";
		else if (seconds < 60 * 60)
			return ((int) (seconds / 60)) + "分钟前";
		else if (seconds < 24 * 60 * 60)
			return ((int) (seconds / 60 / 60)) + "小时前";
		else if (seconds < 7 * 24 * 60 * 60)
			return ((int) (seconds / 60 / 60 / 24)) + "天前";
		else
			return (String) DateFormat.format("MM-dd", time);
	}
	
	/**
	 * 
	 * @param type //global: 0, tongcheng: 1, partner: 2
	 * @param sex //all: 0, male: 1, female: 2
	 * @param last_id //-1 when read from latest 
	 */
	void requestMoments(int type, int sex, int last_id) {
		// Parameters are sent as strings. With last_id of -1 the key is omitted, which asks for
		// the newest page.
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(type));
		params.put("sex", String.valueOf(sex));
		if (last_id != -1) {
			params.put("last_id", String.valueOf(last_id));
		}
		// The handler keeps the type, so the reply goes back to the tab that asked for it.
		HttpClient.request(this, ApiUrls.MOMENT_LIST, params, new CikeMomentListHandler(this, MomentListResponse.class, type));
	}

	/**
	 * One refresh listener serves all three lists and tells them apart by reference.
	 */
	OnRefreshListener refreshListener = new CikeRefreshListener(this);
	MomentItemCallback momentAdapterListener = new CikeMomentItemListener(this);
	
	/**
	 * Applies a page of global moments: it updates the footer from the more flag, then appends or
	 * replaces the list.
	 */
	void applyQuanqiuMoments(MomentListResponse.Moments moments) {
			quanqiuMore = moments.getMore();
			// The footer appears only when more is 0. It is inflated and added to the list once,
			// and later calls just refill the same views. When more is non-zero, a footer shown
			// before is taken off the list again.
			if(quanqiuFooter!=null&&quanqiuMore==0){
				Drawable drawable = getResources().getDrawable(R.drawable.chat_loading_miao);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				quanqiuFooterText.setCompoundDrawables(drawable,null,null,null);
				quanqiuFooterText.setCompoundDrawablePadding(30);
				quanqiuFooterText.setText("都被你逛完了，也发一个呗");
				quanqiuFooterProgress.setVisibility(View.GONE);
			}else if(quanqiuFooter==null&&quanqiuMore==0){
				quanqiuFooter=LayoutInflater.from(CikeActivity.this).inflate(com.brivivan.miao.R.layout.item_nearby__list_footer_difheight, null);
				quanqiuFooterProgress = (ProgressBar) quanqiuFooter.findViewById(R.id.xiuxiu_loadmore_img);
				quanqiuFooterText = (TextView) quanqiuFooter.findViewById(com.brivivan.miao.R.id.xiuxiu_loadmore_txt);
				quanqiuListView.addFooterView(quanqiuFooter);
				Drawable drawable = getResources().getDrawable(R.drawable.chat_loading_miao);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				quanqiuFooterText.setCompoundDrawables(drawable,null,null,null);
				quanqiuFooterText.setCompoundDrawablePadding(30);
				quanqiuFooterText.setText("都被你逛完了，也发一个呗");
				quanqiuFooterProgress.setVisibility(View.GONE);
			}else if(quanqiuFooter!=null){
				quanqiuListView.removeFooterView(quanqiuFooter);
				quanqiuFooter=null;
			}

		// A later page (quanqiuPage above 1, bumped by CikeQuanqiuScrollListener) is appended to
		// the existing list. A first page, or a page arriving before any list exists, replaces the
		// list with a new adapter.
		if (quanqiuMoments != null && quanqiuPage != 1) {
			quanqiuEmptyLayout.setVisibility(View.GONE);
			for (MomentListResponse.Moment moment : moments.getMoments()) {
				quanqiuMoments.add(moment);
			}
			quanqiuAdapter.notifyDataSetChanged();
		} else {
			quanqiuMoments = moments.getMoments();
			quanqiuAdapter = new MomentListAdapter(
					CikeActivity.this, quanqiuMoments,
					momentAdapterListener);
			// The empty-state layout is shown only when a first page comes back with no moments.
			quanqiuEmptyLayout.setVisibility(quanqiuMoments.isEmpty() ? View.VISIBLE : View.GONE);
			quanqiuListView.setVisibility(View.VISIBLE);
			quanqiuListView.setAdapter(quanqiuAdapter);
			
			//缓存第一页的全球动态
			MomentListResponse.Moments m =new MomentListResponse.Moments();
			// The cached copy always records more as 1, whatever the server sent.
			m.setMore(1);
			m.setMoments(quanqiuMoments);
			Gson gson = new Gson();
			String quanqiujson = gson.toJson(m);
			// The cache key ends with the uid read in onCreate, so each account keeps its own
			// first page.
			PrefsManager.getInstance().putString("KEY_QUANQIU_"+currentUid, "");
			PrefsManager.getInstance().putString("KEY_QUANQIU_"+currentUid, quanqiujson);
		}	
	}

	/**
	 * Same footer and append-or-replace rules as applyQuanqiuMoments, for the tongcheng tab.
	 */
	void applyTongchengMoments(MomentListResponse.Moments moments) {
			tongchengMore = moments.getMore();
			if(tongchengFooter!=null&&tongchengMore==0){
				Drawable drawable = getResources().getDrawable(R.drawable.chat_loading_miao);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				tongchengFooterText.setCompoundDrawables(drawable,null,null,null);
				tongchengFooterText.setCompoundDrawablePadding(30);
				tongchengFooterText.setText("都被你逛完了，也发一个呗");
				tongchengFooterProgress.setVisibility(View.GONE);
			}else if(tongchengFooter==null&&tongchengMore==0){
				tongchengFooter=LayoutInflater.from(CikeActivity.this).inflate(com.brivivan.miao.R.layout.item_nearby__list_footer_difheight, null);
				tongchengFooterProgress = (ProgressBar) tongchengFooter.findViewById(R.id.xiuxiu_loadmore_img);
				tongchengFooterText = (TextView) tongchengFooter.findViewById(com.brivivan.miao.R.id.xiuxiu_loadmore_txt);
				tongchengListView.addFooterView(tongchengFooter);
				Drawable drawable = getResources().getDrawable(R.drawable.chat_loading_miao);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				tongchengFooterText.setCompoundDrawables(drawable,null,null,null);
				tongchengFooterText.setCompoundDrawablePadding(30);
				tongchengFooterText.setText("都被你逛完了，也发一个呗");
				tongchengFooterProgress.setVisibility(View.GONE);
			}else if(tongchengFooter!=null){
				tongchengListView.removeFooterView(tongchengFooter);
				tongchengFooter=null;
			}

		// Appends when a later page arrives for an existing list; otherwise it rebuilds the
		// adapter and caches the page under KEY_TONGCHENG_ plus the uid.
		if (tongchengMoments != null && tongchengPage != 1) {
			tongchengEmptyLayout.setVisibility(View.GONE);
			for (MomentListResponse.Moment moment : moments.getMoments()) {
				tongchengMoments.add(moment);
			}
			tongchengAdapter.notifyDataSetChanged();
		} else {
			tongchengMoments = moments.getMoments();
			tongchengAdapter = new MomentListAdapter(
					CikeActivity.this, tongchengMoments,
					momentAdapterListener);
			tongchengEmptyLayout.setVisibility(tongchengMoments.isEmpty() ? View.VISIBLE : View.GONE);
			tongchengListView.setVisibility(View.VISIBLE);
			tongchengListView.setAdapter(tongchengAdapter);
			
			MomentListResponse.Moments m =new MomentListResponse.Moments();
			// The cached copy records more as 1.
			m.setMore(1);
			m.setMoments(tongchengMoments);
			Gson gson = new Gson();
			String tongchengjson = gson.toJson(m);
			PrefsManager.getInstance().putString("KEY_TONGCHENG_"+currentUid, "");
			PrefsManager.getInstance().putString("KEY_TONGCHENG_"+currentUid, tongchengjson);
		}
	}
	
	/**
	 * Same footer and append-or-replace rules as applyQuanqiuMoments, for the peidui tab.
	 */
	void applyPeiduiMoments(MomentListResponse.Moments moments) {
				
		peiduiMore = moments.getMore();
		if(peiduiFooter!=null&&peiduiMore==0){
			Drawable drawable = getResources().getDrawable(R.drawable.chat_loading_miao);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			peiduiFooterText.setCompoundDrawables(drawable,null,null,null);
			peiduiFooterText.setCompoundDrawablePadding(30);
			peiduiFooterText.setText("都被你逛完了，也发一个呗");
			peiduiFooterProgress.setVisibility(View.GONE);
		}else if(peiduiFooter==null&&peiduiMore==0){
			peiduiFooter=LayoutInflater.from(CikeActivity.this).inflate(com.brivivan.miao.R.layout.item_nearby__list_footer_difheight, null);
			peiduiFooterProgress = (ProgressBar) peiduiFooter.findViewById(R.id.xiuxiu_loadmore_img);
			peiduiFooterText = (TextView) peiduiFooter.findViewById(com.brivivan.miao.R.id.xiuxiu_loadmore_txt);
			peiduiListView.addFooterView(peiduiFooter);
			Drawable drawable = getResources().getDrawable(R.drawable.chat_loading_miao);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			peiduiFooterText.setCompoundDrawables(drawable,null,null,null);
			peiduiFooterText.setCompoundDrawablePadding(30);
			peiduiFooterText.setText("都被你逛完了，也发一个呗");
			peiduiFooterProgress.setVisibility(View.GONE);
		}else if(peiduiFooter!=null){
			peiduiListView.removeFooterView(peiduiFooter);
			peiduiFooter=null;
		}

		// Appends when a later page arrives for an existing list; otherwise it rebuilds the
		// adapter and caches the page under KEY_PEIDUI_ plus the uid.
		if (peiduiMoments != null && peiduiPage != 1) {
			peiduiEmptyLayout.setVisibility(View.GONE);
			for (MomentListResponse.Moment moment : moments.getMoments()) {
				peiduiMoments.add(moment);
			}
			peiduiAdapter.notifyDataSetChanged();
		} else {
			peiduiMoments = moments.getMoments();
			peiduiAdapter = new MomentListAdapter(
					CikeActivity.this, peiduiMoments,
					momentAdapterListener);
			peiduiEmptyLayout.setVisibility(peiduiMoments.isEmpty() ? View.VISIBLE : View.GONE);
			peiduiListView.setVisibility(View.VISIBLE);
			peiduiListView.setAdapter(peiduiAdapter);
			
			MomentListResponse.Moments m =new MomentListResponse.Moments();
			// The cached copy records more as 1.
			m.setMore(1);
			m.setMoments(peiduiMoments);
			Gson gson = new Gson();
			String peidujson = gson.toJson(m);
			PrefsManager.getInstance().putString("KEY_PEIDUI_"+currentUid, "");
			PrefsManager.getInstance().putString("KEY_PEIDUI_"+currentUid, peidujson);
		}
	}

	private CommentWatcher inputWatcher = new CikeInputWatcher(CikeActivity.this);
	/**
	 * One listener per tab; each reads its own tab's list and more flag and requests its own type.
	 */
	AbsListView.OnScrollListener quanqiuScrollListener = new CikeQuanqiuScrollListener(this);
	AbsListView.OnScrollListener tongchengScrollListener = new CikeTongchengScrollListener(this);
	AbsListView.OnScrollListener peiduiScrollListener = new CikePeiduiScrollListener(this);
	
	@Override
	public void onResume() {
		super.onResume();
		// A new keyboard listener is made on each resume and stored in the field, so onPause
		// removes the same instance it registered.
		globalLayoutHelper = new KeyboardGlobalLayoutListener(chatLayout, new CikeKeyboardCallback(this));
		chatLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutHelper);
	}

	@Override
	public void onPause() {
		super.onPause();
		chatLayout.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutHelper);
		/**
		 * 上传浏览过的动态id
		 */
		if(viewedMomentIds!=null&&viewedMomentIds.length()>0){
			// Copies the ids being sent. The scroll listeners may keep appending to
			// viewedMomentIds while the request runs, and the success handler strips only this
			// prefix.
			pendingMomentIds = viewedMomentIds;
			RequestParams params = new RequestParams();
			params.put("moment_ids", viewedMomentIds);
			HttpClient.request(this, ApiUrls.MOMENT_VIEWED, params, new CikeMomentViewHandler(this, MomentListResponse.class));
			}
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before the activity is torn down.
		registerToastReceiver(false);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Finishes explicitly so the slide-out animation can be applied.
		super.onBackPressed();
		finish();
		overridePendingTransition(0, R.anim.push_right_out);	
	}


	/** Marks the tab of page/tab code 0 (global), 1 (tongcheng) or 2 (peidui) as the current one. */
	final void selectTab(int tab) {
		// Tab codes match pager positions, so this keeps the label styling in step with the
		// visible page.
		currentTab = tab;
		selectedTab = tab;
		quanqiuTab.setAlpha(tab == 0 ? 1.0f : 0.6f);
		tongchengTab.setAlpha(tab == 1 ? 1.0f : 0.6f);
		peiduiTab.setAlpha(tab == 2 ? 1.0f : 0.6f);
	}

	static class CikeTabClickListener implements View.OnClickListener {
		private final CikeActivity activity;
		private final int tab;

		CikeTabClickListener(CikeActivity activity, int tab) {
			this.activity = activity;
			this.tab = tab;
		}

		@Override
		public void onClick(View v) {
			// Moving the pager may also fire CikePageChangeListener.onPageSelected, which calls
			// selectTab with the same code again.
			activity.viewPager.setCurrentItem(tab);
			activity.selectTab(tab);
		}
	}

	static class CikePageChangeListener implements ViewPager.OnPageChangeListener {
		private final CikeActivity activity;

		CikePageChangeListener(CikeActivity activity, byte unused) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Pager positions 0, 1 and 2 are the tab codes, because the views were added in that
			// order.
			activity.selectTab(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/** Sheet rows 全部, 只看男, 只看女 are filters 0, 1 and 2; the choice is kept under KEY_SEX. */
	static class CikeFilterSelectListener implements ActionSheetDialog.OnItemClickListener {
		private final CikeActivity activity;
		private final ActionSheetDialog dialog;

		CikeFilterSelectListener(CikeActivity activity, ActionSheetDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onItemClick(android.app.Dialog d, Object tag, int position) {
			// The sheet is dismissed for every position, including ones outside 1 to 3, which
			// change nothing.
			dialog.dismiss();
			if (position < 1 || position > 3) {
				return;
			}
			// Position 2 gives filter 1: the label reads 筛选(男), "1" is saved under KEY_SEX, and
			// the reload starts.
			activity.sexFilter = position - 1;
			activity.filterTextView.setText(activity.sexFilter == 1 ? "筛选(男)" : activity.sexFilter == 2 ? "筛选(女)" : "筛选");
			PrefsManager.getInstance().putString("KEY_SEX", String.valueOf(activity.sexFilter));
			activity.startFilterRefresh();
		}
	}

	/** Reloads the first pages with the chosen filter. */
	static class CikeFilterRunnable implements Runnable {
		private final CikeActivity activity;

		CikeFilterRunnable(CikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Resetting pages to 1 makes the responses replace the global and tongcheng lists
			// instead of appending to them.
			activity.quanqiuPage = 1;
			activity.tongchengPage = 1;
			activity.peiduiPage = 1;
			activity.lastQuanqiuId = -1;
			activity.lastTongchengId = -1;
			activity.lastPeiduiId = -1;
			activity.requestMoments(0, activity.sexFilter, -1);
			activity.requestMoments(1, activity.sexFilter, -1);
		}
	}

	/** Pulling a list down reloads that tab's first page. */
	static class CikeRefreshListener implements OnRefreshListener {
		private final CikeActivity activity;

		CikeRefreshListener(CikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<?> refreshView) {
			// Any refresh view other than the tongcheng or peidui list is treated as the global
			// list.
			int type = refreshView == activity.tongchengList ? 1 : refreshView == activity.peiduiList ? 2 : 0;
			if (type == 0) {
				activity.quanqiuPage = 1;
				activity.lastQuanqiuId = -1;
				// Clearing the request id lets the load-more guard ask again for ids that were
				// requested before the refresh.
				activity.quanqiuRequestId = -1;
			} else if (type == 1) {
				activity.tongchengPage = 1;
				activity.lastTongchengId = -1;
				activity.tongchengRequestId = -1;
			} else {
				activity.peiduiPage = 1;
				activity.lastPeiduiId = -1;
				activity.peiduiRequestId = -1;
			}
			activity.requestMoments(type, activity.sexFilter, -1);
		}
	}

	/**
	 * Notes the moments scrolled past as viewed (sent on pause) and asks for the next page at the
	 * end of a list while the server has more.
	 */
	abstract static class CikeScrollListener implements AbsListView.OnScrollListener {
		final CikeActivity activity;

		CikeScrollListener(CikeActivity activity) {
			this.activity = activity;
		}

		/**
		 * Each subclass supplies its tab's live moment list, which may be null before the first
		 * page arrives.
		 */
		abstract ArrayList<MomentListResponse.Moment> moments();

		/**
		 * Each subclass supplies its tab's more flag from the last response; 0 means no more
		 * pages.
		 */
		abstract int more();

		/** Asks for the page after the given last moment; false when it was already asked for. */
		abstract boolean nextPage(int lastId);

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			ArrayList<MomentListResponse.Moment> list = moments();
			// Nothing is tracked until the tab's first page has been applied.
			if (list == null) {
				return;
			}
			// Adapter positions include header rows added by the pull-to-refresh list, so they are
			// shifted to list indexes. Footer rows fall past the list end and are skipped.
			int header = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				int index = i - header;
				if (index < 0 || index >= list.size()) {
					continue;
				}
				MomentListResponse.Moment m = list.get(index);
				String id = String.valueOf(m.getId());
				// Only unread moments are added, once each. With "12,15", checking id 15 searches
				// ",12,15," for ",15,", finds it, and adds nothing; the commas stop 5 from
				// matching inside 15.
				if (m.getIsread() == 0 && !("," + activity.viewedMomentIds + ",").contains("," + id + ",")) {
					activity.viewedMomentIds = activity.viewedMomentIds.length() == 0 ? id : activity.viewedMomentIds + "," + id;
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			ArrayList<MomentListResponse.Moment> list = moments();
			// The next page is asked for only when scrolling stops, the server reported more, the
			// list has moments, and the last adapter row (the footer, if any) is visible.
			if (scrollState != SCROLL_STATE_IDLE || more() == 0 || list == null || list.isEmpty()
					|| view.getLastVisiblePosition() < view.getCount() - 1) {
				return;
			}
			// The last loaded moment's id is the cursor for the next page.
			nextPage(list.get(list.size() - 1).getId());
		}
	}

	static class CikeQuanqiuScrollListener extends CikeScrollListener {
		CikeQuanqiuScrollListener(CikeActivity activity) {
			super(activity);
		}

		@Override
		ArrayList<MomentListResponse.Moment> moments() {
			return activity.quanqiuMoments;
		}

		@Override
		int more() {
			return activity.quanqiuMore;
		}

		@Override
		boolean nextPage(int lastId) {
			// Repeated idle events at the bottom pass the same last id, so only the first one
			// sends a request. For example, a second stop at id 40 returns false while 40 is
			// pending.
			if (lastId == activity.quanqiuRequestId) {
				return false;
			}
			activity.quanqiuRequestId = lastId;
			activity.lastQuanqiuId = lastId;
			// Raising the page above 1 makes applyQuanqiuMoments append the coming response.
			activity.quanqiuPage++;
			activity.requestMoments(0, activity.sexFilter, lastId);
			return true;
		}
	}

	static class CikeTongchengScrollListener extends CikeScrollListener {
		CikeTongchengScrollListener(CikeActivity activity) {
			super(activity);
		}

		@Override
		ArrayList<MomentListResponse.Moment> moments() {
			return activity.tongchengMoments;
		}

		@Override
		int more() {
			return activity.tongchengMore;
		}

		@Override
		boolean nextPage(int lastId) {
			// Same guard as the global tab: one request per last id until a failure or refresh
			// clears it.
			if (lastId == activity.tongchengRequestId) {
				return false;
			}
			activity.tongchengRequestId = lastId;
			activity.lastTongchengId = lastId;
			// The page above 1 makes applyTongchengMoments append.
			activity.tongchengPage++;
			activity.requestMoments(1, activity.sexFilter, lastId);
			return true;
		}
	}

	static class CikePeiduiScrollListener extends CikeScrollListener {
		CikePeiduiScrollListener(CikeActivity activity) {
			super(activity);
		}

		@Override
		ArrayList<MomentListResponse.Moment> moments() {
			return activity.peiduiMoments;
		}

		@Override
		int more() {
			return activity.peiduiMore;
		}

		@Override
		boolean nextPage(int lastId) {
			// Same guard as the global tab: one request per last id until a failure or refresh
			// clears it.
			if (lastId == activity.peiduiRequestId) {
				return false;
			}
			activity.peiduiRequestId = lastId;
			activity.lastPeiduiId = lastId;
			// The page above 1 makes applyPeiduiMoments append.
			activity.peiduiPage++;
			activity.requestMoments(2, activity.sexFilter, lastId);
			return true;
		}
	}

	/** A page of moments goes to the tab it was asked for. */
	static class CikeMomentListHandler extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final CikeActivity activity;
		private final int type;

		CikeMomentListHandler(CikeActivity activity, Class cls, int type) {
			super(cls);
			this.activity = activity;
			this.type = type;
		}

		private PullToRefreshListView list() {
			// Codes 1 and 2 pick the tongcheng and peidui lists; anything else picks the global
			// list.
			return type == 1 ? activity.tongchengList : type == 2 ? activity.peiduiList : activity.quanqiuList;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			// The loading dialog and the pull spinner are stopped before the data is checked, so
			// an empty reply still ends both.
			activity.showLoading(false, null);
			list().onRefreshComplete();
			MomentListResponse.Moments moments = ((MomentListResponse) response).getData();
			// A reply without data or without a moment list leaves that tab's list, footer and
			// more flag unchanged.
			if (moments == null || moments.getMoments() == null) {
				return;
			}
			if (type == 1) {
				activity.applyTongchengMoments(moments);
			} else if (type == 2) {
				activity.applyPeiduiMoments(moments);
			} else {
				activity.applyQuanqiuMoments(moments);
			}
		}

		@Override
		public void onFailure(String errorMsg) {
			activity.showLoading(false, null);
			list().onRefreshComplete();
			// Clearing the request id lets the next bottom-of-list scroll retry the same page. The
			// page number already raised by nextPage stays as it is.
			if (type == 1) {
				activity.tongchengRequestId = -1;
			} else if (type == 2) {
				activity.peiduiRequestId = -1;
			} else {
				activity.quanqiuRequestId = -1;
			}
		}
	}

	/** The viewed moments are recorded on the server: the ids that were sent leave the list. */
	static class CikeMomentViewHandler extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
		private final CikeActivity activity;

		CikeMomentViewHandler(CikeActivity activity, Class cls) {
			super(cls);
			this.activity = activity;
		}

		@Override
		public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
			// Removes the sent prefix and its comma. With "12,15" sent and "12,15,20" now held,
			// the character after the prefix is ',' and "20" is left. If nothing was added,
			// substring(min(5, 6)) leaves "". If the string no longer starts with what was sent,
			// it is kept whole.
			String sent = activity.pendingMomentIds;
			String ids = activity.viewedMomentIds;
			if (sent.length() > 0 && ids.startsWith(sent)
					&& (ids.length() == sent.length() || ids.charAt(sent.length()) == ',')) {
				ids = ids.substring(Math.min(ids.length(), sent.length() + 1));
			}
			activity.viewedMomentIds = ids;
		}
	}

	/** The send button shows while there is text. */
	static class CikeInputWatcher extends CommentWatcher {
		private final CikeActivity activity;

		CikeInputWatcher(CikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTextChanged(CharSequence newText, boolean delete) {
			// The parent watcher runs first, then the send button follows whether any text is
			// left.
			super.onTextChanged(newText, delete);
			activity.sendMsgView.setVisibility(newText.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** The reply bar goes away with the keyboard. */
	static class CikeKeyboardCallback implements KeyboardGlobalLayoutListener.Callback {
		private final CikeActivity activity;

		CikeKeyboardCallback(CikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onKeyboardChanged(boolean visible) {
			// Only hiding the keyboard closes the reply bar; showing it leaves the bar as it is.
			if (!visible) {
				activity.chatLayout.setVisibility(View.GONE);
			}
		}
	}

	/** Replying to a moment: its owner gets the text, with the moment (as JSON) as extent. */
	static class CikeMomentItemListener implements MomentItemCallback {
		private final CikeActivity activity;

		CikeMomentItemListener(CikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReply(MomentListResponse.Moment moment) {
			// The owner becomes the only recipient, and the moment's id and full JSON are kept for
			// the send step.
			activity.recvUids = new String[]{moment.getUid()};
			activity.recvLocalId = String.valueOf(moment.getId());
			activity.msgExtent = new Gson().toJson(moment);
			activity.chatLayout.setVisibility(View.VISIBLE);
			// A null nickname gives a hint of just 回复.
			activity.inputEditText.setHint("回复" + (moment.getNickname() == null ? "" : moment.getNickname()));
			// The input takes focus before the keyboard is shown so the keyboard attaches to it.
			activity.inputEditText.requestFocus();
			ViewUtils.setKeyboardVisible(true, activity, activity.inputEditText);
		}
	}

	/** A reply was sent. */
	static class CikeToastReceiver extends BroadcastReceiver {
		private final CikeActivity activity;

		CikeToastReceiver(CikeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			// No toast is shown while the activity is finishing.
			if (!activity.isFinishing()) {
				ViewUtils.showToast("回复已发送");
			}
		}
	}
}
