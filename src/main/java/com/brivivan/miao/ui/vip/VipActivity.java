/*
 * Shows the membership purchase screen as one ExpandableListView. Its header holds an
 * auto-scrolling banner pager, a dot indicator and the expiry row, its groups list the tiers from
 * VipListAdapter, and its footer holds the buy button, a horizontal gift list and a two-column
 * privilege grid. onCreate builds these views with empty banner data, then getVipInfo requests the
 * content. onSuccess fills the adapters, or, like onFailure, replaces the list with a lazily
 * inflated retry view. Banner, privilege and buy taps open web or payment screens, and a "changed"
 * result from those screens is passed back to this activity's own caller through setResultOk.
 */
package com.brivivan.miao.ui.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.TopUpInfo;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.entity.VipBannerInfo;
import com.brivivan.miao.entity.VipBannerList;
import com.brivivan.miao.entity.VipPrivilegeInfo;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.VipGiftAdapter;
import com.brivivan.miao.ui.adapter.VipHeaderAdapter;
import com.brivivan.miao.ui.adapter.VipListAdapter;
import com.brivivan.miao.ui.adapter.VipPrivilegeAdapter;
import com.brivivan.miao.ui.pay.PayActivity;
import com.brivivan.miao.ui.settings.WebActivity;
import com.brivivan.miao.ui.widget.autoscrollviewpager.AutoScrollViewPager;
import com.brivivan.miao.ui.widget.circleindicator.CircleIndicator;
import com.brivivan.miao.ui.widget.recyclerview.RecyclerItemClickListener;
import com.brivivan.miao.utils.DateUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.Date;

public class VipActivity extends BaseActivity {

    /**
     * Request codes given to startActivityForResult and switched on in onActivityResult.
     */
    private static final int FLAG_TO_ACTIVITY_TOP_UP_DIAMOND = 1;
    private static final int FLAG_TO_ACTIVITY_WEB = 2;
    private static final int FLAG_TO_PAY = 3;

    private ExpandableListView lvList;
    private RecyclerView rvGift;
    private RecyclerView rvPrivilege;
    private AutoScrollViewPager headerPager;
    private CircleIndicator tab;
    private View networkNo;

