/*
 * Displays the web page given by the "url" and "title" extras, or the user agreement when no url
 * is passed. When it is started with fromVip by a user whose VIP value is 0, it also shows a
 * button that buys VIP with diamonds. The button uses the TopUpList from the intent or fetches
 * one, then shows DialogVip; a chosen plan opens the diamond top-up screen if the balance is too
 * low, otherwise it asks for confirmation and calls payVip. A successful payment refreshes the
 * user info, and every change ends in RESULT_OK with "changed" set to true for the caller. A page
 * load error swaps the WebView for a no-network view with a reload button.
 */
package com.brivivan.miao.ui.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.PayVipInfo;
import com.brivivan.miao.entity.TopUpInfo;
import com.brivivan.miao.entity.TopUpList;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.dialog.DialogConfirm;
import com.brivivan.miao.ui.dialog.DialogToast;
import com.brivivan.miao.ui.dialog.DialogVip;
import com.brivivan.miao.ui.vip.TopUpDiamondActivity;
import com.brivivan.miao.ui.widget.OpenVipBtnView;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.ArrayList;

/**
 * 用户协议
 */

public class WebActivity extends BaseActivity {
    /**
     * Request code for TopUpDiamondActivity; onActivityResult only acts on this code.
     */
    private static final int FLAG_TO_ACTIVITY_TOP_UP_DIAMOND = 1;

