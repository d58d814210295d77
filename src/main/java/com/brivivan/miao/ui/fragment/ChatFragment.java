/*
 * Shows the signed-in user's recent chat sessions in a ListView, with a horizontal strip of
 * greeting contacts in its header, and keeps both in step with IMRecentSessionManager. On first
 * inflation it does one of two things, depending on whether the local contact table for the uid is
 * empty. If it is empty, it fetches the match list from the server and stores it. If not, it loads
 * sessions straight from the database. Either path then connects to the IM server. IM events
 * arrive as Observer updates from MessageNotifyCenter and are handed to a Handler as Bundles keyed
 * by "method"; they refresh the lists, fetch missing profiles or start a greeting. Server replies
 * return through onSuccess and onFailure, keyed by URL. The unmatch flow sends a socket packet,
 * then an HTTP request, and deletes the session only when the reply reports status 1.
 */
package com.brivivan.miao.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseFragment;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MatchListInfo;
import com.brivivan.miao.entity.MatchUserInfo;
import com.brivivan.miao.entity.MessageEntity;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.entity.RecentContact;
import com.brivivan.miao.entity.SimpleUserInfo;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.entity.UserListInfo;
import com.brivivan.miao.im.RequestPacket;
import com.brivivan.miao.im.cores.IMEventType;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.im.db.ContactModel;
import com.brivivan.miao.im.db.MsgDBHelper;
import com.brivivan.miao.im.manager.IMLoginManager;
import com.brivivan.miao.im.manager.IMRecentSessionManager;
import com.brivivan.miao.im.netty.ChujianSocketThread;
import com.brivivan.miao.manager.MessageHelper;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.GreetRecyclerAdapter;
import com.brivivan.miao.ui.adapter.RecentChatAdapter;
import com.brivivan.miao.ui.dialog.DialogAlert;
import com.brivivan.miao.ui.dialog.DialogConfirm;
import com.brivivan.miao.ui.dialog.DialogContextMenu;
import com.brivivan.miao.ui.dialog.DialogGreet;
import com.brivivan.miao.ui.dialog.DialogIMGuide;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.home.SearchActivity;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.NetworkUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import org.json.JSONObject;

/**
 * 消息列表
 */
public class ChatFragment extends BaseFragment implements Observer, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, android.view.View.OnClickListener {
    /**
     * 消息列表
     */
    private List<RecentContact> contactList;
    /**
     * Greeting contacts for the header strip. It is re-read from IMRecentSessionManager on each
     * refresh; reassigning this field does not change the list reference the adapter was given in
     * initData.
     */
    private List<RecentContact> greetList;
    private RecentChatAdapter adapter;
    private GreetRecyclerAdapter greetAdapter;
    /**
     * Created in initData, so delect and upChatSessionUnReadCount, which write through it, depend
     * on initData having run.
     */
    private ContactModel model;
    private DialogGreet dialogGreet;
    private ListView contactListView;
    private RecyclerView greetListView;
    private View search;
    private TextView greetTitle, chatTitle;
    private View header;
    /**
     * Uid of the signed-in user, read once in initData; used as the owner when resetting unread
     * counts and as the sender id of the forbid packet.
     */
    private String ownerId;
    private LinearLayout noNetWork;
    /**
     * 打招呼的用户的id
     */
    private String greetContactId;
    /**
     * Greeting texts from R.array.say_greet; handlerSuccessGreet picks one at random.
     */
    private String[] greetArr;
    private DialogIMGuide imGuide;
    private int selectDel = -1;
    /**
     * Uid of the contact whose unmatch request is pending; set in the confirm dialog and read in
     * the DISSOLVE_MATCH reply.
     */
    private String delUid;


