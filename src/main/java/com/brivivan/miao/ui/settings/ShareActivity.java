/*
 * Shows a share page in a WebView and lets the user share it to one of four platforms through the
 * share SDK. onCreate builds the views and the WebView, then requests share info from the server.
 * onSuccess parses the reply into shareInfo, loads its in-app URL and starts loading the thumbnail
 * into image; it falls back to locally built defaults when the status is not 1 or the JSON cannot
 * be parsed. The share button gets its click listener only once a page reaches full progress, and
 * share() then combines shareInfo and image into one ShareAction.
 */
package com.brivivan.miao.ui.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.ShareInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.dialog.BaseDialog;
import com.brivivan.miao.ui.dialog.DialogShareSelect;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.JSHelper;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.utils.UmengEvents;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls that page scripts make through the bridge arrive at invokeParent, which does nothing here.
 */
public class ShareActivity extends BaseActivity implements JSHelper.IOnJavascriptInvokedListener {
    private WebView wv;
    private FrameLayout wv_layout;
    private TextView tvTitle, tvShare;
    private ShareInfo shareInfo;
    /**
     * share() uses the dialog's which value as an index into this array, so the order matters:
     * which 2 picks QQ and which 3 picks QZONE.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
    };
    /**
     * Only a successful share is counted as an analytics event; errors and cancels are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            UmengEvents.UmengCount(ShareActivity.this, "share_success");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Image attached to the share; it stays null until the image loader or the default fallback
     * sets it, and share() fills in the default if it is still null.
     */
    UMImage image = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createView must run first because initData writes to tvTitle, and the reply to its
        // request loads into wv.
        createView();
        initData();
    }

    private void createView() {
        setContentView(R.layout.activity_user_agreement);
        wv_layout = (FrameLayout) getView(R.id.wv_layout);
        TextView back = (TextView) getView(R.id.back);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setCompoundDrawables(null, null, null, null);
        tvShare = (TextView) getView(R.id.wv_share);
        View rightTV = getView(R.id.right);
        // INVISIBLE rather than GONE, so the right button keeps its space in the title bar.
        rightTV.setVisibility(View.INVISIBLE);
        initWV();
    }

    private void initWV() {
        wv = (WebView) findViewById(R.id.wv_user_agreement);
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

        settings.setJavaScriptEnabled(true);
        JSHelper jsHelper = new JSHelper(wv, this);
        // Exposes jsHelper to page scripts under the name "android"; JavaScript has to be enabled
        // for the page to call it.
        wv.addJavascriptInterface(jsHelper, "android");

        // 禁止垂直滚动条
        wv.setVerticalScrollBarEnabled(false);
        wv.setVerticalScrollbarOverlay(false);
        // 禁止水平滚动条
        wv.setHorizontalScrollBarEnabled(false);
        wv.setHorizontalScrollbarOverlay(false);
        //设置WebChromeClient类
        wv.setWebChromeClient(new MyWebChromeClient((ProgressBar) findViewById(R.id.progress_loading)));
        //设置WebViewClient类
        wv.setWebViewClient(new MyWebViewClient());
    }

    private void initData() {
        tvTitle.setText("分享");
        // The reply comes back through onSuccess with Urls.SHARE as the url.
        AppApis.getShareInfo(this);
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        // onSuccess receives replies for every request made with this activity as callback, so
        // only the SHARE reply is handled.
        if (Urls.SHARE.equals(url)) {
            try {
                String jsonStr = (String) obj;
                JSONObject json = new JSONObject(jsonStr);
                // Only status 1 counts as success; for example {"status":0} builds the default
                // share info instead.
                int status = json.getInt("status");
                if (status == 1) {
                    shareInfo = GsonUtils.get().fromJson(json.getString("data"), ShareInfo.class);
                    // wv is set to null in onDestroy, so a reply arriving after the activity is
                    // destroyed loads nothing.
                    if (shareInfo != null && wv != null) {
                        wv.loadUrl(shareInfo.getUrl_inapp());
                        loadImage();
                    }
                } else if (wv != null) {
                    initDefaultInfo();
                }
            } catch (JSONException e) {
                // Malformed JSON, or a missing status or data key, also falls back to the
                // defaults.
                if (wv != null) {
                    initDefaultInfo();
                }
            }
        }
    }

    /**
     * Builds share info from the saved uid and nick name, with an empty thumb, so the bundled
     * default image is set at once instead of loading one. The in-app URL is loaded last. Callers
     * only reach here while wv is not null.
     */
    private synchronized void initDefaultInfo(){
        shareInfo = new ShareInfo();
        shareInfo.setTitle("烈火分享领红包");
        // The target URL that is shared and the in-app URL loaded on the next lines use different
        // bases, each followed by the uid.
        shareInfo.setUrl(Urls.SHARE_URL_CONTENT + SPUtils.Impl.getUid());
        shareInfo.setDescription(SPUtils.getString("nick_name", "我") + "已经玩疯了！还能轻松赚个零花钱，偷偷告诉你，红包链接在这里→");
        shareInfo.setThumb("");
        shareInfo.setUrl_inapp(Urls.SHARE_URL + SPUtils.Impl.getUid());
        initUMImage();
        wv.loadUrl(shareInfo.getUrl_inapp());
    }

    private void loadImage() {
        // Loading is asynchronous; until a callback fires, image keeps its earlier value, and
        // share() uses the default picture if it is still null.
        ImageLoader.getInstance().loadImage(shareInfo.getThumb(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                //初始化默认图
                initUMImage();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                image = new UMImage(ShareActivity.this, loadedImage);
            }
        });
    }

    private void initUMImage() {
        image = new UMImage(this, PictureUtil.getBitmapFromResource(this, R.mipmap.share_default_image));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // The share button only has this listener after a page has finished loading.
            case R.id.wv_share:
                UmengEvents.UmengCount(this, "click_share");
                share();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this != null){
            // Hands the result to the share SDK so it can report the outcome to umShareListener;
            // if that throws, the activity closes.
            try{
                //友盟
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }catch (Exception e){
                finish();
            }
        }else{
            finish();
        }
    }

    private void share() {
        DialogShareSelect shareSelect = new DialogShareSelect(this);
        shareSelect.show();
        shareSelect.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any index outside 0 to 3, such as -1 or 4, is ignored.
                if (which >= 0 && which <= displaylist.length - 1) {
                    share(displaylist[which]);
                }
            }
        });
    }

    private void share(SHARE_MEDIA share_media) {
        // shareInfo stays null until a SHARE reply has been handled, so an early tap only shows a
        // failure toast with the platform name.
        if (shareInfo == null) {
            T.show(share_media + "分享失败");
            return;
        }
        // image is still null while the thumbnail is loading, so the bundled default is used.
        if (image == null) {
            initUMImage();
        }
        // Shares the description as text, the title and the public url (not the in-app one) with
        // the image; the outcome goes to umShareListener.
        new ShareAction(this)
                //传入平台
                .setPlatform(share_media)
                //设置回调监听
                .setCallback(umShareListener)
                //设置分享文字
                .withText(shareInfo.getDescription())
                //分享标题
                .withTitle(shareInfo.getTitle())
                //分享内容跳转url
                .withTargetUrl(shareInfo.getUrl())
                .withMedia(image)
                //调用分享
                .share();
    }

    //JSHelper回调
    @Override
    public void invokeParent(String funcName, String params) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached and destroyed here, and setting wv to null makes late network
        // replies skip their page loads.
        wv_layout.removeView(wv);
        wv.removeAllViews();
        wv.destroy();
        wv = null;
    }

    //WebChromeClient主要处理解析，渲染网页等浏览器做的事情
    private class MyWebChromeClient extends WebChromeClient {
        private ProgressBar loadingBar;

        public MyWebChromeClient(ProgressBar loadingBar) {
            this.loadingBar = loadingBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only at 100 percent: hides the spinner, shows the page, then reveals the share
            // button and wires its click; each later load that completes sets the same listener
            // again.
            if (newProgress == 100) {
                loadingBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
                tvShare.setVisibility(View.VISIBLE);
                tvShare.setOnClickListener(ShareActivity.this);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    //WebViewClient主要处理页面加载时按键等事件
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the shared page's own host stays in this WebView, which carries the JS bridge;
            // a link or redirect to another site opens in the browser.
            String host = Uri.parse(url).getHost();
            // Hosts are compared ignoring case; a URL without a host goes to the browser branch.
            // For example, a link from the share page's host to another site opens outside the
            // app.
            if (host != null && host.equalsIgnoreCase(Uri.parse(shareInfo.getUrl_inapp()).getHost())) {
                view.loadUrl(url);
            } else {
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // When no app can handle the link, the tap does nothing.
                if (browser.resolveActivity(getPackageManager()) != null) {
                    startActivity(browser);
                }
            }
            // Returning true in both branches stops the WebView's own navigation; the same-host
            // load happens through the explicit loadUrl.
            return true;
        }
    }

}
