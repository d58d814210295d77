/*
 * Shows the stranger chat entries and keeps them current while the screen is in front. onResume
 * reloads chat data through ChatDataHelper, reads the stranger entries from ChatEntryManager and
 * registers two observers on ObserverCenter. When there are entries, it also starts a timer that
 * redraws the rows once a minute. onPause removes the observers and cancels the timer, so the two
 * callbacks must stay paired. Observer callbacks and the delete dialog all end in
 * refreshStrangers; a tap opens MessageActivity for the row's uid, and a long press offers
 * deletion.
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivivan.miao.R;
import com.brivivan.miao.adapter.StrangerListAdapter;
import com.brivivan.miao.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivivan.miao.model.ChatDataHelper;
import com.brivivan.miao.model.ChatEntry;
import com.brivivan.miao.model.ChatEntryManager;
import com.brivivan.miao.observer.Observer;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.view.dialog.ActionSheetDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 陌生人消息列表
 */
public class StrangerListActivitv extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout backLayout;
    private PullToRefreshListView refreshList;
    ListView listView;
    /**
     * Holds the list last read from ChatEntryManager; each refresh replaces the reference and
     * builds a new adapter around it.
     */
    LinkedList<ChatEntry> strangers;
    /**
     * Read by RefreshTimerTask on the UI thread; stays null until a non-empty list has been shown.
     */
    StrangerListAdapter adapter;
    LinearLayout emptyLayout;
    HashMap<String, Long> lastTimeMap;

    /**
     * Both are cleared on pause because a cancelled Timer accepts no new tasks and a TimerTask can
     * be scheduled only once; onResume then creates fresh ones.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Created once with the activity, so the same instances go to register and unregister.
     */
    private Observer chatEntryObserver = new ChatEntryListObserver(this);

    private Observer unreadObserver = new UnreadMsgNumObserver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stranger_msglist);
        refreshList = (PullToRefreshListView) findViewById(R.id.starangerlist);
        listView = refreshList.getRefreshableView();
        backLayout = (LinearLayout) findViewById(R.id.msgback);
        emptyLayout = (LinearLayout) findViewById(R.id.nostrangerlayout);
        backLayout.setOnClickListener(this);
        // The listener classes are static and receive the activity through their constructors.
        listView.setOnItemClickListener(new StrangerItemClickListener(this));
        listView.setOnItemLongClickListener(new StrangerItemLongClickListener(
                this));
    }

    /**
     * DeleteActionListener gets both the uid and the dialog, so it can dismiss the dialog before
     * acting.
     */
    protected final void showDeleteDialog(String uid) {

        String[] titleArray = new String[]{"删除"};
        ActionSheetDialog dialog = new ActionSheetDialog(this, titleArray);
        dialog.show();
        dialog.setOnItemClickListener(new DeleteActionListener(this, uid,
                dialog));

    }

    /**
     * true registers each observer under its own filter name, and false removes both; onResume and
     * onPause call it in turn, so registrations are not added twice across resumes.
     */
    private void registerObservers(boolean registerd) {
        if (registerd) {
            ObserverCenter.getInstance().register(chatEntryObserver,
                    new ObserverFilter("FILTER_CHATENTRYLIST_CHANGE"));
            ObserverCenter.getInstance().register(unreadObserver,
                    new ObserverFilter("FILTER_USER_UNREADMSG_NUM"));
        } else {
            ObserverCenter.getInstance().unregister(chatEntryObserver);
            ObserverCenter.getInstance().unregister(unreadObserver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        registerObservers(false);
        // Cancels only when both exist; the references are then dropped so the next onResume
        // builds a new timer and task.
        if (timer != null && timerTask != null) {
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Chat data is reloaded before the stranger entries are read, so changes stored while the
        // screen was hidden show up on return.
        ChatDataHelper.loadChatEntries();
        strangers = ChatEntryManager.getInstance().getStrangerEntries();
        registerObservers(true);
        // With no entries, the timer is not started and the empty layout replaces the list.
        if (listView != null && strangers.size() > 0) {
            adapter = new StrangerListAdapter(StrangerListActivitv.this,
                    strangers);
            listView.setAdapter(adapter);
            listView.setEnabled(true);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);

            // 定时任务：1秒后开始，之后每60秒执行一次
            if (timer == null) {
                timer = new Timer();
            }
            if (timerTask == null) {
                timerTask = new RefreshTimerTask(StrangerListActivitv.this);
            }
            if (timer != null && timerTask != null) {
                timer.schedule(timerTask, 1000, 60 * 1000);
            }
        } else if (strangers.size() <= 0) {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.msgback: {
                finish();
                // The transition is applied right after finish, so the screen leaves with
                // push_right_out instead of the default animation.
                overridePendingTransition(0, R.anim.push_right_out);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.push_right_out);
    }


    /** Rebuilds the list from the current stranger entries. */
    final void refreshStrangers() {
        // Reads the manager without reloading; callers that changed stored data call
        // ChatDataHelper.loadChatEntries first.
        strangers = ChatEntryManager.getInstance().getStrangerEntries();
        if (strangers.size() > 0) {
            // A new adapter wraps the list just read, so the rows follow it even if it is a
            // different object from the last one.
            adapter = new StrangerListAdapter(this, strangers);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    static class ChatEntryListObserver implements Observer {
        private final StrangerListActivitv activity;

        ChatEntryListObserver(StrangerListActivitv activity) {
            this.activity = activity;
        }

        @Override
        public void notifyChanged(Object data) {
            // Rebuilds from the manager without reloading chat data, unlike the unread observer.
            activity.refreshStrangers();
        }
    }

    static class UnreadMsgNumObserver implements Observer {
        private final StrangerListActivitv activity;

        UnreadMsgNumObserver(StrangerListActivitv activity) {
            this.activity = activity;
        }

        @Override
        public void notifyChanged(Object data) {
            // Chat data is reloaded before rebuilding, so changed unread counts appear in the
            // rows.
            ChatDataHelper.loadChatEntries();
            activity.refreshStrangers();
        }
    }

    /** Opens the chat with the stranger. */
    static class StrangerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
        private final StrangerListActivitv activity;

        StrangerItemClickListener(StrangerListActivitv activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // Rows that are not ChatEntry objects are ignored.
            if (!(item instanceof ChatEntry)) {
                return;
            }
            android.content.Intent intent = new android.content.Intent(activity, MessageActivity.class);
            intent.putExtra("uid", ((ChatEntry) item).getUid());
            // MessageActivity gets the uid and stranger=true; push_right_in slides it in while
            // this screen stays still with activity_no_anim.
            intent.putExtra("stranger", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_right_in, R.anim.activity_no_anim);
        }
    }

    /** A long press offers to delete the entry. */
    static class StrangerItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
        private final StrangerListActivitv activity;

        StrangerItemLongClickListener(StrangerListActivitv activity) {
            this.activity = activity;
        }

        @Override
        public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof ChatEntry) {
                activity.showDeleteDialog(((ChatEntry) item).getUid());
                // Returning true consumes the long press, so the normal item click does not fire
                // as well; rows that are not entries return false.
                return true;
            }
            return false;
        }
    }

    /** "删除": the chat and its messages go. */
    static class DeleteActionListener implements ActionSheetDialog.OnItemClickListener {
        private final StrangerListActivitv activity;
        private final String uid;
        private final ActionSheetDialog dialog;

        DeleteActionListener(StrangerListActivitv activity, String uid, ActionSheetDialog dialog) {
            this.activity = activity;
            this.uid = uid;
            this.dialog = dialog;
        }

        @Override
        public void onItemClick(android.app.Dialog d, Object tag, int position) {
            // The dialog closes for any item. Only position 1 removes the recent entry and its
            // stored messages, then reloads chat data and rebuilds the list so the row disappears.
            dialog.dismiss();
            if (position == 1) {
                com.brivivan.miao.db.AppPreferences.getInstance().removeRecent(uid);
                com.brivivan.miao.db.AppPreferences.getInstance().clearMessages(uid);
                ChatDataHelper.loadChatEntries();
                activity.refreshStrangers();
            }
        }
    }

    /** Once a minute the relative times of the rows are redrawn. */
    static class RefreshTimerTask extends TimerTask {
        private final StrangerListActivitv activity;

        RefreshTimerTask(StrangerListActivitv activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Timer runs tasks on its own background thread, and adapter changes must happen on
            // the UI thread, so the redraw is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