    /**
     * 零消息提示相关界面
     */
    private View emptyView, loadingLayout, failLayout;
    private TextView failTitle, failDes;
    private Button failButton;
    /**
     * Original texts of the fail layout, captured in initView so showFail can restore them after
     * showempty has overwritten the same views.
     */
    private CharSequence failTitleText, failDesText, failButtonText;
    /**
     * Stored as the tag of failButton; onClick switches MainActivity to tab 0 for TAG_EMPTY and
     * reloads contacts for TAG_FAILD.
     */
    private final static int TAG_FAILD = 0;
    private final static int TAG_EMPTY = 1;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment, so
     * observer callbacks posted from update are processed on that thread, where the views can be
     * touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Each notification must be a Bundle carrying an int "method"; update forwards only
            // non-null data, and the cast here assumes that type.
            Bundle bd = (Bundle) msg.obj;
            int method = bd.getInt("method");
            switch (method) {
                // Code 501 carries a UserInfo under "object", which is merged into the matching
                // contact before a refresh that leaves the empty and fail views unchanged.
                case 501:
                    updateContact((UserInfo) bd.getSerializable("object"));
                    notifyMessageDataChange();
                    break;
                // Code 208 triggers the full refresh, which also recomputes the empty-state views
                // through showData.
                case 208:
                    notifyListDataChange();
                    break;
                case 509:// 隐藏联系人
                    setContactsHide(true);
                    break;
                case 510:// 显示联系人
                    setContactsHide(false);
                    break;
                case 511:// 打招呼
                    // A null uid is ignored by greet itself, so no dialog appears.
                    greet(bd.getString("uid", null));
                    break;
                case IMEventType.ACTION_UPDATE_CONTACT:// 消息列表
                    RecentContact oc = (RecentContact) bd.getSerializable("contact");
                    if (oc != null) {
                        // A contact with a usable id other than "10000" and no name triggers a
                        // profile fetch instead of a refresh now; onSuccess merges a VISITOR_INFO
                        // reply and then refreshes. Every other contact refreshes immediately.
                        if (!TextUtils.isEmpty(oc.getUserId()) && !oc.getUserId().equals(String.valueOf(10000L)) && oc.getName() == null) {
                            getContanctInfo(oc.getUserId());
                        } else {
                            notifyListDataChange();
                        }
                    }
                    break;
                case IMEventType.ACTION_RECV_MESSAGE:
                case IMEventType.ACTION_UPDATE:
                case IMEventType.ACTION_SEND_MESSAGE:
                case IMEventType.ACTION_UPDATE_MESSAGE_SEND:
                case IMEventType.ACTION_UPDATE_MESSAGE_READ:
                    // Message events only redraw both lists and the unread badge; showData is not
                    // called, so the empty or fail views keep their state.
                    notifyMessageDataChange();
                    break;
                case IMEventType.ACTION_NET_WORK_CHANGE:
                    // Re-checks connectivity and shows or hides the no-network banner.
                    netWorkTip();
                    break;
                case IMEventType.ACTION_SEND_MESSAGE_TIMEOUT:
                    MessageEntity timedOutMessage = (MessageEntity) bd.getSerializable("message");
                    // The manager reports whether the timed-out message changed a session; only
                    // then is the session list re-read and redrawn, and the greeting strip is left
                    // untouched.
                    boolean isUp = IMRecentSessionManager.instance().upContactMessageTimeOut(timedOutMessage);
                    L.d("消息列表  Chat ---" + isUp + "---" + timedOutMessage.getMsgID());
                    if (isUp) {
                        contactList = IMRecentSessionManager.instance().getSessionList();
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
            // Returning true marks the message handled, so the Handler's own handleMessage is not
            // called.
            return true;
        }
    });

    @Override
    protected void onVisible() {
        // The guide appears while "isFirstIMList" is still true, and the imGuide check stops a
        // second copy while one is open. The flag is cleared only in the cancel listener.
        if (SPUtils.getBoolean("isFirstIMList", true) && imGuide == null) {
            imGuide = new DialogIMGuide(getActivity());
            imGuide.show();
            imGuide.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SPUtils.putBoolean("isFirstIMList", false);
                    imGuide = null;
                }
            });
        }
        super.onVisible();
    }

    @Override
    protected void onInvisible() {
        if (imGuide != null && imGuide.isShowing()) {
            // cancel() fires the cancel listener set in onVisible, which stores
            // isFirstIMList=false, so leaving the tab also counts as having seen the guide.
            imGuide.cancel();
            imGuide = null;
        }
        super.onInvisible();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initView(inflater, container);
        return view;
    }

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // The order matters. Views must be bound before initData attaches adapters. loadContacts
        // toggles the bound empty-state views. getContantsInfo reads the contactList that initData
        // filled. The per-user setting key is the uid followed by "setting_contacts".
        View main = inflater.inflate(R.layout.fragment_chat_list, container, false);
        initView(main);
        initData();
        loadContacts(SPUtils.Impl.getUid());
        getContantsInfo();
        // 隐藏联系人
        boolean isHide = SPUtils.getBoolean(SPUtils.Impl.getUid() + "setting_contacts", false);
        setContactsHide(isHide);
        return main;
    }

    protected void initView(View v) {
        contactListView = (ListView) v.findViewById(R.id.ContactListView);
        contactListView.setOnItemClickListener(this);
        contactListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        noNetWork = (LinearLayout) v.findViewById(R.id.layout_no_network);

        // Inflated without a parent because it is attached to the ListView as a header in
        // initData.
        header = View.inflate(getActivity(), R.layout.layout_chat_list_header_view, null);
        greetListView = (RecyclerView) header.findViewById(R.id.greet_list);
        greetTitle = (TextView) header.findViewById(R.id.greet_list_title);
        chatTitle = (TextView) header.findViewById(R.id.chat_list_title);

        search = header.findViewById(R.id.chat_list_header_layout);

        emptyView = v.findViewById(R.id.linear_empty_view);
        loadingLayout = v.findViewById(R.id.layout_loading_root);
        failLayout = v.findViewById(R.id.layout_network_no_root);
        failTitle = (TextView) v.findViewById(R.id.network_no_title);
        failDes = (TextView) v.findViewById(R.id.network_no_des);
        failButton = (Button) v.findViewById(R.id.btn_network_no_reload);
        failButton.setOnClickListener(this);
        // Captures the fail layout's default texts before showempty can replace them.
        failTitleText = failTitle.getText();
        failDesText = failDes.getText();
        failButtonText = failButton.getText();

        search.setOnClickListener(this);
        // noNetWork must already be bound, since netWorkTip sets its visibility.
        netWorkTip();
    }

    private void initData() {
        ownerId = SPUtils.Impl.getUid();
        greetArr = getActivity().getResources().getStringArray(R.array.say_greet);
        // The adapter keeps this list reference; later refreshes reassign the field and call
        // notifyDataSetChanged on the adapter.
        contactList = IMRecentSessionManager.instance().getSessionList();
        adapter = new RecentChatAdapter(getActivity(), contactList);

        greetList = IMRecentSessionManager.instance().getGreetList();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Lays out the greeting strip as a single horizontal row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        greetListView.setLayoutManager(linearLayoutManager);
        greetAdapter = new GreetRecyclerAdapter(getActivity(), greetList);
        greetListView.setAdapter(greetAdapter);
        greetAdapter.setOnItemClickLitener(new GreetRecyclerAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(int position) {
                // Bounds check guards against a click position that no longer exists in greetList.
                if (greetList != null && position < greetList.size()) {
                    RecentContact contact = greetList.get(position);
                    Intent in = new Intent(getActivity(),
                            MessageActivity.class);
                    in.putExtra("userName", contact.getName());
                    in.putExtra("avatar", contact.getAvatar());
                    in.putExtra("userId", contact.getUserId());
                    in.putExtra("skin", contact.getSkin());
                    startActivity(in);
                }
            }
        });
        greetAdapter.setOnItemButtonClickLitener(new GreetRecyclerAdapter.OnItemButtonClickLitener() {

            @Override
            public void onItemButtonClick(int position) {
                if (greetList != null && position < greetList.size()) {
                    greet(greetList.get(position).getUserId());
                }
            }
        });
        // The header goes in before setAdapter, as older ListView versions require. Passing false
        // for isSelectable makes it a fixed, non-selectable row 0, which shifts every contact
        // row's position by one in the click handlers.
        contactListView.addHeaderView(header, null, false);
        contactListView.setAdapter(adapter);
        contactListView.setOnItemLongClickListener(this);
        model = new ContactModel(getActivity());
        // Registered only after both adapters exist, because handler cases call
        // notifyDataSetChanged on them; onDestroyView removes the registration.
        MessageNotifyCenter.getInstance().addObserver(this);
    }

    @Override
    public void onDestroyView() {
        // Pairs with addObserver in initData; java.util.Observable ignores a duplicate add, so
        // recreated views register once.
        MessageNotifyCenter.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    private void netWorkTip() {
        // With no attached activity, the device is treated as offline and the banner is shown.
        if (getActivity() != null && NetworkUtils.hasNetwork(getActivity())) {
            noNetWork.setVisibility(View.GONE);
        } else {
            noNetWork.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only records the target, shows a "sending" dialog and asks the server for the greeting
     * quota; the greeting itself is sent from the GET_SIMPLE_INFO reply. Exceptions are swallowed.
     */
    private void greet(String uid) {
        if (uid == null) {
            return;
        }
        try {
            greetContactId = uid;
            if (dialogGreet == null)
                dialogGreet = new DialogGreet(getActivity());
            dialogGreet.show();
            dialogGreet.setContext("发送中...");
            AppApis.getSimpleInfo(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        switch (url) {
            case Urls.VISITOR_INFO:
                // A single profile is merged, then a full refresh recomputes the empty-state
                // views.
                UserInfo userInfo = (UserInfo) obj;
                updateContact(userInfo);
                notifyListDataChange();
                break;
            case Urls.IM_USERS_INFO:
                // Batch profiles are merged, then both adapters are notified directly, without
                // calling showData.
                UserListInfo list = (UserListInfo) obj;
                updateContacts(list);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (greetAdapter != null)
                    greetAdapter.notifyDataSetChanged();
                break;
            case Urls.DISSOLVE_MATCH:
                dismissLoadingDialog();
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    if (json.getInt("status") == 1) {
                        T.show(R.string.dissolve_match_success);
                        // delUid was stored in the confirm dialog before the unmatch request.
                        // The contact is looked up by that id when the response arrives.
                        RecentContact delContact = IMRecentSessionManager.instance().findRecentContact(delUid);
                        if (delContact != null)
                            delect(delContact);
                    } else
                        T.show(R.string.dissolve_match_faild);
                } catch (Exception e) {
                    T.show(R.string.dissolve_match_faild);
                }
                break;
            case Urls.IM_MATCH_LIST:
                try {
                    // When the status is 1, the match list is stored locally and the session list
                    // is built from it. Otherwise, any server error text is shown along with the
                    // fail layout. A null result changes nothing, so the loading layout stays
                    // visible.
                    MatchListInfo userListInfo = (MatchListInfo) obj;
                    if (userListInfo != null) {
                        if (userListInfo.getStatus() == 1) {
                            saveMatchContacts(SPUtils.Impl.getUid(), userListInfo);
                            initListView();
                        } else {
                            String err = userListInfo.getError();
                            if (err != null) {
                                T.show(err);
                            }
                            showFail();
                        }
                    }
                } catch (Exception e) {
                    showFail();
                }
                break;
            case Urls.GET_SIMPLE_INFO:
                SimpleUserInfo info = (SimpleUserInfo) obj;
                if (info != null) {
                    if (info.getStatus() == 1) {
                        // hi_num is the remaining greeting count: above zero sends the greeting,
                        // while zero or less offers the VIP page instead.
                        final int num = info.getHi_num();
                        if (num > 0) {
                            handlerSuccessGreet(greetContactId);
                        } else {
                            dismissGreetDialog();
                            // The VIP prompt is shown only while the fragment is resumed, so a
                            // late reply does not pop a dialog over another screen.
                            if (getActivity() != null && isResumed()) {
                                final DialogConfirm dialogConfirm = new DialogConfirm(getActivity(), DialogConfirm.DIALOG_TYPE_VIP_GREET);
                                dialogConfirm.show();
                                dialogConfirm.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
                                    @Override
                                    public void onSureClick() {
                                        dialogConfirm.dismiss();
                                        Intent vipIn = new Intent(getActivity(), VipActivity.class);
                                        startActivity(vipIn);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                });
                            }
                        }
                    } else {
                        dismissGreetDialog();
                    }
                } else {
                    dismissGreetDialog();
                }
                break;
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        if (url.equals(Urls.IM_MATCH_LIST)) {
            // The fail layout appears after a 300 ms delay, posted to a new Handler on the looper
            // of the thread calling onFailure.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFail();
                }
            }, 300);
        } else if (url.equals(Urls.GET_SIMPLE_INFO)) {
            dismissGreetDialog();
        } else if (url.equals(Urls.DISSOLVE_MATCH)) {
            dismissLoadingDialog();
        }
    }

    private void initListView() {
        if (getActivity() != null) {
            // The manager loads sessions from the database, the lists redraw with empty-state
            // handling, and then the IM connection is started.
            IMRecentSessionManager.instance().loadRecentInfoList(getActivity());
            notifyListDataChange();
            IMLoginManager.instance().connectImServer();
        }
    }

    private void handlerSuccessGreet(String greetId) {
        if (dialogGreet != null && getActivity() != null) {
            dialogGreet.dismiss();
            // greetId must parse with Long.valueOf. Example: with five greeting texts, nextInt(5)
            // yields an index from 0 to 4, and that text is sent through MessageHelper.sayHello.
            if (greetId != null && !greetId.equals("") && greetArr != null) {
                // Seeded with the current time for each greeting.
                final Random random = new Random(System.currentTimeMillis());
                int i = random.nextInt(greetArr.length);
                String text = greetArr[i];
                MessageHelper.getInstance().sayHello(getActivity(),
                        Long.valueOf(greetId), text);
                T.showGreetToast(getActivity(), "打招呼成功");
            }
        }
    }

    private void dismissGreetDialog() {
        if (dialogGreet != null)
            dialogGreet.dismiss();
    }

    private void showData(List<RecentContact> chat_list, List<RecentContact> greetList) {
        // Both lists empty shows the empty prompt. Otherwise, the greeting strip and its title
        // hide when there are no greetings, and the chat title hides when there are no chats.
        if (chat_list.size() == 0 && greetList.size() == 0) {
            showempty();
        } else {
            emptyView.setVisibility(View.GONE);
            if (greetList.size() == 0) {
                greetTitle.setVisibility(View.GONE);
                greetListView.setVisibility(View.GONE);
            } else {
                greetTitle.setVisibility(View.VISIBLE);
                greetListView.setVisibility(View.VISIBLE);
            }
            if (chat_list.size() == 0) {
                chatTitle.setVisibility(View.GONE);
            } else {
                chatTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showFail() {
        // Restores the texts captured in initView and tags the button for reload. This path also
        // starts the IM connection.
        emptyView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        failTitle.setText(failTitleText);
        failDes.setText(failDesText);
        failButton.setText(failButtonText);
        failButton.setTag(TAG_FAILD);
        // 连接IM聊天服务器
        IMLoginManager.instance().connectImServer();
    }

    private void showempty() {
        emptyView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

        // Overwrites the shared fail views with the no-match texts; tag TAG_EMPTY makes the button
        // open tab 0 instead of reloading.
        failTitle.setText(getResources().getString(R.string.empty_match));
        failDes.setText(getResources().getString(R.string.get_match));
        failButton.setText(getResources().getString(R.string.search_match));
        failButton.setTag(TAG_EMPTY);
    }

    private void updateContact(UserInfo userInfo) {
        // Only a status of 1 is applied. The contact is searched among sessions first, then
        // greetings, and the result is written back to the database when model exists.
        if (userInfo != null && userInfo.getStatus() == 1) {
            RecentContact contact = IsExistContact(userInfo.getUid());
            if (contact != null) {
                contact.setAvatar(userInfo.getHead());
                contact.setAge(userInfo.getAge());
                contact.setSex(userInfo.getSex());
                contact.setName(userInfo.getNickname());
                if (userInfo.getVip_border_info() != null)
                    contact.setSkin(userInfo.getVip_border_info().getBanner());
                if (model != null)
                    model.updateBaseInfo(contact);
            }
        }
    }

    private void updateContacts(UserListInfo userListInfo) {
        // Users with no matching contact are skipped, and the rest go to the database in one
        // batch. Unlike updateContact, the skin is not copied here.
        if (userListInfo != null && userListInfo.getStatus() == 1 && userListInfo.getList() != null && userListInfo.getList().size() > 0) {
            ArrayList<UserInfo> userList = userListInfo.getList();
            ArrayList<RecentContact> recentContacts = new ArrayList<>();
            for (int i = 0; i < userList.size(); i++) {
                UserInfo userInfo = userList.get(i);
                RecentContact contact = IsExistContact(userInfo.getUid());
                if (contact != null) {
                    contact.setAvatar(userInfo.getHead());
                    contact.setAge(userInfo.getAge());
                    contact.setSex(userInfo.getSex());
                    contact.setName(userInfo.getNickname());
                    recentContacts.add(contact);
                }
            }
            if (recentContacts.size() > 0 && model != null) {
                model.updateBaseInfoList(recentContacts);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Null notifications are dropped; Message.obtain takes a pooled message, and the handler
        // moves the work to its looper thread.
        if (data != null) {
            Message msg = Message.obtain();
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * 更新列表信息
     */
    private void notifyListDataChange() {
        IMRecentSessionManager recentSessionManager = IMRecentSessionManager.instance();
        if (getActivity() != null)
            ((MainActivity) getActivity()).setUnreadMessageCnt();
        contactList = recentSessionManager.getSessionList();
        adapter.notifyDataSetChanged();
        greetList = recentSessionManager.getGreetList();
        greetAdapter.notifyDataSetChanged();
        // This is the one difference from notifyMessageDataChange: it also recomputes the empty,
        // greeting and chat-title visibility.
        showData(contactList, greetList);
    }

    private void notifyMessageDataChange() {
        IMRecentSessionManager recentSessionManager = IMRecentSessionManager.instance();
        if (getActivity() != null)
            ((MainActivity) getActivity()).setUnreadMessageCnt();
        contactList = recentSessionManager.getSessionList();
        adapter.notifyDataSetChanged();
        greetList = recentSessionManager.getGreetList();
        greetAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (position >= 0 && position <= parent.getCount() - 1) {
            // Header row 0 is non-selectable, so contact rows start at position 1. Example:
            // tapping the first contact gives position 1, which reads contactList.get(0).
            RecentContact contact = contactList.get(position - 1);
            Intent in = new Intent(getActivity(), MessageActivity.class);
            in.putExtra("userName", contact.getName());
            in.putExtra("avatar", contact.getAvatar());
            in.putExtra("userId", contact.getUserId());
            in.putExtra("skin", contact.getSkin());
            startActivity(in);
        }
    }

    /**
     * 得到指定联系人基本信息
     *
     * @param oid
     */
    private void getContanctInfo(String oid) {
        // Without a network, no request is made and nothing is reported.
        if (NetworkUtils.hasNetwork(AppApplication.getInstance())) {
            AppApis.getUserInfo(oid, this);
        }
    }

    /**
     * 得到所有的联系人的基本信息
     */
    private void getContantsInfo() {
        if (NetworkUtils.hasNetwork(AppApplication.getInstance())) {
            if (contactList == null)
                contactList = IMRecentSessionManager.instance().getSessionList();
            if (contactList != null) {
                if (contactList.size() > 0) {
                    ArrayList<String> alluids = new ArrayList<String>();
                    int size = contactList.size();
                    RecentContact contact;
                    for (int i = 0; i < size; i++) {
                        contact = contactList.get(i);
                        // Only contacts with a non-empty id other than "10000" and a null or empty
                        // name are queued for a profile fetch.
                        if (contact != null && !TextUtils.isEmpty(contact.getUserId()) && !contact.getUserId().equals(String.valueOf(10000L)) && (contact.getName() == null || contact.getName().equals(""))) {
                            alluids.add(contact.getUserId());
                        }
                    }
                    getContactListInfo(alluids);
                }
            }
        }
    }

    private void getContactListInfo(ArrayList<String> alluids) {
        if (!FuncUtils.isEmpty(alluids)) {
            if (NetworkUtils.hasNetwork(AppApplication.getInstance())) {
                // ArrayList.toString gives "[12, 34]" for ids 12 and 34; stripping the brackets
                // sends "12, 34" as the id list.
                String oids = alluids.toString();
                mFlagShowDefaultFailToast = false;
                AppApis.getUsersInfo(oids.substring(1, oids.length() - 1), this);
                L.syso("oids--" + oids.substring(1, oids.length() - 1));
            }
        }
    }

    public RecentContact IsExistContact(String uid) {
        // Session contacts are searched first; greeting contacts are searched only when no session
        // matches.
        RecentContact contact = IMRecentSessionManager.instance().findRecentContact(uid);
        if (contact == null)
            contact = IMRecentSessionManager.instance().findGreetContact(uid);
        return contact;
    }

    /**
     * 删除会话未读消息
     *
     * @param userId
     * @param ownerId
     */
    private void upChatSessionUnReadCount(String userId, String ownerId) {
        // Clears the unread count in the database and in the in-memory session manager.
        model.resetUnreadNum(userId, ownerId);
        IMRecentSessionManager.instance().resetUnreadMsgCnt(userId, false);// 未读数清0
    }

    /**
     * 删除指定会话
     *
     * @param oContact
     */
    public void delect(RecentContact oContact) {
        // The contact row, unread count, in-memory session and stored messages are removed in that
        // order. The id must be numeric for Long.valueOf. The final refresh shows the empty prompt
        // when the last contact goes.
        model.delete(oContact);
        upChatSessionUnReadCount(oContact.getUserId(), ownerId);
        IMRecentSessionManager.instance().removeRecentSession(oContact);
        MsgDBHelper.instance(getActivity()).deleteMsg(Long.valueOf(oContact.getUserId()));
        notifyListDataChange();
    }

    /**
     * 删除对话框
     *
     * @param position
     */
    private void showDelContextMenu(final int position) {
        final DialogContextMenu dialog = new DialogContextMenu(getActivity());
        dialog.show();
        // A single entry, so only index 0 is handled below.
        final String[] fun = {getString(R.string.delect_match)};
        dialog.setItemsTitle(fun);
        dialog.setListtener(new DialogContextMenu.DialogOnClickListener() {
            @Override
            public void onItemClick(int which) {
                switch (which) {
                    case 0:
                        // 删除对话
                        if (position >= 0 && position < contactList.size()) {
                            RecentContact rc = contactList.get(position);
                            if (rc != null && rc.getUserId() != null && getActivity() != null) {
                                showDissolveMatchDialogAlert(rc.getUserId(), getActivity(), position);
                            }
                        }
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Subtracts the header row so the value indexes contactList directly.
        showDelContextMenu(position - 1);
        return true;
    }

    private void showDissolveMatchDialogAlert(final String oid, Context context, final int position) {
        DialogAlert da = new DialogAlert(context);
        da.show();
        da.setCanceledOnTouchOutside(true);
        da.setTitle("解除匹配");
        da.setContent(R.string.dialog_unmatch_content);
        da.setCancelButton("取消", null);
        da.setOKButton("解除", new DialogAlert.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int wich) {
                // delUid is stored before the request so the reply can find the contact. The HTTP
                // unmatch is sent only if forbidUser reports a socket to send on; otherwise the
                // dialog closes with no request and no message.
                selectDel = position;
                delUid = oid;
                if (forbidUser(oid)) {
                    showLoadingDialog(R.string.dialog_unmatch_loading);
                    AppApis.unMatch(oid, 0, ChatFragment.this);
                }
            }
        });
    }

    /**
     * 解除匹配发socket异步消息
     *
     * @param userId
     * @return
     */
    private boolean forbidUser(String userId) {
        // Builds a ForbidUser message of type ET_SET for the user and serialises it with
        // toByteArray. It is wrapped in a packet with command 514 and the owner id. The method
        // returns true once the packet has been handed to sendPacket, without waiting for any
        // reply.
        boolean success = false;
        ChujianSocketThread messageSocket = IMLoginManager.instance().getChujianSocket();
        if (messageSocket != null) {
            MessageInfo.ForbidUser user = MessageInfo.ForbidUser.newBuilder().setType(General.ESetType.ET_SET)
                    .setForbidUser(Long.valueOf(userId)).build();
            RequestPacket packet = new RequestPacket((short) 514, Long.valueOf(ownerId), user.toByteArray());
            messageSocket.sendPacket(packet);
            success = true;
        }
        return success;
    }

    /**
     * 联系人登录处理
     *
     * @param uid
     */
    private void loadContacts(String uid) {
        // The loading layout is shown first. An empty local contact table for the uid (count 0)
        // fetches the match list from the server; any stored contacts (for example, 3) build the
        // list locally.
        emptyView.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            ContactModel dao = new ContactModel(getActivity());
            if (dao.queryContantNum(uid) <= 0)
                getMatchContacts();
            else
                initListView();
        }
    }

    /**
     * 获取匹配联系人列表
     */
    private void getMatchContacts() {
        // The reply arrives in onSuccess or onFailure under Urls.IM_MATCH_LIST.
        AppApis.getMatchList(this);
    }

    /**
     * 保存匹配联系人
     *
     * @param ownerId
     * @param matchListInfo
     */
    private void saveMatchContacts(String ownerId, MatchListInfo matchListInfo) {
        try {
            if (getActivity() != null) {
                if (matchListInfo != null) {
                    // Every chat_list entry is given greet value 1 and placed first, then the list
                    // entries are appended unchanged, and all of them are saved in one addArray
                    // call. Exceptions are only printed.
                    ArrayList<MatchUserInfo> greets = matchListInfo.getList();
                    ArrayList<MatchUserInfo> chats = matchListInfo.getChat_list();
                    ArrayList<MatchUserInfo> allList = new ArrayList<>();
                    if (chats != null && chats.size() > 0) {
                        for (int i = 0; i < chats.size(); i++) {
                            MatchUserInfo item = chats.get(i);
                            item.setGreet(1);
                            allList.add(item);
                        }
                    }

                    if (greets != null && greets.size() > 0)
                        allList.addAll(greets);
                    if (allList.size() > 0) {
                        ContactModel model = new ContactModel(getActivity());
                        model.addArray(ownerId, allList);
                    }
                    L.e("LoginActivity", "同步联系人数据成功");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_network_no_reload) {
            // The tag is set by showFail or showempty, which are the methods that make failLayout
            // visible.
            int tag = (int) v.getTag();
            if (tag == TAG_EMPTY) {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).setSelcetTab(0);
                }
            } else {
                loadContacts(SPUtils.Impl.getUid());
            }
        } else if (id == R.id.chat_list_header_layout) {
            Intent in = new Intent(getActivity(), SearchActivity.class);
            startActivity(in);
        }
    }

    /**
     * 设置是否隐藏联系人
     */
    private void setContactsHide(boolean isHide) {
        if (isHide) {
            // INVISIBLE hides the rows but keeps the list's layout space.
            contactListView.setVisibility(View.INVISIBLE);
        } else {
            contactListView.setVisibility(View.VISIBLE);
        }
    }
}
