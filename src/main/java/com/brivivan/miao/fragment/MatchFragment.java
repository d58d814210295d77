/*
 * Drives the nearby-people matching screen: it polls the server for neighbors that fit the stored
 * match setting, shows them as a deck of swipeable cards, sends each like or dislike, and raises
 * profile tips, first-swipe tips and a lucky-match prompt as swipes add up. Polling runs through
 * MatchHandler with a delay that grows with the square of the attempt. NeighborsCallback fills the
 * neighbors list that NeighborAdapter renders, and when the deck empties SwipeListener cross-fades
 * back to the radar and polling resumes. Each swipe is saved as a local record before its request
 * and removed on success, and records still left are sent again in onActivityCreated. Tip dialogs
 * all go through showPendingDialog, which picks a task from MatchModelManager by key or by swipe
 * count and never opens a second dialog while its own is showing.
 */
package com.brivivan.miao.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.swipecards.flingswipe.SwipeFlingAdapterView;
import com.brivivan.miao.R;
import com.brivivan.miao.activity.GuideActivity;
import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.activity.MatchSettingActivity;
import com.brivivan.miao.activity.PersonalCenterActivity;
import com.brivivan.miao.adapter.NeighborAdapter;
import com.brivivan.miao.bean.common.Friend;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.bean.http.receiver.FollowLikeResponse;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.bean.http.receiver.NeighborsResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.editactivity.PersonCenterActivity;
import com.brivivan.miao.emoji.EmojiconTextView;
import com.brivivan.miao.model.MatchModelManager;
import com.brivivan.miao.model.Neighbor;
import com.brivivan.miao.model.PendingTask;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.observer.Observer;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.setting.MatchSetting;
import com.brivivan.miao.setting.NoticeSetting;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.DeviceUtils;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.SwipeIdx;
import com.brivivan.miao.utils.SwipeRecord;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.view.dialog.FirstSwipeDialog;
import com.brivivan.miao.view.dialog.LuckMatchDialog;
import com.brivivan.miao.view.dialog.ProfileTipDialog;
import com.brivivan.miao.view.dialog.PromptDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Every listener, observer and callback below is a static nested class that holds this fragment.
 * The static helpers give those classes access to private members and steps.
 */