    private WebView wv;
    private FrameLayout wv_layout;
    private OpenVipBtnView vipView;
    private TextView tvTitle;
    /**
     * Kept so the reload button can load the same page again; replaced by USER_AGREE when the
     * extra is empty.
     */
    private String mUrl;
    /**
     * Stays null until the first load error inflates the stub in showFailView.
     */
    private View networkNo;
    private boolean fromVip = false;
    /**
     * Plan list taken from the intent or from a GET_PRODUCT_LIST reply; when it has items, a tap
     * opens the dialog without a request.
     */
    private TopUpList lists;
    /**
     * Passed on to the plan list request, the payment and the top-up screen; it is 21004 when the
     * extra is missing.
     */
    private int buy_source;
    /**
     * Set when a tap had to fetch the plan list, so the reply opens the dialog; it is cleared
     * after the dialog opens or when any request fails.
     */
    private boolean isClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initView();
        initData();

    }

    private void initView() {
        View backTV = getView(R.id.back);
        backTV.setOnClickListener(this);
        View rightTV = getView(R.id.right);
        rightTV.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) getView(R.id.title);
        wv = (WebView) getView(R.id.wv_user_agreement);
        wv_layout = (FrameLayout) getView(R.id.wv_layout);
        vipView = (OpenVipBtnView) getView(R.id.v_open_vip);
        // Hidden until initData decides whether this user should see it.
        vipView.setVisibility(View.GONE);
        setting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setting() {
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        //设置WebChromeClient类
        wv.setWebChromeClient(new MyWebChromeClient((ProgressBar) findViewById(R.id.progress_loading)));
        //设置WebViewClient类
        wv.setWebViewClient(new MyWebViewClient());
    }

    private void initData() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        fromVip = intent.getBooleanExtra("fromVip", false);
        buy_source = intent.getIntExtra("buy_source", 21004);
        // Both conditions must hold; a caller that is already VIP never sees the button even with
        // fromVip set.
        if (fromVip && SPUtils.Impl.getVip() == 0) {
            lists = (TopUpList) intent.getSerializableExtra("lists");
            vipView.setOnClickListener(this);
            vipView.setBg(R.drawable.vip_btn_selector);
            vipView.setNameColor(R.color.userinfo_item_job);
            vipView.setDesColor(R.color.userinfo_text_title_item);
            vipView.setIcon(R.mipmap.icon_king);
            vipView.setName(R.string.vip_open);
            vipView.setDes(R.string.vip_open_des);
            vipView.setVisibility(View.VISIBLE);
        }
        // An empty url loads the agreement page under its string resource title, and the intent's
        // title is ignored.
        if (FuncUtils.isEmpty(mUrl)) {
            tvTitle.setText(R.string.setting_user_agreement);
            mUrl = Urls.USER_AGREE;
            wv.loadUrl(mUrl);
        } else {
            tvTitle.setText(title);
            wv.loadUrl(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.v_open_vip:
                // Fetches when there is no list or it is empty; the dialog then opens from
                // onSuccess because isClick is set.
                if (lists == null || FuncUtils.isEmpty(lists.getList())) {
                    isClick = true;
                    showLoadingDialog();
                    AppApis.getTopUpList(1, buy_source, this);
                } else {
                    showDialogVip(lists.getList());
                }
                break;
            // Reload restores the page area, shows the VIP button again by the same rule as
            // initData, hides the error view and loads mUrl again.
            case R.id.btn_network_no_reload:
                wv_layout.setVisibility(View.VISIBLE);
                showVipView();
                networkNo.setVisibility(View.GONE);
                wv.loadUrl(mUrl);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting wv to null after destroying it marks the WebView as gone.
        wv_layout.removeView(wv);
        wv.removeAllViews();
        wv.destroy();
        wv = null;
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        switch (url) {
            case Urls.GET_PRODUCT_LIST:
                dismissLoadingDialog();
                // The list is stored even when no tap is waiting, so a later tap can reuse it
                // without a request.
                lists = (TopUpList) obj;
                if (isClick) {
                    if (lists.getStatus() == 1) {
                        isClick = false;
                        showDialogVip(lists.getList());
                    } else {
                        T.show(lists.getError());
                    }
                }
                break;
            case Urls.PAY_VIP:
                PayVipInfo vipInfo = (PayVipInfo) obj;
                if (vipInfo.getStatus() == 1) {
                    // States 1 and 2 both count as paid: the new balance is saved, the caller's
                    // result is set, the button is hidden and user info is requested, and the
                    // loading dialog stays up until that reply. Any other state shows the failure
                    // toast.
                    switch (vipInfo.getState()) {
                        case 1:
                        case 2:
                            SPUtils.Impl.setDiamond(vipInfo.getDiamond());
                            setResultOk();
                            vipView.setVisibility(View.GONE);
                            AppApis.getUserInfo(SPUtils.Impl.getUid(), this);
                            break;
                        default:
                            dismissLoadingDialog();
                            payFail();
                            break;
                    }
                } else {
                    dismissLoadingDialog();
                    T.show(vipInfo.getError());
                }
                break;
            case Urls.VISITOR_INFO:
                // The success dialog is shown for every reply here; user info is saved, the
                // uid-keyed "who_like_me" flag set and a notice with method 507 sent only when the
                // status is 1.
                dismissLoadingDialog();
                paySuccess();
                UserInfo info = (UserInfo) obj;
                if (info.getStatus() == 1) {
                    SPUtils.Impl.saveUserInfo(info);
                    SPUtils.putBoolean(SPUtils.Impl.getUid() + "who_like_me", true);
                    Bundle b = new Bundle();
                    b.putInt("method", 507);
                    MessageNotifyCenter.getInstance().doNotify(b);
                }
                break;
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        dismissLoadingDialog();
        isClick = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data are ignored.
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case FLAG_TO_ACTIVITY_TOP_UP_DIAMOND:
                // Only a top-up screen that reported a change marks this activity's result as
                // changed.
                boolean changed = data.getBooleanExtra("changed", false);
                if (changed)
                    setResultOk();
                break;
        }
    }

    //购买VIP
    private void payVip(int vipType) {
        showLoadingDialog();
        // The reply arrives in onSuccess under Urls.PAY_VIP.
        AppApis.payVip(vipType, buy_source, 1, this);
    }

    //开通VIP框
    public void showDialogVip(ArrayList<TopUpInfo> infos) {
        // A null or empty plan list shows an error toast and no dialog.
        if (infos == null || infos.size() == 0) {
            T.show("数据出错");
            return;
        }
        DialogVip vip = new DialogVip(this, DialogVip.DIALOG_TYPE_VIP, 0);
        vip.show();
        vip.setInfos(infos);
        vip.setOnItemClickListener(new DialogVip.OnItemClickListener() {
            @Override
            public void onClick(int position, TopUpInfo info) {
                // The comparison is strict: with 50 diamonds and a price of 60 the top-up screen
                // opens, while with exactly 60 the purchase confirmation is shown.
                if (SPUtils.Impl.getDiamond() < info.getDiamond()) {//钻石小于vip价格
                    Intent topup = new Intent(WebActivity.this, TopUpDiamondActivity.class);
                    topup.putExtra("buy_source", buy_source);
                    startActivityForResult(topup, FLAG_TO_ACTIVITY_TOP_UP_DIAMOND);
                } else {//钻石大于vip价格
                    showDialogBuyVip(info);
                }
            }
        });
    }

    //购买VIP框
    private void showDialogBuyVip(final TopUpInfo info) {
        // Shows the price and plan name; confirming pays for the plan by its id, cancelling does
        // nothing.
        DialogConfirm buy = new DialogConfirm(this, DialogConfirm.DIALOG_TYPE_BUY_VIP);
        buy.show();
        buy.setTipsMiddle(String.valueOf(info.getDiamond()));
        buy.setTipsRight("购买" + info.getName() + "会员");
        buy.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onSureClick() {
                payVip(info.getId());
            }
        });
    }

    //钻石不足, 去充值
    private void showDialogTopUpDiamond() {
        // Confirming opens the top-up screen with the same request code, so its result is handled
        // by onActivityResult.
        DialogConfirm buy = new DialogConfirm(this, DialogConfirm.DIALOG_TYPE_TOP_UP_DIAMOND);
        buy.show();
        buy.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onSureClick() {
                Intent topup = new Intent(WebActivity.this, TopUpDiamondActivity.class);
                topup.putExtra("buy_source", buy_source);
                startActivityForResult(topup, FLAG_TO_ACTIVITY_TOP_UP_DIAMOND);
            }
        });
    }

    private void setResultOk() {
        // Puts "changed" into this activity's own launching intent and returns that intent as the
        // result data.
        setResult(RESULT_OK, getIntent().putExtra("changed", true));
    }

    private void payFail() {
        DialogToast dt = new DialogToast(this);
        dt.show();
        dt.setToastText(R.string.buy_fail);
        dt.setToastIcon(R.mipmap.img_toast_icon_green_fail);
    }

    private void paySuccess() {
        DialogConfirm buy = new DialogConfirm(this, DialogConfirm.DIALOG_TYPE_VIP_PAY_SUCCESS);
        buy.show();
    }

    private void showVipView() {
        // Same rule as in initData, reapplied after a reload.
        if (fromVip && SPUtils.Impl.getVip() == 0) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }
    }

    /**
     * The stub is inflated only once; later errors reuse the cached networkNo view and its wired
     * reload button.
     */
    private void showFailView() {
        wv_layout.setVisibility(View.GONE);
        vipView.setVisibility(View.GONE);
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

    //WebChromeClient主要处理解析，渲染网页等浏览器做的事情
    private class MyWebChromeClient extends WebChromeClient {
        private ProgressBar loadingBar;

        public MyWebChromeClient(ProgressBar loadingBar) {
            this.loadingBar = loadingBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 percent the spinner is hidden and the page is shown.
            if (newProgress == 100) {
                loadingBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    //WebViewClient主要处理页面加载时按键等事件
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads inside this WebView, whatever its host.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error replaces the page with the no-network view.
            showFailView();
        }
    }
}