    /**
     * Handles a banner tap by reading the page index stored in the view's R.id.tag_position tag
     * and looking it up in whichever headerAdapter is current at tap time, so it still works after
     * onSuccess replaces the adapter. Banners with no link do nothing, and the page is not started
     * for result.
     */
    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag(R.id.tag_position);
            if (obj != null && obj instanceof Integer) {
                int position = (int) obj;
                VipBannerInfo info = headerAdapter.getItem(position);
                if (info != null && !TextUtils.isEmpty(info.getLink())) {
                        Intent in = new Intent(VipActivity.this, WebActivity.class);
                        // The uid is appended as "&uid=" plus the stored uid directly after the
                        // link text, with no '?' added.
                        String link = info.getLink() + "&uid=" + SPUtils.Impl.getUid();
                        in.putExtra("url", link);
                        in.putExtra("title", "会员特权");
                        startActivity(in);
                }
            }
        }
    };
    private VipHeaderAdapter headerAdapter;
    private VipListAdapter vipListAdapter;
    /**
     * Purchase source value that is sent with the vip info request and passed on to PayActivity
     * and WebActivity; initView sets it from the launching intent.
     */
    private int buy_source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initView();
        // initView must run first, because it sets buy_source, which getVipInfo sends, and creates
        // the views that the response fills.
        getVipInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scroll restarts only when the pager exists, has more than one child page and
        // isCurrentAutoScroll reports true; a single banner therefore stays still after the screen
        // resumes.
        if (headerPager == null || headerPager.getChildCount() <= 1 || !headerPager.isCurrentAutoScroll()) {
            return;
        }
        headerPager.startAutoScroll();
    }

    @Override
    protected void onPause() {
        // Stopped before super.onPause so the pager stops switching pages when the activity leaves
        // the foreground.
        headerPager.stopAutoScroll();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK or without data are ignored.
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                case FLAG_TO_ACTIVITY_TOP_UP_DIAMOND:
                case FLAG_TO_ACTIVITY_WEB:
                    // When a child screen reports changed=true, this activity marks its own result
                    // as changed, so the flag travels up to whoever opened it.
                    if (data.getBooleanExtra("changed", false)) {
                        setResultOk();
                    }
                    break;
                case FLAG_TO_PAY:
                    if (data.getBooleanExtra("changed", false)) {
                        setResultOk();
                        // After a payment, the user's info is requested again with this activity
                        // as the callback.
                        AppApis.getUserInfo(SPUtils.Impl.getUid(), this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Buying needs a selected tier; without one, a toast asks for it and nothing
                // starts.
                TopUpInfo info = vipListAdapter.getSelectedInfo();
                if (info == null) {
                    T.show("请选择会员档次");
                    return;
                }
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("buy_source", buy_source);
                intent.putExtra("vip", true);
                intent.putExtra("info", info);
                // Started for result so that onActivityResult can read the "changed" flag from the
                // payment screen.
                startActivityForResult(intent, FLAG_TO_PAY);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.btn_network_no_reload:
                getVipInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        // Every response closes the loading dialog shown by getVipInfo, whichever request it
        // answers.
        dismissLoadingDialog();
        switch (url) {
            case Urls.GET_VIP_INFO:
                VipBannerList infos = (VipBannerList) obj;
                // A null body or a status other than 1 is treated like a network failure.
                if (infos != null && infos.getStatus() == 1) {
                    if (infos.getBanner() != null) {
                        int size = infos.getBanner().size();
                        // Replaces the empty placeholder adapter made in initView; the indicator
                        // is bound again so it counts the new pages.
                        headerAdapter = new VipHeaderAdapter(this, infos.getBanner());
                        headerAdapter.setBannerClickListener(bannerClickListener);
                        headerPager.setAdapter(headerAdapter);
                        // The offscreen limit equals the banner count. For example, 3 banners give
                        // a limit of 3 plus infinite looping and auto-scroll, while 1 banner gets
                        // neither.
                        headerPager.setOffscreenPageLimit(size);
                        tab.setViewPager(headerPager);
                        if (size > 1) {
                            headerAdapter.setInfiniteLoop(true);
                            headerPager.startAutoScroll();
                        }
                    }

                    if (infos.getVip_product() != null) {
                        vipListAdapter = new VipListAdapter(this, infos.getVip_product());
                        // Registered before setAdapter and the explicit notify below, so it is
                        // already in place for them; it expands the first group whenever the list
                        // reports at least one item.
                        vipListAdapter.setOnNotifyChanged(new VipListAdapter.OnNotifyChanged() {
                            @Override
                            public void onNotifyChanged() {
                                if (lvList.getCount() >= 1) {
                                    lvList.expandGroup(0);
                                }
                            }
                        });
                        lvList.setAdapter(vipListAdapter);
                        vipListAdapter.notifyDataSetChanged();
                    }

                    if (infos.getVip_package() != null) {
                        VipGiftAdapter giftAdapter = new VipGiftAdapter(this, infos.getVip_package());
                        rvGift.setAdapter(giftAdapter);
                    }
                    // The list is shown even when some sections were null, and the retry view is
                    // hidden only if it was ever inflated.
                    lvList.setVisibility(View.VISIBLE);
                    if (networkNo != null) {
                        networkNo.setVisibility(View.GONE);
                    }
                } else {
                    showFailView();
                }
                break;
            case Urls.VISITOR_INFO:
                UserInfo info = (UserInfo) obj;
                // On success the profile is cached, a per-user boolean keyed by the uid plus
                // "who_like_me" is set, and a bundle with method 507 is sent through
                // MessageNotifyCenter.
                if (info.getStatus() == 1) {
                    SPUtils.Impl.saveUserInfo(info);
                    SPUtils.putBoolean(SPUtils.Impl.getUid() + "who_like_me", true);
                    Bundle b = new Bundle();
                    b.putInt("method", 507);
                    MessageNotifyCenter.getInstance().doNotify(b);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        dismissLoadingDialog();
        // Only a failed vip info request brings up the retry view; other failures just close the
        // loading dialog.
        if (Urls.GET_VIP_INFO.equals(url)) {
            showFailView();
        }
    }

    private void initView() {
        getView(R.id.right).setVisibility(View.INVISIBLE);
        getView(R.id.back).setOnClickListener(this);
        ((TextView) getView(R.id.title)).setText(R.string.vip_title);

        lvList = (ExpandableListView) getView(R.id.lv_list);
        View header = View.inflate(this, R.layout.layout_vip_header_view, null);
        // A stored vip value of 0 hides the expiry row. Otherwise the row shows today plus
        // vip_surplus_time days together with that day count; for example, 30 days gives the date
        // 30 days from now formatted yyyy-MM-dd, and 30.
        if (SPUtils.Impl.getVip() == 0) {
            getView(header, R.id.rl_top_vip_time).setVisibility(View.GONE);
        } else {
            int time = SPUtils.getInt("vip_surplus_time", 0);
            TextView tvTime = (TextView) getView(header, R.id.tv_time);
            tvTime.setText(getString(R.string.vip_top_up_des, DateUtils.format(DateUtils.addDay(new Date(),
                    time), "yyyy-MM-dd"), time));
        }

        // Placeholder with no data so the pager and indicator are wired before the response
        // arrives; onSuccess replaces it.
        headerAdapter = new VipHeaderAdapter(this, null);

        headerPager = (AutoScrollViewPager) getView(header, R.id.vp_pager);
        // The switch interval comes from an integer resource.
        headerPager.setInterval(getResources().getInteger(R.integer.vip_banner_auto_switch_interval));
        headerPager.setAdapter(headerAdapter);
        headerPager.setOffscreenPageLimit(1);

        tab = (CircleIndicator) getView(header, R.id.stl_tab);
        tab.setViewPager(headerPager);

        View footer = View.inflate(this, R.layout.layout_vip_footer_view, null);
        getView(footer, R.id.btn_ok).setOnClickListener(this);
        rvGift = (RecyclerView) getView(footer, R.id.rv_gift);
        rvPrivilege = (RecyclerView) getView(footer, R.id.rv_vip_privilege);

        LinearLayoutManager llManager = new LinearLayoutManager(this);
        llManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGift.setLayoutManager(llManager);

        GridLayoutManager glManager = new GridLayoutManager(this, 2);
        glManager.setOrientation(LinearLayoutManager.VERTICAL);
        final VipPrivilegeAdapter vipPrivilegeAdapter = new VipPrivilegeAdapter(this);
        rvPrivilege.setLayoutManager(glManager);
        rvPrivilege.setAdapter(vipPrivilegeAdapter);
        // Tapping a privilege opens its description page. It is started for result with
        // FLAG_TO_ACTIVITY_WEB, so a changed=true reply is passed on by onActivityResult.
        rvPrivilege.addOnItemTouchListener(new RecyclerItemClickListener(this, rvPrivilege,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        VipPrivilegeInfo info = vipPrivilegeAdapter.getItem(position);
                        if (info != null) {
                            Intent in = new Intent(VipActivity.this, WebActivity.class);
                            // The page index comes from getVipDesUrlPosition, not from the raw
                            // grid position.
                            in.putExtra("url", "http://app.service.example/api_request/vip_desc/index.php?p="
                                    + getVipDesUrlPosition(position));
                            in.putExtra("buy_source", buy_source);
                            in.putExtra("title", info.getName());
                            startActivityForResult(in, FLAG_TO_ACTIVITY_WEB);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));

        // Header and footer are attached here, before onSuccess sets the list adapter.
        lvList.addHeaderView(header);
        lvList.addFooterView(footer);

        Intent in = getIntent();
        if (in != null) {
            // Defaults to 21001 when the extra is missing; a null intent leaves the field at 0.
            buy_source = in.getIntExtra("vip", 21001);
        }
    }

    private void setResultOk() {
        // Reuses the launching intent as the result data and adds changed=true, the same flag this
        // activity reads in onActivityResult.
        setResult(RESULT_OK, getIntent().putExtra("changed", true));
    }

    private void getVipInfo() {
        // The dialog is dismissed in onSuccess or onFailure; the retry button also calls this
        // method.
        showLoadingDialog();
        AppApis.getVipInfo(buy_source, this);
    }

    private void showFailView() {
        lvList.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so the inflated root is cached in networkNo and
        // the stub and reload listener are set up on the first failure alone.
        if (networkNo == null) {
            ViewStub stub = (ViewStub) getView(R.id.v_network_no);
            if (stub != null) {
                stub.inflate();
                networkNo = getView(R.id.layout_network_no_root);
                getView(R.id.btn_network_no_reload).setOnClickListener(this);
            }
        }
        networkNo.setVisibility(View.VISIBLE);
    }

    // Maps a privilege grid position to the index of its description page.
    private int getVipDesUrlPosition(int position) {
        // Positions 1 to 8 are remapped as listed, and position 0 or any other value falls back to
        // 1. For example, position 1 gives 9, position 4 gives 10 and position 0 gives 1.
        int p = 1;
        switch (position){
            case 1:p = 9;break;
            case 2:p = 3;break;
            case 3:p = 4;break;
            case 4:p = 10;break;
            case 5:p = 5;break;
            case 6:p = 6;break;
            case 7:p = 7;break;
            case 8:p = 8;break;
        }
        return p;
    }
}
