/*
 * Shows the chat entries from ChatEntryManager in a list. The title counts the pairs, leaving out
 * the "-1" and "-2" system entries, and a tip image shows when there are none. onResume refreshes
 * ChatDataHelper, rebuilds the adapter, restores the kept scroll position and registers two
 * ObserverCenter observers; onPause unregisters them. A local broadcast receiver lives from
 * onCreateView to onDestroy. The nested static listeners each hold the fragment and call back into
 * its fields and refreshEntries. A long press leads through an action sheet to clearing a chat or
 * to the unpair dialog. Confirming the unpair sends a request, and only on success removes the
 * friend locally.
 */
package com.brivivan.miao.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.BaseActivity;
import com.brivivan.miao.activity.CikeActivity;
import com.brivivan.miao.adapter.ChatEntryAdapter;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.model.ChatEntry;
import com.brivivan.miao.model.ChatEntryManager;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.observer.Observer;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.view.dialog.ActionSheetDialog;
import com.brivivan.miao.view.dialog.UnpairDialog;

import java.util.List;

/**
 * 消息列表fragment
 *
 */
public class MsgListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The pull-to-refresh wrapper is set to Mode.DISABLED, so only its inner ListView is used.
     */
    private PullToRefreshListView pullToRefreshList;
    /**
     * 消息条目列表
     */
	ListView listView;
    /**
     * 消息条目列表显示的数据
     */
	List<ChatEntry> chatEntries;
    /**
     * 消息条目列表的适配器
     */
	ChatEntryAdapter adapter;

	/**
	 * 底部的item
	 */
    View footerView;
    /**
     * The footer progress and text are fixed at creation: progress gone, text "没有更多啦", and the
     * footer itself hidden.
     */
    private ProgressBar footerProgress;
    private TextView footerText;
    /**
     * 没有配对时的提示
     */
    ImageView tipsView;
    /**
     * cike入口
     */
    private RelativeLayout chatCikeEntry;
    private ImageView redDotView;
    /**
     * 消息的父容器
     */
    private RelativeLayout msgLayout;
    /**
     * 标题
     */
    TextView titleView;

    /**
     * These are written by EntryScrollListener on every scroll, reset to 0 by TopMsgReceiver, and
     * applied with setSelectionFromTop in onResume and refreshEntries.
     */
    protected int savedPosition;
    protected int savedOffset;

    /**
     * Set to the tapped row's position by EntryItemClickListener; it stays -1 until a row is
     * tapped.
     */
    int pendingPosition = -1;

    /**
     * Each is created once per fragment, so the same instances can be unregistered later.
     */
    private Observer entryObserver = new ChatEntryObserver(this);
    private Observer unreadObserver = new UnreadCountObserver(this);
    private BroadcastReceiver topMsgReceiver = new TopMsgReceiver(this);

    /**
     * 创建实例
     *
     * @param uid 设置参数
     * @return 碎片实例
     */
    public static MsgListFragment newInstance(String uid) {
        MsgListFragment fragment = new MsgListFragment();
        Bundle args = new Bundle();
        // Arguments set with setArguments are restored when the fragment is recreated.
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msglist, null);
        // Registered here and unregistered only in onDestroy, so top-scroll broadcasts arrive even
        // while paused.
        registerTopMsgReceiver(true);
        chatCikeEntry = (RelativeLayout)view.findViewById(R.id.chat_cike);
        redDotView = (ImageView)view.findViewById(R.id.redMsgListFragment);
        // Runs as soon as redDotView is found; onResume repeats it to pick up later changes to the
        // preference.
        refreshRedDot();

        msgLayout = (RelativeLayout)view.findViewById(R.id.msglayout);
        titleView = (TextView)view.findViewById(R.id.title_tv);

        pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.chatlist);
        // DISABLED turns off the pull gestures.
        pullToRefreshList.setMode(Mode.DISABLED);
        listView = (ListView) pullToRefreshList.getRefreshableView();

        tipsView = (ImageView) view.findViewById(R.id.tips);
        footerView = inflater.inflate(R.layout.item_nearby__list_footer, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xiuxiu_loadmore_img);
        footerProgress.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.xiuxiu_loadmore_txt);
        footerText.setText("没有更多啦");
        // The footer is added here, before any adapter; onResume sets the adapter later.
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        chatCikeEntry.setOnClickListener(this);


        // The listeners built here are given the fragment itself so they can reach its fields.
        listView.setOnScrollListener(new EntryScrollListener(this));

        listView.setOnItemClickListener(new EntryItemClickListener(this));
        listView.setOnItemLongClickListener(new EntryItemLongClickListener(this));
        return view;
    }

    private void refreshRedDot(){
        // A value of 1 shows the dot and 0 hides it while keeping its space. Any other value
        // leaves the dot as it was.
        if(PrefsManager.getInstance().getInt("KEY_RED_MSGLIST")==1){
            redDotView.setVisibility(View.VISIBLE);
        }else if(PrefsManager.getInstance().getInt("KEY_RED_MSGLIST")==0){
            redDotView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 弹出消息菜单
     *
     * @param uid
     */
    protected final void showMsgMenu(final String uid) {
        // The keyboard is hidden first so the action sheet is not covered.
        ActivityUtil.hideKeyboard(getActivity());
        String chatMenu[] = new String[]{"解除配对", "清空聊天记录"};
        ActionSheetDialog dialog = new ActionSheetDialog(getActivity(), chatMenu);
        dialog.show();
        // The listener gets the dialog so it can dismiss it when a row is chosen.
        dialog.setOnItemClickListener(new ListDialogItemListener(this, uid, dialog));

    }

    /**
     * 弹出解除配对对话框
     *
     * @param fragment
     * @param uid
     */
    static void showUnpairDialog(MsgListFragment fragment, String uid) {
        // getActivity() must be non-null here, so the fragment must still be attached.
        showUnpairDialog(fragment, fragment.getActivity(), uid);
    }

    /** Also the chat screen's 解除配对, with no chat list (fragment null): once unpaired, that screen closes. */
    public static void showUnpairDialog(MsgListFragment fragment, android.app.Activity activity, String uid) {
        // Six reason buttons, confirm and cancel each get a listener after show().
        UnpairDialog dialog = new UnpairDialog(activity);
        dialog.show();
        // UnpairConfirmListener reads none of the reasons toggled by these six listeners; the
        // request carries only other_uid and option.
        dialog.setFirstOptionListener(new UnpairFirstOptionListener(fragment, dialog));
        dialog.setSecondOptionListener(new UnpairSecondOptionListener(fragment, dialog));
        dialog.setThirdOptionListener(new UnpairThirdOptionListener(fragment, dialog));
        dialog.setFourthOptionListener(new UnpairFourthOptionListener(fragment, dialog));
        dialog.setFifthOptionListener(new UnpairFifthOptionListener(fragment, dialog));
        dialog.setSixthOptionListener(new UnpairSixthOptionListener(fragment, dialog));
        dialog.setConfirmListener(new UnpairConfirmListener(fragment, activity, dialog, uid));
        dialog.setCancelListener(new UnpairCancelListener(fragment, dialog));
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshRedDot();
        // The refresh runs before the entries are fetched, in the same order as
        // UnreadCountObserver.
        ChatDataHelper.refresh();
        chatEntries = ChatEntryManager.getInstance().getChatEntries();
        // Observers are active only between onResume and onPause; any change made while paused is
        // picked up by the reload above on the next resume.
        registerObservers(true);
        // listView is null only if onCreateView has not run.
        if (listView != null) {
            msgLayout.setVisibility(View.VISIBLE);
            // When the entry list is null, the title and tip keep their previous state.
            if (chatEntries != null){
                titleView.setTextColor(Color.parseColor("#FED900"));
                // The count starts at 0, so exactly the "-1"/"-2" entries are subtracted; for
                // example, 5 entries with one "-1" show 4 pairs.
                int systemChatEntryCount = 0;
                for(int i = 0; i < chatEntries.size(); i++){
                    if("-1".equals(chatEntries.get(i).getUid()) || "-2".equals(chatEntries.get(i).getUid())){
                        systemChatEntryCount++;
                    }
                }
                // For example, with 2 entries that are both system entries, the count is 0, so the
                // title is the bare "消息" and the tip image shows.
                if ((chatEntries.size() - systemChatEntryCount) > 0){
                    titleView.setText("消息(" + (chatEntries.size() - systemChatEntryCount) + "个配对)");
                    tipsView.setVisibility(View.GONE);
                } else {
                    titleView.setText("消息");
                    tipsView.setVisibility(View.VISIBLE);
                }
            }
            // The cast requires the host activity to be a BaseActivity. A new adapter is built on
            // each resume instead of notifying the old one.
            adapter = new ChatEntryAdapter((BaseActivity) getActivity(), chatEntries);
            listView.setAdapter(adapter);
            listView.setEnabled(true);
            // Restores the scroll position kept by EntryScrollListener, or the top after a
            // TopMsgReceiver reset.
            listView.setSelectionFromTop(savedPosition, savedOffset);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        registerObservers(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerTopMsgReceiver(false);
    }

    private void registerObservers(boolean register) {
        if (register) {
            // Each observer is registered with a filter string, so it is notified only for that
            // kind of change.
            ObserverCenter.getInstance().register(entryObserver, new ObserverFilter("FILTER_CHATENTRYLIST_CHANGE"));
            ObserverCenter.getInstance().register(unreadObserver, new ObserverFilter("FILTER_USER_UNREADMSG_NUM"));
        } else {
            ObserverCenter.getInstance().unregister(entryObserver);
            ObserverCenter.getInstance().unregister(unreadObserver);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.chat_cike:
                // Setting the flag to 0 makes refreshRedDot hide the dot on the next resume.
                PrefsManager.getInstance().putInt("KEY_RED_MSGLIST",0);
                startActivity(new Intent(getActivity(), CikeActivity.class));
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.activity_no_anim);
                break;
            default:
                break;
        }
    }

    /**
     * 注册top消息广播
     *
     * @param flag true:注册 false:反注册
     */
    private void registerTopMsgReceiver(boolean flag) {
        if (flag) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.brivivan.topmsg");
            // LocalBroadcastManager delivers only broadcasts sent within this app's process with
            // the "com.brivivan.topmsg" action.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(topMsgReceiver, intentFilter);
        } else {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(topMsgReceiver);
        }
    }


    /** Shows the current chat entries again, at the kept scroll position. */
    final void refreshEntries() {
        // It can be called by observers and by the unpair request's callback after the view is
        // gone or the fragment is detached, so it does nothing then.
        if (listView == null || getActivity() == null) {
            return;
        }
        chatEntries = ChatEntryManager.getInstance().getChatEntries();
        // The adapter is rebuilt rather than notified, so the list always shows the newly fetched
        // entries.
        adapter = new ChatEntryAdapter((BaseActivity) getActivity(), chatEntries);
        listView.setAdapter(adapter);
        listView.setSelectionFromTop(savedPosition, savedOffset);
    }

    /** The chat list changed. */
    static class ChatEntryObserver implements Observer {
        private final MsgListFragment fragment;

        ChatEntryObserver(MsgListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void notifyChanged(Object data) {
            // The data passed by ObserverCenter is ignored; everything is read again from
            // ChatEntryManager.
            fragment.refreshEntries();
        }
    }

    /** Unread counts changed: the rows are rebuilt from the store. */
    static class UnreadCountObserver implements Observer {
        private final MsgListFragment fragment;

        UnreadCountObserver(MsgListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void notifyChanged(Object data) {
            // ChatDataHelper is refreshed before the reload so the rebuilt rows use the new
            // counts.
            ChatDataHelper.refresh();
            fragment.refreshEntries();
        }
    }

    /** A second tap on the chat tab scrolls the list to the top. */
    static class TopMsgReceiver extends BroadcastReceiver {
        private final MsgListFragment fragment;

        TopMsgReceiver(MsgListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            if (fragment.listView != null) {
                // Zeroing the kept position makes the next onResume or refreshEntries restore the
                // top as well.
                fragment.savedPosition = 0;
                fragment.savedOffset = 0;
                fragment.listView.setSelection(0);
            }
        }
    }

    /** Keeps the scroll position for the next resume. */
    static class EntryScrollListener implements android.widget.AbsListView.OnScrollListener {
        private final MsgListFragment fragment;

        EntryScrollListener(MsgListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // firstVisibleItem counts list positions, including any header rows.
            fragment.savedPosition = firstVisibleItem;
            View first = view.getChildAt(0);
            // This is the first visible child's top in pixels, negative when it is partly scrolled
            // off. For example, -40 restores the same 40 px cut-off. With no children, it is 0.
            fragment.savedOffset = first == null ? 0 : first.getTop();
        }
    }

    /**
     * Opens an entry: "-1" is the praise list, "-2" the strangers' chats, any other uid the chat
     * with that friend.
     */
    static class EntryItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final MsgListFragment fragment;

        EntryItemClickListener(MsgListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the parent so header and footer positions are handled. The
            // footer's data is not a ChatEntry, so a tap on it returns here.
            Object item = parent.getItemAtPosition(position);
            if (!(item instanceof ChatEntry)) {
                return;
            }
            ChatEntry entry = (ChatEntry) item;
            fragment.pendingPosition = position;
            Intent intent;
            if ("-1".equals(entry.getUid())) {
                intent = new Intent(fragment.getActivity(), com.brivivan.miao.activity.ZanListActivity.class);
                // The unread count is passed as a String extra.
                intent.putExtra("unread_zan_num", String.valueOf(entry.getUnreadCount()));
            } else if ("-2".equals(entry.getUid())) {
                intent = new Intent(fragment.getActivity(), com.brivivan.miao.activity.StrangerListActivitv.class);
            } else {
                intent = new Intent(fragment.getActivity(), com.brivivan.miao.activity.MessageActivity.class);
                intent.putExtra("uid", entry.getUid());
            }
            fragment.startActivity(intent);
            // Uses the same slide-in animation as the cike entry.
            fragment.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.activity_no_anim);
        }
    }

    /** A long press on a friend's entry opens its menu. */
    static class EntryItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
        private final MsgListFragment fragment;

        EntryItemLongClickListener(MsgListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // Returning false leaves the long press unconsumed for the footer and for the two
            // system entries.
            if (!(item instanceof ChatEntry)) {
                return false;
            }
            String uid = ((ChatEntry) item).getUid();
            if ("-1".equals(uid) || "-2".equals(uid)) {
                return false;
            }
            fragment.showMsgMenu(uid);
            return true;
        }
    }

    /** Menu rows: 1 解除配对, 2 清空聊天记录. */
    static class ListDialogItemListener implements ActionSheetDialog.OnItemClickListener {
        private final MsgListFragment fragment;
        private final String uid;
        private final ActionSheetDialog dialog;

        ListDialogItemListener(MsgListFragment fragment, String uid, ActionSheetDialog dialog) {
            this.fragment = fragment;
            this.uid = uid;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(android.app.Dialog d, Object tag, int position) {
            // The sheet is dismissed before either action starts.
            dialog.dismiss();
            if (position == 1) {
                showUnpairDialog(fragment, uid);
            } else if (position == 2) {
                // The chat is cleared in the store, then ChatDataHelper is refreshed and the list
                // rebuilt, in that order.
                com.brivivan.miao.db.AppPreferences.getInstance().clearMessages(uid);
                ChatDataHelper.refresh();
                fragment.refreshEntries();
            }
        }
    }

    /** The six reasons toggle before confirming. */
    static class UnpairOptionListener implements View.OnClickListener {
        final MsgListFragment fragment;
        final UnpairDialog dialog;

        UnpairOptionListener(MsgListFragment fragment, UnpairDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Each tap flips the button's selected state, so a reason can be chosen and then
            // unchosen.
            v.setSelected(!v.isSelected());
        }
    }

    /**
     * This and the five subclasses below add nothing to UnpairOptionListener.
     */
    static class UnpairFirstOptionListener extends UnpairOptionListener {
        UnpairFirstOptionListener(MsgListFragment fragment, UnpairDialog dialog) {
            super(fragment, dialog);
        }
    }

    static class UnpairSecondOptionListener extends UnpairOptionListener {
        UnpairSecondOptionListener(MsgListFragment fragment, UnpairDialog dialog) {
            super(fragment, dialog);
        }
    }

    static class UnpairThirdOptionListener extends UnpairOptionListener {
        UnpairThirdOptionListener(MsgListFragment fragment, UnpairDialog dialog) {
            super(fragment, dialog);
        }
    }

    static class UnpairFourthOptionListener extends UnpairOptionListener {
        UnpairFourthOptionListener(MsgListFragment fragment, UnpairDialog dialog) {
            super(fragment, dialog);
        }
    }

    static class UnpairFifthOptionListener extends UnpairOptionListener {
        UnpairFifthOptionListener(MsgListFragment fragment, UnpairDialog dialog) {
            super(fragment, dialog);
        }
    }

    static class UnpairSixthOptionListener extends UnpairOptionListener {
        UnpairSixthOptionListener(MsgListFragment fragment, UnpairDialog dialog) {
            super(fragment, dialog);
        }
    }

    static class UnpairCancelListener implements View.OnClickListener {
        private final MsgListFragment fragment;
        private final UnpairDialog dialog;

        UnpairCancelListener(MsgListFragment fragment, UnpairDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Cancel only closes the dialog; nothing is sent or removed.
            dialog.dismiss();
        }
    }

    /** Confirmed: the server drops the like, then the friend and the chat go here too. */
    static class UnpairConfirmListener implements View.OnClickListener {
        private final MsgListFragment fragment;
        private final android.app.Activity activity;
        private final UnpairDialog dialog;
        private final String uid;

        UnpairConfirmListener(MsgListFragment fragment, android.app.Activity activity, UnpairDialog dialog, String uid) {
            this.fragment = fragment;
            this.activity = activity;
            this.dialog = dialog;
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes before the request is sent.
            dialog.dismiss();
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            params.put("other_uid", uid);
            params.put("option", 0);
            // The request is made with the given activity, so it also works with a null fragment.
            com.brivivan.miao.net.http.HttpClient.request(activity, com.brivivan.miao.utils.ApiUrls.FOLLOW_LIKE, params,
                    new com.brivivan.miao.net.http.JSONHttpResponseHandler(com.brivivan.miao.bean.http.receiver.HttpBaseResponse.class) {
                        @Override
                        public void onSuccess(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response) {
                            // Local removal happens only in onSuccess; when the request does not
                            // succeed, the friend, recent entry and messages stay.
                            com.brivivan.miao.db.AppPreferences store = com.brivivan.miao.db.AppPreferences.getInstance();
                            store.removeFriend(uid);
                            store.removeRecent(uid);
                            store.clearMessages(uid);
                            ChatDataHelper.refresh();
                            // A null fragment means the dialog came from the chat screen, which is
                            // closed instead of reloading a list.
                            if (fragment != null) {
                                fragment.refreshEntries();
                            } else {
                                activity.finish();
                            }
                        }
                    });
        }
    }
}