public class MatchFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Upper bound for the poll delay in scheduleSearch. At 7000 ms per squared attempt it is first
     * reached at attempt 3, because 7000 × 9 = 63000 is above it.
     */
    private static final int MAX_SEARCH_POLL_DELAY_MILLIS = 60000;
    /**
     * The only message MatchHandler acts on. scheduleSearch removes any pending one before it
     * posts, so at most one poll waits at a time.
     */
    private static final int MSG_SEARCH_USER = 1;

    Activity activity;
    String userId;

    /**
     * The card deck, shared by reference with NeighborAdapter. Index 0 is the top card.
     * NeighborsCallback appends and SwipeListener removes from the front, and each change is
     * followed by notifyDataSetChanged.
     */
    List<Neighbor> neighbors = new LinkedList<Neighbor>();
    SwipeFlingAdapterView swipeView;
    /**
     * Photo index of the top card, set by the adapter listener or by the profile screen's observer
     * and cleared whenever a card leaves. openNeighborProfile sends it as picidx, and null counts
     * as index 0.
     */
    SwipeIdx swipeIdx;
    /**
     * Total swipes, loaded from KEY_SWIPECNT and saved back after every swipe, so the count-based
     * tip schedule survives restarts.
     */
    int swipeCount;
    /**
     * True from searchNeighbors until NeighborsCallback gets a response or a failure. While it is
     * set, scheduleSearch and a tap on the radar face do nothing, so only one search request is in
     * flight.
     */
    boolean searching = false;
    private MatchHandler handler;
    /**
     * Number of polls scheduled since the last reset. scheduleSearch squares it to get the delay,
     * and resetSearch or a radar tap sets it back to 0.
     */
    int searchAttempt = 0;
    /**
     * Seconds since the epoch of the last search request, or 0 after a reset.
     */
    long lastSearchTime;
    TranslateAnimation slideInAnimation;
    TranslateAnimation slideOutAnimation;
    private Animation radarAnimation;
    private final int searchLimit = 5;
    RelativeLayout swipeLayout;
    LinearLayout navMiaoLayout;
    LinearLayout photoRefusedLayout;
    LinearLayout searchLayout;
    EmojiconTextView likeYouText;
    ImageView userFaceView;
    ImageView searchFace;
    private ImageView searchBg;
    TextView searchTip;
    private RelativeLayout userCenterLayout;
    private ImageView userCenterFace;
    private ImageView redMatchDot;
    private RelativeLayout matchSettingLayout;
    private View disabledMatchLayout;
    private TextView enableMatchButton;
    /**
     * The tip dialog the fragment currently owns. showPendingDialog opens a new one only when this
     * is null or no longer showing.
     */
    Dialog dialog;
    /**
     * Latest mutual match received by NeighborObserver. The banner tap and the lucky-match dialog
     * both read it.
     */
    Friend friend;
    LinearLayout newPairLayout;
    /**
     * Nickname of the last swiped card or display name of the last mutual match, whichever came
     * last. FirstSwipeDialog receives this value.
     */
    String matchedName;
    /**
     * Created in onActivityCreated and later updated in place by onResume, so searchNeighbors
     * always reads the same object.
     */
    MatchSetting matchSetting;
    NeighborAdapter adapter;

    /**
     * Listeners, observers and the receiver are created once per fragment, so the exact instances
     * that are registered can later be unregistered.
     */
    com.example.swipecards.flingswipe.j swipeListener = new SwipeListener(this);
    private com.example.swipecards.flingswipe.k swipeCallback = new SwipeCallback(this);
    private Observer neighborObserver = new NeighborObserver(this);
    private Observer swipeIdxObserver = new SwipeIdxObserver(this);
    private Observer userInfoObserver = new UserInfoObserver(this);
    private Observer faceRefusedObserver = new FaceRefusedObserver(this);
    private BroadcastReceiver checkSwipeReceiver = new CheckSwipeReceiver(this);

    /**
     * Static access for the callbacks. NeighborsCallback runs this before anything else, so that
     * scheduleSearch can post the next poll.
     */
    static void clearSearching(MatchFragment fragment)
    {
        fragment.searching = false;
    }

    /**
     * The user id travels in the arguments bundle under uid, so it is restored along with the
     * fragment, and onCreate reads it back.
     */
    public static MatchFragment newInstance(String myId)
    {
        MatchFragment matchFragment = new MatchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", myId);
        matchFragment.setArguments(bundle);
        return matchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built without newInstance, and this line then
        // throws.
        this.userId = this.getArguments().getString("uid");
        Logger.getInstance().info("MatchFragment onCreate uid: " + this.userId);
        // These three observers stay registered until onDestroy. The mutual-match observer is
        // registered only while the fragment is resumed.
        this.registerObservers(true);
        this.handler = new MatchHandler(this);
        this.searchAttempt = 0;
        this.swipeCount = PrefsManager.getInstance().getInt("KEY_SWIPECNT");
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        Logger.getInstance().info("onHiddenChanged: " + hidden);
        if (!hidden)
        {
            // When the tab becomes visible, the nearby-visibility setting decides what happens.
            // With it on, an empty deck restarts the search and offers the AGE task. With it off,
            // setContainerVisibility shows the disabled-match panel if the deck is empty.
            NoticeSetting noticeSetting = NoticeSetting.fromJson(AppPreferences.getInstance().getString("KEY_NOTICE_SETTING"));
            if (noticeSetting.isNearShow())
            {
                // A deck that still has cards is left as it is.
                if ((this.adapter.getCount() != 0) || (this.isHidden()))
                    return;
                resetSearch(false);
                // byType is false, so the task is looked up by the key AGE. The count only matters
                // when byType is true.
                showPendingDialog(this.swipeCount, false, "AGE");
                return;
            }
            setContainerVisibility(View.VISIBLE);
            return;
        }
        // When hidden, any waiting poll is dropped so no search starts for an invisible tab. A
        // request already in flight still completes.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registrations from onCreate and onCreateView, and drops pending polls so the
        // handler holds no message for a destroyed fragment.
        this.registerObservers(false);
        registerCheckSwipeReceiver(false);
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.getInstance().info("MatchFragment onCreateView");
        // The activity is cached the first time a view is created. openNeighborProfile reuses it.
        if (this.activity == null)
            this.activity = getActivity();
        // Inflated with no parent, so the inflater does not apply the layout params declared on
        // the XML root.
        View root = LayoutInflater.from(this.activity).inflate(R.layout.fragment_match, null);
        // The receiver is registered each time a view is created, and unregistered only in
        // onDestroy.
        registerCheckSwipeReceiver(true);
        this.swipeLayout = ((RelativeLayout)root.findViewById(R.id.swipe));
        this.navMiaoLayout = ((LinearLayout)root.findViewById(R.id.nav_miao));
        this.photoRefusedLayout = ((LinearLayout)root.findViewById(R.id.photo_refused));
        this.photoRefusedLayout.setOnClickListener(this);
        // Must come after photoRefusedLayout is assigned, because updateRefusedVisibility sets
        // that view's visibility.
        updateRefusedVisibility();
        this.swipeView = ((SwipeFlingAdapterView)root.findViewById(R.id.frame));
        // The adapter renders the same list object that the fragment edits, so every change to
        // neighbors must be followed by notifyDataSetChanged.
        this.adapter = new NeighborAdapter(this.activity, this.neighbors, new NeighborAdapterListener(this));
        this.swipeView.setAdapter(this.adapter);
        this.swipeView.a(this.swipeCallback);
        this.swipeView.a(this.swipeListener);
        this.searchLayout = ((LinearLayout)root.findViewById(R.id.search));
        this.searchBg = ((ImageView)root.findViewById(R.id.searchbg));
        this.searchTip = ((TextView)root.findViewById(R.id.searchtip));
        this.searchFace = ((ImageView)root.findViewById(R.id.serachface));
        this.searchFace.setOnClickListener(this);
        this.userCenterLayout = ((RelativeLayout)root.findViewById(R.id.usercenter_layout));
        this.userCenterFace = ((ImageView)root.findViewById(R.id.usercenter));
        this.redMatchDot = ((ImageView)root.findViewById(R.id.redMatch));
        updateRedDot();
        UserInformation userInfo = AppPreferences.getInstance().getUserInformation(this.userId);
        // With no stored user information, the getFace call throws. The error is only logged and
        // the image view keeps its placeholder.
        try
        {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(DeviceUtils.getImageBaseUrl() + userInfo.getFace(), this.userCenterFace, ViewUtils.getDisplayOptions(R.drawable.white_shape, 360));
        }
        catch (Exception e)
        {
            Logger.getInstance().error(e.toString());
        }
        this.userCenterLayout.setOnClickListener(this);
        this.matchSettingLayout = ((RelativeLayout)root.findViewById(R.id.matchsetting_layout));
        this.matchSettingLayout.setOnClickListener(this);
        this.disabledMatchLayout = root.findViewById(R.id.disabledmatch);
        // The cast requires the parent of disabledmatch to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.disabledMatchLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.disabledMatchLayout.setLayoutParams(layoutParams);
        LinearLayout enableLayout = (LinearLayout)this.disabledMatchLayout.findViewById(R.id.disabledmatchcontent);
        // The inner content is centered the same way, and this cast needs its parent to be a
        // RelativeLayout as well.
        layoutParams = (RelativeLayout.LayoutParams)enableLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        enableLayout.setLayoutParams(layoutParams);
        // Starts hidden. setContainerVisibility decides later whether the panel shows.
        this.disabledMatchLayout.setVisibility(View.INVISIBLE);
        this.enableMatchButton = ((TextView)root.findViewById(R.id.enableMatch));
        this.enableMatchButton.setOnClickListener(this);
        // Loaded once. resetSearch rewinds it and starts it on the radar background each time a
        // search begins.
        this.radarAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.radar_scale);
        this.userFaceView = ((ImageView)root.findViewById(R.id.iv_user_face));
        this.newPairLayout = ((LinearLayout)root.findViewById(R.id.ll_new_pair));
        this.likeYouText = ((EmojiconTextView)root.findViewById(R.id.likeyoutootv));
        this.newPairLayout.setOnClickListener(new NewPairClickListener(this));
        // The banner drops from 1.5 of its own heights above into place over 500 ms.
        this.slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        this.slideInAnimation.setDuration(500L);
        this.slideInAnimation.setAnimationListener(new SlideInListener(this));
        // The exit animation holds the banner in place for 2000 ms, then lifts it 1.5 of its
        // heights over 500 ms. SlideInListener starts it when the drop ends.
        this.slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.5f);
        this.slideOutAnimation.setStartOffset(2000L);
        this.slideOutAnimation.setDuration(500L);
        this.slideOutAnimation.setAnimationListener(new SlideOutListener(this));
        return root;
    }

    /**
     * A KEY_RED_MATCHLEFTTOP value of 1 shows the dot and 0 hides it. Any other value leaves the
     * dot as it was. A tap on the user centre stores 0.
     */
    private void updateRedDot()
    {
        if (PrefsManager.getInstance().getInt("KEY_RED_MATCHLEFTTOP") == 1)
        {
            this.redMatchDot.setVisibility(View.VISIBLE);
            return;
        }
        if (PrefsManager.getInstance().getInt("KEY_RED_MATCHLEFTTOP") == 0)
            this.redMatchDot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Logger.getInstance().info("MatchFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // The raw JSON is kept so that a missing setting can be detected. MatchSetting.fromJson
        // still supplies the object used for searching.
        String matchSettingJson = AppPreferences.getInstance().getString("KEY_MATCH_SETTING");
        this.matchSetting = MatchSetting.fromJson(matchSettingJson);
        // With no stored setting, the default sex filter becomes the opposite of the user's own: 1
        // becomes 2, 2 becomes 1, and any other value is kept. If no user information is stored,
        // the error is only logged.
        if (matchSettingJson == null)
        {
            try
            {
                int tSex = AppPreferences.getInstance().getUserInformation(this.userId).getSex();
                if (tSex == 1)
                    tSex = 2;
                else if (tSex == 2)
                    tSex = 1;
                this.matchSetting.setSex(tSex);
            }
            catch (Exception e)
            {
                Logger.getInstance().error(e.toString());
            }
        }
        UserInformation userInfo = AppPreferences.getInstance().getUserInformation(this.userId);
        // A missing user record, or a null or empty birthday, puts the AGE task in state 1.
        // Otherwise it is set to 0.
        if ((userInfo == null) || (userInfo.getBirthday() == null) || ("".equals(userInfo.getBirthday())))
            MatchModelManager.getInstance().setTaskState("AGE", 1);
        else
            MatchModelManager.getInstance().setTaskState("AGE", 0);
        int onOff;
        String onOffValue = AppPreferences.getInstance().getString("KEY_ONOFF");
        // KEY_ONOFF holds a decimal integer of flags, and FACE goes to state 2 when bit 0x10 is
        // unset. For example, "48" is 0x30 with the bit set, so FACE becomes 0; "32" lacks the
        // bit, so FACE becomes 2. A missing or unparseable value gives 0.
        if (onOffValue != null)
            try
            {
                onOff = Integer.valueOf(onOffValue);
                if ((onOff & 0x10) != 16)
                {
                    MatchModelManager.getInstance().setTaskState("FACE", 2);
                }
                else
                    MatchModelManager.getInstance().setTaskState("FACE", 0);
            }
            catch (Exception e)
            {
                MatchModelManager.getInstance().setTaskState("FACE", 0);
            }
        else
            MatchModelManager.getInstance().setTaskState("FACE", 0);
        // A missing record, a missing photo list or fewer than two photos puts PHOTOLIST in state
        // 2.
        if ((userInfo == null) || (userInfo.getPhoto_list() == null) || (userInfo.getPhoto_list().size() < 2))
        {
            MatchModelManager.getInstance().setTaskState("PHOTOLIST", 2);
        }
        else
            MatchModelManager.getInstance().setTaskState("PHOTOLIST", 0);
        // Swipes whose requests never succeeded are still stored as records, and each one is sent
        // again here as its own FOLLOW_LIKE request.
        AppPreferences.getInstance().prepareSwipeRecords();
        ArrayList<SwipeRecord> swipeRecords = AppPreferences.getInstance().getSwipeRecords();
        for (int i = 0; i < swipeRecords.size(); i++)
        {
            SwipeRecord record = swipeRecords.get(i);
            // A record without its neighbor cannot be resent, so it is removed by its uid and
            // skipped.
            if (record.getNeighbor() ==null)
            {
                AppPreferences.getInstance().removeSwipeRecord(record.getUid());
                continue;
            }
            boolean isLike;
            // A stored like is 1. Any other value is sent as a dislike, option 0.
            if (record.getLike() == 1)
                isLike = true;
            else
                isLike = false;
            Neighbor cmd = record.getNeighbor();
            RequestParams params = new RequestParams();
            params.put("other_uid", cmd.getUid());
            params.put("option", isLike ? 1 : 0);
            // On success FollowLikeCallback removes the record. On failure it stays stored for the
            // next start.
            HttpClient.request(getActivity(), ApiUrls.FOLLOW_LIKE, params, new FollowLikeCallback(this, FollowLikeResponse.class, cmd, isLike));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Logger.getInstance().info("MatchFragment onResume");
        // Refreshed here because a visit to the user centre may have cleared the flag while this
        // screen was paused.
        updateRedDot();
        // Mutual-match events reach the fragment only while it is resumed. onPause unregisters
        // this observer.
        ObserverCenter.getInstance().register(this.neighborObserver, new ObserverFilter("FILTER_NEW_MUTUAL_MATCH"));
        // A KEY_IS_LIKE value of 1 triggers a call on the swipe view and is then reset to 0, so
        // the call runs once each time the flag is set.
        if (PrefsManager.getInstance().getInt("KEY_IS_LIKE") == 1)
        {
            this.swipeView.c().b();
            PrefsManager.getInstance().putInt("KEY_IS_LIKE", 0);
        }
        UserInformation userInfo = AppPreferences.getInstance().getUserInformation(this.userId);
        // Reloaded on every resume so that a changed face appears. A missing record is only
        // logged.
        try
        {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(DeviceUtils.getImageBaseUrl() + userInfo.getFace(), this.userCenterFace, ViewUtils.getDisplayOptions(R.drawable.white_shape, 360));
        }
        catch (Exception e)
        {
            Logger.getInstance().error(e.toString());
        }
        String matchSettingJson = AppPreferences.getInstance().getString("KEY_MATCH_SETTING");
        MatchSetting newMatchSetting = MatchSetting.fromJson(matchSettingJson);
        NoticeSetting noticeSetting = NoticeSetting.fromJson(AppPreferences.getInstance().getString("KEY_NOTICE_SETTING"));
        // With nearby visibility on, a changed match setting restarts the search with an empty
        // deck. With it off, the deck is emptied so that the disabled-match panel shows.
        if (noticeSetting.isNearShow())
        {
            // The two settings are compared by their JSON form, and a null stored setting skips
            // the comparison. On a change, the new values are copied into the existing object, the
            // deck is cleared and the search restarts without animation.
            if (matchSettingJson != null && !newMatchSetting.toJson().equals(this.matchSetting.toJson()))
            {
                MatchSetting.copy(newMatchSetting, this.matchSetting);
                this.neighbors.clear();
                this.adapter.notifyDataSetChanged();
                resetSearch(false);
            }
            else if (this.adapter.getCount() > 0)
                setContainerVisibility(View.VISIBLE);
            // This can run right after the reset above. The second resetSearch still leaves only
            // one poll pending, because scheduleSearch removes the earlier message first. It does
            // nothing at all while a request is in flight.
            if ((this.adapter.getCount() == 0) && (!isHidden()))
            {
                resetSearch(false);
                showPendingDialog(this.swipeCount, false, "AGE");
            }
            // The guide is shown once per user id on this device.
            showGuideIfNeeded();
            return;
        }
        // Nearby visibility is off here, so the deck is emptied, which leads
        // setContainerVisibility to show the disabled-match panel.
        this.neighbors.clear();
        this.adapter.notifyDataSetChanged();
        setContainerVisibility(View.VISIBLE);
    }

    /**
     * KEY_GUIDE holds a comma-separated list of the user ids that have seen the guide. With
     * "u1,u2" stored and user u3, the value becomes "u1,u2,u3" and GuideActivity starts; for u2
     * nothing happens. The id is written before the activity starts.
     */
    private void showGuideIfNeeded()
    {
        String guideValue = AppPreferences.getInstance().getString("KEY_GUIDE");
        if ((guideValue ==null) || 
                ("".equals(guideValue)))
        {
            AppPreferences.getInstance().putString("KEY_GUIDE", userId);
            Intent intent = new Intent();
            intent.setClass(getActivity(), GuideActivity.class);
            startActivity(intent);
        } else
        {
            boolean exist = false;
            String user[] = guideValue.split(",");
            for (int i = 0; i < user.length; i++)
            {
                if (userId.equals(user[i]))
                {
                    exist = true;
                    break;
                }
            }
            if (!exist)
            {
                AppPreferences.getInstance().putString("KEY_GUIDE", guideValue + "," + this.userId);
                Intent intent = new Intent();
                intent.setClass(getActivity(), GuideActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Logger.getInstance().info("MatchFragment onPause");
        ObserverCenter.getInstance().unregister(this.neighborObserver);
        // Pending polls are dropped. A search response that arrives later still calls
        // scheduleSearch, but MatchHandler discards that poll until the fragment is resumed.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            default:
                return;
            case  R.id.usercenter_layout:
                // Opening the user centre clears the red-dot flag. updateRedDot applies it on the
                // next resume.
                PrefsManager.getInstance().putInt("KEY_RED_MATCHLEFTTOP", 0);
                startActivity(new Intent(this.getActivity(), PersonalCenterActivity.class));
                getActivity().overridePendingTransition(R.anim.scale_in, R.anim.activity_no_anim);
                break;
            case  R.id.photo_refused:
                // The FACE task is put in state 1, then its tip is looked up by key, so the banner
                // can bring the tip back after it was put aside.
                MatchModelManager.getInstance().setTaskState("FACE", 1);
                showPendingDialog(this.swipeCount, false, "FACE");
                break;
            case R.id.matchsetting_layout:
                startActivity(new Intent(this.getActivity(), MatchSettingActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_no_anim);
                break;
            case R.id.serachface:
                // Works only when no search is in flight. The backoff restarts at attempt 0, so
                // the poll is posted with no delay.
                if (!this.searching)
                {
                    this.searchAttempt = 0;
                    this.lastSearchTime = 0L;
                    scheduleSearch();
                    break;
                }
                break;
            case  R.id.enableMatch:
               // Builds the notice setting with nearby visibility on and sends all three flags:
               // near_show as the string "1", the other two as 1 or 0. The button stays disabled
               // until EnableMatchCallback reports back, and the host activity must be a
               // MainActivity for the loading call to work.
               NoticeSetting noticeSetting = NoticeSetting.fromJson(AppPreferences.getInstance().getString("KEY_NOTICE_SETTING"));
               noticeSetting.setNearShow(true);
               View matchButton = this.enableMatchButton;
               ((MainActivity)getActivity()).showLoading(true, "请稍后...");
               RequestParams params = new RequestParams();
               params.put("near_show", String.valueOf(noticeSetting.isNearShow() ? 1 : 0));
               params.put("notify_near", noticeSetting.isNotifyNear() ? 1 : 0);
               params.put("notify", noticeSetting.isNotify() ? 1: 0);
               matchButton.setEnabled(false);
               HttpClient.request(getActivity(), ApiUrls.UPDATE_NOTICE_SETTING, params, new EnableMatchCallback(this, HttpBaseResponse.class, matchButton, noticeSetting));
               break;   
        }
    }

    /**
     * Marks a search as in flight, shows the searching tip and sends the current match setting as
     * an age range, a sex and a distance. NeighborsCallback clears the flag and either fills the
     * deck or schedules the next poll.
     */
    static void searchNeighbors(MatchFragment fragment)
    {
        fragment.searching = true;
        fragment.searchTip.setText("正在寻找附近的人...");
        // Stored in seconds, not milliseconds.
        fragment.lastSearchTime = System.currentTimeMillis() / 1000L;
        RequestParams params = new RequestParams();
        params.put("uid", fragment.userId);
        params.put("max_age", fragment.matchSetting.getMaxAge());
        params.put("min_age", fragment.matchSetting.getMinAge());
        params.put("sex", fragment.matchSetting.getSex());
        params.put("max_far", fragment.matchSetting.getDistance());
        HttpClient.request(fragment.getActivity(), ApiUrls.SEARCH_NEIGHBORS, params, new NeighborsCallback(fragment, NeighborsResponse.class));
    }

    // Stores the swipe locally before sending it, so unsent swipes can be resent later
    static void recordSwipe(MatchFragment fragment, boolean isLike, Neighbor neighbor)
    {
        SwipeRecord record = new SwipeRecord(neighbor.getUid(), isLike ? 1 : 0, 0);
        record.setNeighbor(neighbor);
        AppPreferences.getInstance().addSwipeRecord(record);
        RequestParams params = new RequestParams();
        params.put("other_uid", neighbor.getUid());
        params.put("option", isLike ? 1 : 0);
        HttpClient.request(fragment.getActivity(), ApiUrls.FOLLOW_LIKE, params, new SwipeLikeCallback(fragment, FollowLikeResponse.class, neighbor, isLike));
    }

    static void resetSearchOf(MatchFragment fragment, boolean animated)
    {
        fragment.resetSearch(animated);
    }

    /**
     * Switches from the card deck to the radar and restarts polling at attempt 0. When animated,
     * the cards fade out while the radar fades in over 300 ms, and SearchFadeListener posts the
     * poll once the fade ends. Otherwise the cards are hidden at once and the poll is posted with
     * no delay.
     */
    private void resetSearch(boolean animated)
    {
        this.searchAttempt = 0;
        this.lastSearchTime = 0L;
        UserInformation userInfo = AppPreferences.getInstance().getUserInformation(this.userId);
        try
        {
            // The user's own face goes in the centre of the radar. A failure is only logged.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(DeviceUtils.getImageBaseUrl() + userInfo.getFace(), this.searchFace, ViewUtils.getDisplayOptions(R.drawable.white_shape, 360));
        }
        catch (Exception e)
        {
            Logger.getInstance().error(e.toString());
        }
        // cancel and reset rewind the radar so that it starts from its first frame each time.
        this.radarAnimation.cancel();
        this.radarAnimation.reset();
        this.searchBg.startAnimation(this.radarAnimation);
        this.searchLayout.setVisibility(View.VISIBLE);
        if (animated)
        {
            // Cross-fade from the cards to the search radar
            ArrayList<Animator> animators = new ArrayList<Animator>();
            animators.add(ObjectAnimator.ofFloat(this.swipeLayout, "alpha", new float[]{1.0f, 0.0f}));
            animators.add(ObjectAnimator.ofFloat(this.searchLayout, "alpha", new float[]{0.0f, 1.0f}));
            // The swipe layout must be visible for its fade-out to be seen. SearchFadeListener
            // hides it afterwards.
            setContainerVisibility(View.VISIBLE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(300L).playTogether(animators);
            animatorSet.addListener(new SearchFadeListener(this));
            animatorSet.start();
        }
        else
        {
            // No cross-fade runs on this path, so both layouts are set straight to full opacity.
            this.swipeLayout.setAlpha(1.0f);
            this.searchLayout.setAlpha(1.0f);
            setContainerVisibility(View.INVISIBLE);
            scheduleSearch();
        }
    }

    static void openNeighborProfile(MatchFragment fragment, Neighbor neighbor)
    {
        Intent intent = new Intent();
        intent.setClass(fragment.activity, PersonCenterActivity.class);
        intent.putExtra("from_activity", "MatchFragment");
        intent.putExtra("neighbor", neighbor);
        // ratio is the top card's width divided by the screen width; for example, 648 px on a 720
        // px screen gives 0.9. A selected card view must exist.
        intent.putExtra("ratio", fragment.swipeView.getSelectedView().getWidth() * 1.0f / DeviceUtils.getScreenWidth(fragment.getActivity()));
        // picidx falls back to 0 when no photo index is known.
        intent.putExtra("picidx", fragment.swipeIdx == null ? 0 : fragment.swipeIdx.getIdx());
        fragment.activity.startActivity(intent);
    }

    // Polls again with a delay that grows with the number of attempts, capped at one minute
    final void scheduleSearch()
    {
        if (!this.searching)
        {
            // Removing any pending message first keeps at most one poll waiting, even when several
            // paths reschedule in a row.
            this.handler.removeMessages(MSG_SEARCH_USER );
            // The delay is 7000 ms times the attempt squared. Attempts 0, 1, 2 and 3 give 0, 7000,
            // 28000 and 63000 ms, and the last is capped to 60000.
            long delay = 7000 * (searchAttempt * searchAttempt);
            // The empty statement keeps the delay when it is within the cap. Only larger values
            // are replaced.
            if (delay <= MAX_SEARCH_POLL_DELAY_MILLIS);
            else 
                delay = MAX_SEARCH_POLL_DELAY_MILLIS;
            this.handler.sendEmptyMessageDelayed(MSG_SEARCH_USER, delay);
            // The counter grows with each scheduled poll, so repeated empty results are spaced
            // further apart until the cap is reached.
            this.searchAttempt += 1;
            return;
        }
    }

    /**
     * Called with true from onCreate and with false from onDestroy. The mutual-match observer is
     * handled separately, in onResume and onPause.
     */
    private void registerObservers(boolean register)
    {
        if (register)
        {
            ObserverCenter.getInstance().register(this.swipeIdxObserver, new ObserverFilter("FILTER_UPDATE_SWIPE_IDX"));
            ObserverCenter.getInstance().register(this.userInfoObserver, new ObserverFilter("FILTER_UPDATE_USERINFO"));
            ObserverCenter.getInstance().register(this.faceRefusedObserver, new ObserverFilter("FILTER_FACE_REFUSED"));
        }
        else
        {
            ObserverCenter.getInstance().unregister(this.swipeIdxObserver);
            ObserverCenter.getInstance().unregister(this.userInfoObserver);
            ObserverCenter.getInstance().unregister(this.faceRefusedObserver);
        }
    }

    final void updateRefusedVisibility()
    {
        // A missing or unparseable KEY_ONOFF leaves the value at 0xFFFF, which has bit 0x10 set,
        // so the banner stays hidden. "32" shows the banner and "16" hides it.
        int onOff = 0xFFFF;
        String onOffValue = AppPreferences.getInstance().getString("KEY_ONOFF");
        try
        {
            onOff = Integer.valueOf(onOffValue);
        }
        catch (Exception e)
        {
        }
        // Without the 0x10 flag the face photo counts as refused
        if ((onOff & 0x10) != 16)
        {
            photoRefusedLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            photoRefusedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the tip for one pending task, unless a tip dialog is already showing. With byType, the
     * task is found by the swipe count passed in taskType. Otherwise it is found by taskKey, and a
     * null or empty key finds nothing. Each branch shows its dialog, configures it and returns. No
     * task, or a key without a branch, shows nothing.
     */
    final void showPendingDialog(int taskType, boolean byType, String taskKey)
    {
        if ((this.dialog == null) || (!this.dialog.isShowing()))
        {
            PendingTask task = null;
            if (byType)
            {
                task = MatchModelManager.getInstance().getTaskByCount(taskType);
            }
            else if ((taskKey != null) && (!"".equals(taskKey)))
                task = MatchModelManager.getInstance().getTaskByKey(taskKey);
            if (task != null)
            {
                Logger.getInstance().info("dtask: " + task.getKey());
                // AGE: outside touches and Back are both ignored, so this prompt can be left only
                // through its button.
                if (task.getKey() == "AGE")
                {
                    this.dialog = new PromptDialog(getActivity());
                    this.dialog.show();
                    PromptDialog prompt = (PromptDialog)this.dialog;
                    prompt.setTitleText("请完善个人资料");
                    prompt.enableMessage();
                    prompt.setMessageText("新版本需要您完善一些个人资料才能正常使用");
                    prompt.setCanceledOnTouchOutside(false);
                    prompt.setOnKeyListener(new AgeKeyListener(MatchFragment.this));
                    prompt.setButton(new AgeButtonListener(this), "立即完善");
                    prompt.applyLayout();
                    return;
                }
                // FACE: shows the user's own information under the refused-face titles. Cancelling
                // puts the task back in state 2.
                if (task.getKey() == "FACE")
                {
                    UserInformation userInformation = AppPreferences.getInstance().getUserInformation(this.userId);
                    this.dialog = new ProfileTipDialog(getActivity());
                    this.dialog.show();
                    ProfileTipDialog tip = (ProfileTipDialog)this.dialog;
                    tip.setTitles("嘿！你的头像没有通过审核", "你将无法被任何人看到，无法配对");
                    tip.setHint("请确认您的头像是否包含清晰正脸");
                    tip.setUserInformation(userInformation);
                    tip.setCanceledOnTouchOutside(false);
                    tip.setOnCancelListener(new FaceCancelListener(this));
                    tip.setOnKeyListener(new FaceKeyListener(this));
                    tip.setLinkButton(new FaceHelpListener(this), ">> 不明白？看看常见的原因有哪些");
                    tip.setButton(new FaceReplaceListener(this), "立即替换");
                    return;
                }
                // PHOTOLIST: cancelling sets the task to 0, and so does the go button.
                if (task.getKey() == "PHOTOLIST")
                {
                    this.dialog = new ProfileTipDialog(getActivity());
                    this.dialog.show();
                    ProfileTipDialog tip = (ProfileTipDialog)this.dialog;
                    tip.setTitleText("上传更多照片吧");
                    tip.hideUserFace();
                    tip.setContent("上传更多真实的照片，可以让别人对你更感兴趣，结交更多朋友噢");
                    tip.setCanceledOnTouchOutside(false);
                    tip.setOnCancelListener(new PhotoCancelListener(this));
                    tip.setOnKeyListener(new PhotoKeyListener(this));
                    tip.setButton(new PhotoGoListener(this), "现在就去");
                    return;
                }
                // FIRSTLIKE: the task and LUCK are both set to 0, and KEY_FIRST_LIKE is stored as
                // 1, so afterSwipe stops asking for this tip.
                if (task.getKey() == "FIRSTLIKE")
                {
                    MatchModelManager.getInstance().setTaskState("FIRSTLIKE", 0);
                    MatchModelManager.getInstance().setTaskState("LUCK", 0);
                    PrefsManager.getInstance().putInt("KEY_FIRST_LIKE", 1);
                    this.dialog = new FirstSwipeDialog(getActivity(), this.matchedName);
                    this.dialog.show();
                    FirstSwipeDialog swipeTip = (FirstSwipeDialog)this.dialog;
                    swipeTip.showLikeTip();
                    swipeTip.setOnKeyListener(new FirstLikeKeyListener(this));
                    swipeTip.setOnConfirmListener(new FirstLikeListener(this));
                    return;
                }
                // FIRSTDISLIKE works the same as FIRSTLIKE, using KEY_FIRST_DISLIKE and the
                // dislike tip.
                if (task.getKey() == "FIRSTDISLIKE")
                {
                    MatchModelManager.getInstance().setTaskState("FIRSTDISLIKE", 0);
                    MatchModelManager.getInstance().setTaskState("LUCK", 0);
                    PrefsManager.getInstance().putInt("KEY_FIRST_DISLIKE", 1);
                    this.dialog = new FirstSwipeDialog(getActivity(), this.matchedName);
                    this.dialog.show();
                    FirstSwipeDialog swipeTip = (FirstSwipeDialog)this.dialog;
                    swipeTip.showDislikeTip();
                    swipeTip.setOnKeyListener(new FirstDislikeKeyListener(this));
                    swipeTip.setOnConfirmListener(new FirstDislikeListener(this));
                    return;
                }
                // LUCK needs the friend from NeighborObserver, and without one the task is simply
                // set to 0. The Later button passes taskType on, so the count-based tip follows.
                if (task.getKey() == "LUCK")
                {
                    if (this.friend == null)
                    {
                        MatchModelManager.getInstance().setTaskState("LUCK", 0);
                        return;
                    }
                    this.dialog = new LuckMatchDialog(getActivity(), this.friend.getUinfo());
                    this.dialog.show();
                    LuckMatchDialog luckDialog = (LuckMatchDialog)this.dialog;
                    luckDialog.setOnKeyListener(new LuckKeyListener(this));
                    luckDialog.setPositiveListener(new LuckListener(this));
                    luckDialog.setNegativeListener(new LuckHelpListener(this, taskType));
                    return;
                }
            }
        }
    }

    static void setContainerVisibilityOf(MatchFragment fragment, int visibility)
    {
        fragment.setContainerVisibility(visibility);
    }

    /**
     * INVISIBLE or GONE only hides the swipe layout. VISIBLE shows the card view when the deck has
     * cards. With an empty deck, it hides the card view and shows the disabled-match panel only
     * when nearby visibility is off.
     */
    private void setContainerVisibility(int visibility)
    {
        this.swipeLayout.setVisibility(visibility);
        if ((visibility != View.INVISIBLE) && (visibility != View.GONE))
        {
            if (this.neighbors.size() > 0)
            {
                this.swipeView.setVisibility(View.VISIBLE);
                this.disabledMatchLayout.setVisibility(View.INVISIBLE);
            }
            else
            {
                this.swipeView.setVisibility(View.INVISIBLE);
                NoticeSetting noticeSetting = NoticeSetting.fromJson(AppPreferences.getInstance().getString("KEY_NOTICE_SETTING"));
                if (!noticeSetting.isNearShow())
                    this.disabledMatchLayout.setVisibility(View.VISIBLE);
                else
                    this.disabledMatchLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Listens for the local broadcast action com.brivivan.checkSwipe. Unregistering uses the same
     * receiver instance.
     */
    private void registerCheckSwipeReceiver(boolean register)
    {
        if (register)
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brivivan.checkSwipe");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.checkSwipeReceiver, filter);
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.checkSwipeReceiver);
    }


    /** Message MSG_SEARCH_USER asks the server for people nearby. */
    static class MatchHandler extends android.os.Handler
    {
        private final MatchFragment fragment;

        MatchHandler(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(android.os.Message msg)
        {
            // A poll that arrives while the fragment is detached, paused or hidden is dropped and
            // nothing is rescheduled. A later resetSearch or radar tap starts polling again.
            if (msg.what == MSG_SEARCH_USER && fragment.getActivity() != null && fragment.isResumed() && !fragment.isHidden())
                searchNeighbors(fragment);
        }
    }

    /** Found people fill the deck; none found means another poll later. */
    static class NeighborsCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler
    {
        private final MatchFragment fragment;

        NeighborsCallback(MatchFragment fragment, Class cls)
        {
            super(cls);
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(HttpBaseResponse response)
        {
            // searching is cleared first, even if the fragment has detached, so that
            // scheduleSearch is not blocked later.
            clearSearching(fragment);
            NeighborsResponse found = (NeighborsResponse)response;
            if (fragment.getActivity() == null)
                return;
            // No data, no user list or an empty list all count as nothing found. The tip text
            // changes and the next poll is scheduled with a longer delay.
            if ((found.getData() == null) || (found.getData().getUsers() == null) || found.getData().getUsers().isEmpty())
            {
                fragment.searchTip.setText("附近暂时没有更多的人");
                fragment.scheduleSearch();
                return;
            }
            for (Neighbor n : found.getData().getUsers())
            {
                // The user's own uid is skipped, and a neighbor already in the deck is not added
                // again. contains relies on Neighbor's equals.
                if (!fragment.userId.equals(n.getUid()) && !fragment.neighbors.contains(n))
                    fragment.neighbors.add(n);
            }
            fragment.adapter.notifyDataSetChanged();
            // Found cards replace the radar: the search layout is removed and the swipe layout is
            // shown at full opacity.
            fragment.searchLayout.setVisibility(View.GONE);
            fragment.swipeLayout.setAlpha(1.0f);
            setContainerVisibilityOf(fragment, View.VISIBLE);
        }

        @Override
        public void onFailure(String errorMsg)
        {
            // A failed request schedules the next poll the same way an empty result does, with the
            // same growing delay.
            clearSearching(fragment);
            if (fragment.getActivity() != null)
                fragment.scheduleSearch();
        }
    }

    /** After the cards faded out the radar polls for more people. */
    static class SearchFadeListener extends android.animation.AnimatorListenerAdapter
    {
        private final MatchFragment fragment;

        SearchFadeListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            // The cards are hidden first and then their alpha is restored, so they stay invisible
            // now but are opaque the next time they are shown.
            setContainerVisibilityOf(fragment, View.INVISIBLE);
            fragment.swipeLayout.setAlpha(1.0f);
            fragment.scheduleSearch();
        }
    }

    /** Counts a swipe and brings up the tip due for that count, or the first-swipe tip. */
    static void afterSwipe(MatchFragment fragment, boolean isLike, Neighbor neighbor)
    {
        // The swipe is recorded and sent before the count changes.
        recordSwipe(fragment, isLike, neighbor);
        fragment.swipeCount++;
        PrefsManager.getInstance().putInt("KEY_SWIPECNT", fragment.swipeCount);
        fragment.matchedName = neighbor.getNickname();
        // Until KEY_FIRST_LIKE or KEY_FIRST_DISLIKE holds 1, the matching first-swipe task is set
        // to 1 and shown by key. After that, the tip is looked up by the new count; for example,
        // the fifth swipe asks MatchModelManager for the task of count 5.
        String firstKey = isLike ? "KEY_FIRST_LIKE" : "KEY_FIRST_DISLIKE";
        String firstTask = isLike ? "FIRSTLIKE" : "FIRSTDISLIKE";
        if (PrefsManager.getInstance().getInt(firstKey) != 1)
        {
            MatchModelManager.getInstance().setTaskState(firstTask, 1);
            fragment.showPendingDialog(fragment.swipeCount, false, firstTask);
            return;
        }
        fragment.showPendingDialog(fragment.swipeCount, true, null);
    }

    /** Left is a dislike, right a like; an empty deck starts the search again. */
    static class SwipeListener implements com.example.swipecards.flingswipe.j
    {
        private final MatchFragment fragment;

        SwipeListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void removeFirstObjectInAdapter()
        {
            // The empty check stops a call on an empty deck from throwing.
            if (!fragment.neighbors.isEmpty())
                fragment.neighbors.remove(0);
            // The stored photo index belonged to the card that just left.
            fragment.swipeIdx = null;
            fragment.adapter.notifyDataSetChanged();
        }

        @Override
        public void onLeftCardExit(Object dataObject)
        {
            if (dataObject instanceof Neighbor)
                afterSwipe(fragment, false, (Neighbor)dataObject);
        }

        @Override
        public void onRightCardExit(Object dataObject)
        {
            if (dataObject instanceof Neighbor)
                afterSwipe(fragment, true, (Neighbor)dataObject);
        }

        @Override
        public void onAdapterAboutToEmpty(int itemsInAdapter)
        {
            // Only a count of 0 starts the cross-fade back to the radar, and only while the
            // fragment is attached.
            if (itemsInAdapter == 0 && fragment.getActivity() != null)
                resetSearchOf(fragment, true);
        }

        @Override
        public void onScroll(float scrollProgressPercent)
        {
        }
    }

    /** A tap on the top card opens the profile. */
    static class SwipeCallback implements com.example.swipecards.flingswipe.k
    {
        private final MatchFragment fragment;

        SwipeCallback(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onItemClicked(int itemPosition, Object dataObject)
        {
            if (dataObject instanceof Neighbor)
                openNeighborProfile(fragment, (Neighbor)dataObject);
        }
    }

    /** The card's shown photo, so the profile opens on the same one. */
    static class NeighborAdapterListener implements NeighborAdapter.Listener
    {
        private final MatchFragment fragment;

        NeighborAdapterListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onPhotoIndexChanged(Neighbor neighbor, int index)
        {
            // Replaced on every photo change. openNeighborProfile reads only its idx.
            SwipeIdx idx = new SwipeIdx();
            idx.setUid(neighbor.getUid());
            idx.setIdx(index);
            fragment.swipeIdx = idx;
        }
    }

    /** The photo last seen on the profile screen. */
    static class SwipeIdxObserver implements Observer
    {
        private final MatchFragment fragment;

        SwipeIdxObserver(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void notifyChanged(Object data)
        {
            // Data that is not a SwipeIdx is ignored. Its uid is not compared with the top card.
            if (data instanceof SwipeIdx)
                fragment.swipeIdx = (SwipeIdx)data;
        }
    }

    /** A new mutual match: the banner drops in with the new friend. */
    static class NeighborObserver implements Observer
    {
        private final MatchFragment fragment;

        NeighborObserver(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void notifyChanged(Object data)
        {
            // Only Friend data is used, and only while the fragment is attached.
            if (!(data instanceof Friend) || fragment.getActivity() == null)
                return;
            fragment.friend = (Friend)data;
            UserInformation info = fragment.friend.getUinfo();
            // A friend without user information gives an empty name and keeps the previous face
            // image.
            fragment.matchedName = info == null ? "" : info.getDisplayName();
            fragment.likeYouText.setText(fragment.matchedName + " 也喜欢了你");
            if (info != null)
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(DeviceUtils.getImageBaseUrl() + info.getFace(), fragment.userFaceView, ViewUtils.getDisplayOptions(R.drawable.white_shape, 360));
            // LUCK is set to state 1 at the same time as the banner shows.
            MatchModelManager.getInstance().setTaskState("LUCK", 1);
            fragment.newPairLayout.setVisibility(View.VISIBLE);
            fragment.newPairLayout.startAnimation(fragment.slideInAnimation);
        }
    }

    static class SlideInListener implements Animation.AnimationListener
    {
        private final MatchFragment fragment;

        SlideInListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Chains the exit animation, whose 2000 ms start offset keeps the banner on screen
            // before it rises.
            fragment.newPairLayout.startAnimation(fragment.slideOutAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }

    static class SlideOutListener implements Animation.AnimationListener
    {
        private final MatchFragment fragment;

        SlideOutListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // A TranslateAnimation without fill returns the view to its resting place, so the
            // banner is hidden once it has risen.
            fragment.newPairLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }
    }

    /** Opens the chat with a friend. */
    static void openChat(MatchFragment fragment, Friend friend)
    {
        // Does nothing without a friend, or once the fragment has detached.
        if (friend == null || fragment.getActivity() == null)
            return;
        Intent intent = new Intent(fragment.getActivity(), com.brivivan.miao.activity.MessageActivity.class);
        intent.putExtra("uid", friend.getUid());
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.activity_no_anim);
    }

    /** A tap on the new-pair banner opens the chat. */
    static class NewPairClickListener implements View.OnClickListener
    {
        private final MatchFragment fragment;

        NewPairClickListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            // Clearing the animation drops any slide that is running or waiting, and the banner is
            // then hidden directly.
            fragment.newPairLayout.clearAnimation();
            fragment.newPairLayout.setVisibility(View.GONE);
            openChat(fragment, fragment.friend);
        }
    }

    /** One's own edited profile clears the tasks it fulfils and shows the new face. */
    static class UserInfoObserver implements Observer
    {
        private final MatchFragment fragment;

        UserInfoObserver(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void notifyChanged(Object data)
        {
            // Only the user's own profile counts. Updates for anyone else are ignored.
            if (!(data instanceof Neighbor) || !fragment.userId.equals(((Neighbor)data).getUid()))
                return;
            Neighbor me = (Neighbor)data;
            // Uses the same tests as onActivityCreated: a birthday clears AGE, and two or more
            // photos clear PHOTOLIST. Neither task is set back to pending here.
            if (me.getBirthday() != null && !"".equals(me.getBirthday()))
                MatchModelManager.getInstance().setTaskState("AGE", 0);
            if (me.getPhoto_list() != null && me.getPhoto_list().size() >= 2)
                MatchModelManager.getInstance().setTaskState("PHOTOLIST", 0);
            // The first photo in the list is shown as the user-centre face.
            if (fragment.userCenterFace != null && me.getPhoto_list() != null && !me.getPhoto_list().isEmpty())
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(DeviceUtils.getImageBaseUrl() + me.getPhoto_list().get(0), fragment.userCenterFace, ViewUtils.getDisplayOptions(R.drawable.white_shape, 360));
        }
    }

    /** The server refused the face photo: the banner shows and the task is pending. */
    static class FaceRefusedObserver implements Observer
    {
        private final MatchFragment fragment;

        FaceRefusedObserver(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void notifyChanged(Object data)
        {
            // The payload is ignored. The banner still follows KEY_ONOFF, which
            // updateRefusedVisibility reads again.
            MatchModelManager.getInstance().setTaskState("FACE", 2);
            // The observer is registered in onCreate, so a notification can arrive before
            // onCreateView has assigned the banner.
            if (fragment.photoRefusedLayout != null)
                fragment.updateRefusedVisibility();
        }
    }

    /** Asks for the tip due at the current swipe count. */
    static class CheckSwipeReceiver extends BroadcastReceiver
    {
        private final MatchFragment fragment;

        CheckSwipeReceiver(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(android.content.Context context, Intent intent)
        {
            // The same count-based lookup as after a swipe, skipped while the fragment is detached
            // or hidden.
            if (fragment.getActivity() != null && !fragment.isHidden())
                fragment.showPendingDialog(fragment.swipeCount, true, null);
        }
    }

    /** Matching is switched on: the setting is stored and the search starts. */
    static class EnableMatchCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler
    {
        private final MatchFragment fragment;
        private final View button;
        private final NoticeSetting setting;

        EnableMatchCallback(MatchFragment fragment, Class cls, View button, NoticeSetting setting)
        {
            super(cls);
            this.fragment = fragment;
            this.button = button;
            this.setting = setting;
        }

        @Override
        public void onSuccess(HttpBaseResponse response)
        {
            // The button is re-enabled on both outcomes.
            button.setEnabled(true);
            // The setting is stored even if the fragment has detached by now, so the change is
            // kept either way.
            AppPreferences.getInstance().putString("KEY_NOTICE_SETTING", setting.toJson());
            if (fragment.getActivity() == null)
                return;
            ((MainActivity)fragment.getActivity()).showLoading(false, null);
            fragment.disabledMatchLayout.setVisibility(View.INVISIBLE);
            // Searching starts without the cross-fade.
            resetSearchOf(fragment, false);
        }

        @Override
        public void onFailure(String errorMsg)
        {
            button.setEnabled(true);
            if (fragment.getActivity() != null)
                ((MainActivity)fragment.getActivity()).showLoading(false, null);
        }
    }

    /** A stored swipe reached the server: its record goes. */
    static class FollowLikeCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler
    {
        private final Neighbor neighbor;

        FollowLikeCallback(MatchFragment fragment, Class cls, Neighbor neighbor, boolean isLike)
        {
            super(cls);
            this.neighbor = neighbor;
        }

        @Override
        public void onSuccess(HttpBaseResponse response)
        {
            // The record is removed by the neighbor's uid.
            AppPreferences.getInstance().removeSwipeRecord(neighbor.getUid());
        }
    }

    /** A swipe reached the server: its record goes (a failed one stays for the next start). */
    static class SwipeLikeCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler
    {
        private final MatchFragment fragment;
        private final Neighbor neighbor;
        private final boolean isLike;

        SwipeLikeCallback(MatchFragment fragment, Class cls, Neighbor neighbor, boolean isLike)
        {
            super(cls);
            this.fragment = fragment;
            this.neighbor = neighbor;
            this.isLike = isLike;
        }

        @Override
        public void onSuccess(HttpBaseResponse response)
        {
            AppPreferences.getInstance().removeSwipeRecord(neighbor.getUid());
            Logger.getInstance().info("swipe " + (isLike ? "like " : "dislike ") + neighbor.getUid() + " sent");
        }
    }

    /** Back on a tip dialog closes it; on the profile prompt it does nothing. */
    abstract static class TipKeyListener implements android.content.DialogInterface.OnKeyListener
    {
        final MatchFragment fragment;

        TipKeyListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        boolean closes()
        {
            return true;
        }

        @Override
        public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event)
        {
            // Other keys pass through to the dialog.
            if (keyCode != android.view.KeyEvent.KEYCODE_BACK)
                return false;
            // Back is always consumed. A closing dialog is cancelled only on key-up, so one press
            // cancels once, and cancel listeners such as those of FACE and PHOTOLIST then run.
            if (closes() && event.getAction() == android.view.KeyEvent.ACTION_UP)
                dialog.cancel();
            return true;
        }
    }

    static class AgeKeyListener extends TipKeyListener
    {
        AgeKeyListener(MatchFragment fragment)
        {
            super(fragment);
        }

        /**
         * The profile prompt swallows Back, which leaves its button as the only way out.
         */
        @Override
        boolean closes()
        {
            return false;
        }
    }

    static class FaceKeyListener extends TipKeyListener
    {
        FaceKeyListener(MatchFragment fragment)
        {
            super(fragment);
        }
    }

    static class PhotoKeyListener extends TipKeyListener
    {
        PhotoKeyListener(MatchFragment fragment)
        {
            super(fragment);
        }
    }

    static class FirstLikeKeyListener extends TipKeyListener
    {
        FirstLikeKeyListener(MatchFragment fragment)
        {
            super(fragment);
        }
    }

    static class FirstDislikeKeyListener extends TipKeyListener
    {
        FirstDislikeKeyListener(MatchFragment fragment)
        {
            super(fragment);
        }
    }

    static class LuckKeyListener extends TipKeyListener
    {
        LuckKeyListener(MatchFragment fragment)
        {
            super(fragment);
        }
    }

    /** Closes the shown tip dialog. */
    static void dismissDialog(MatchFragment fragment)
    {
        // dismiss does not run the dialog's cancel listeners, so a button press never triggers
        // FaceCancelListener or PhotoCancelListener.
        if (fragment.dialog != null && fragment.dialog.isShowing())
            fragment.dialog.dismiss();
    }

    /** Opens the profile completion screen from the match screen. */
    static void openPersonData(MatchFragment fragment)
    {
        Intent intent = new Intent(fragment.getActivity(), com.brivivan.miao.activity.PersonDataActivity.class);
        intent.putExtra("from", "MatchFragment");
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_no_anim);
    }

    /** "立即完善": the profile screen. */
    static class AgeButtonListener implements View.OnClickListener
    {
        private final MatchFragment fragment;

        AgeButtonListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            // Closes the prompt and opens the profile completion screen. The AGE state is left as
            // it is.
            dismissDialog(fragment);
            openPersonData(fragment);
        }
    }

    /** "立即替换": a new face on the profile screen. */
    static class FaceReplaceListener implements View.OnClickListener
    {
        private final MatchFragment fragment;

        FaceReplaceListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            // Same screen as the AGE button. The FACE state is left as it is.
            dismissDialog(fragment);
            openPersonData(fragment);
        }
    }

    /** The rules a face photo must meet. */
    static class FaceHelpListener implements View.OnClickListener
    {
        private final MatchFragment fragment;

        FaceHelpListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            // Opens the rules page with its address and title as extras. The tip dialog stays open
            // behind it.
            Intent intent = new Intent(fragment.getActivity(), com.brivivan.miao.activity.PhotoRuleActivity.class);
            intent.putExtra("url", "http://review.example/info/check");
            intent.putExtra("title", "头像审核标准");
            fragment.startActivity(intent);
        }
    }

    /** Put aside, the face task waits for the banner to be tapped again. */
    static class FaceCancelListener implements android.content.DialogInterface.OnCancelListener
    {
        private final MatchFragment fragment;

        FaceCancelListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog)
        {
            // Sets state 2 again and refreshes the banner from KEY_ONOFF. A banner tap sets FACE
            // to 1 and shows the tip once more.
            MatchModelManager.getInstance().setTaskState("FACE", 2);
            fragment.updateRefusedVisibility();
        }
    }

    /** Put aside, the photo tip is not shown again this session. */
    static class PhotoCancelListener implements android.content.DialogInterface.OnCancelListener
    {
        private final MatchFragment fragment;

        PhotoCancelListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog)
        {
            // Cancelling and the go button both set PHOTOLIST to 0.
            MatchModelManager.getInstance().setTaskState("PHOTOLIST", 0);
        }
    }

    /** "现在就去": the profile editor, to add photos. */
    static class PhotoGoListener implements View.OnClickListener
    {
        private final MatchFragment fragment;

        PhotoGoListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            dismissDialog(fragment);
            MatchModelManager.getInstance().setTaskState("PHOTOLIST", 0);
            // Without a stored profile nothing opens, but the dialog is already closed and the
            // task already cleared.
            UserInformation me = AppPreferences.getInstance().getUserInformation(fragment.userId);
            if (me == null)
                return;
            // Copies the user's own profile field by field into a Neighbor, which the editor
            // receives as its neighbor extra. A null photo list becomes an empty one.
            Neighbor n = new Neighbor(fragment.userId);
            n.setNickname(me.getNickname());
            n.setFace(me.getFace());
            n.setSex(me.getSex());
            n.setUver(me.getVersion());
            n.setStar(me.getStar());
            n.setProfession(me.getProfession());
            n.setPhoto_list(me.getPhoto_list() != null ? me.getPhoto_list() : new ArrayList<String>());
            n.setBirthday(me.getBirthday());
            n.setBirthplace(me.getBirthplace());
            n.setAbout_me(me.getAbout_me());
            n.setSelftags(me.getSelftags());
            n.setWant(me.getWant());
            n.setMood(me.getMood());
            n.setSchool(me.getSchool());
            n.setOftenplace(me.getOftenplace());
            Intent intent = new Intent(fragment.getActivity(), com.brivivan.miao.editactivity.EditDataActivity.class);
            intent.putExtra("neighbor", n);
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.activity_no_anim);
        }
    }

    /** The first-swipe tip is understood. */
    static class FirstLikeListener implements View.OnClickListener
    {
        private final MatchFragment fragment;

        FirstLikeListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            dismissDialog(fragment);
        }
    }

    static class FirstDislikeListener implements View.OnClickListener
    {
        private final MatchFragment fragment;

        FirstDislikeListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            // Closes the dislike tip, the same way FirstLikeListener closes the like tip.
            dismissDialog(fragment);
        }
    }

    /** The lucky match: chat with the new friend now. */
    static class LuckListener implements View.OnClickListener
    {
        private final MatchFragment fragment;

        LuckListener(MatchFragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v)
        {
            dismissDialog(fragment);
            // LUCK goes to 0 whether the user chats now or picks later.
            MatchModelManager.getInstance().setTaskState("LUCK", 0);
            openChat(fragment, fragment.friend);
        }
    }

    /** Later: the lucky match is put aside and the tip due at that swipe count follows. */
    static class LuckHelpListener implements View.OnClickListener
    {
        private final MatchFragment fragment;
        private final int taskType;

        LuckHelpListener(MatchFragment fragment, int taskType)
        {
            this.fragment = fragment;
            this.taskType = taskType;
        }

        @Override
        public void onClick(View v)
        {
            dismissDialog(fragment);
            MatchModelManager.getInstance().setTaskState("LUCK", 0);
            // taskType is the swipe count from when the lucky dialog was shown, so the follow-up
            // tip is the one due at that count, not at the current one. Dismissing first matters,
            // because showPendingDialog shows nothing while this dialog is still showing.
            fragment.showPendingDialog(taskType, true, null);
        }
    }
}
