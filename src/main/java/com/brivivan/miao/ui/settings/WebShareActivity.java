/*
 * Shows a web page named by the launching Intent and lets the user share it to one of four
 * platforms. onCreate first builds the views and sets up the WebView: JavaScript on, no cache, a
 * JSHelper bridge named "android", and a scale taken from the screen width. Then initData reads
 * the title, url, description and thumb extras, adds the user id to the url, loads the page and
 * starts fetching the thumbnail. The fetched thumbnail, or a bundled default, is kept in image,
 * which share passes to ShareAction with the title, description and url. The share button only
 * gets its click listener inside initData, and onDestroy detaches and destroys the WebView.
 */
package com.brivivan.miao.ui.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.ui.dialog.BaseDialog;
import com.brivivan.miao.ui.dialog.DialogShareSelect;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.JSHelper;
import com.brivivan.miao.utils.L;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.lang.reflect.Field;

/**
 * 类描述：网页分享界面
 * 功能详细描述：加载网页。分享是点击分享图标弹出分享界面
 */
public class WebShareActivity extends BaseActivity implements JSHelper.IOnJavascriptInvokedListener {
    private TextView tvTitle;
    private Button share;
    private WebView wv;
    private FrameLayout wv_layout;
    private JSHelper jsHelper;

    /*分享的平台*/
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    /*分享的结果*/
    private UMShareListener umShareListener = new UMShareListener() {
        // All three share outcomes (result, error and cancel) are ignored; the dialog and
        // ShareAction give no feedback after a share starts.
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    String title;
    /**
     * After initData this holds the page address with the uid query appended. The same string is
     * the share target and the host that MyWebViewClient compares links against.
     */
    String url;
    String description;
    String thumb;
    /**
     * Stays null until the thumbnail load completes or fails; share() puts in the default image if
     * it is still null.
     */
    UMImage image = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createView must run before initData, because initData writes to tvTitle, wv and share,
        // which createView assigns.
        createView();
        initData();
    }

    /**
     * 方法描述：界面具体显示内容
     */
    private void createView() {
        setContentView(R.layout.activity_user_agreement);
        wv_layout = (FrameLayout) this.getView(R.id.wv_layout);

        // 设置顶部
        TextView back = (TextView) this.getView(R.id.back);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setCompoundDrawables(null, null, null, null);
        share = (Button) this.getView(R.id.right);
        // The right-hand header button loses its text and becomes an icon-only share button.
        share.setText("");
        share.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.img_web_share, 0, 0, 0);
        initWV();
    }

    /**
     * 方法描述：初始化WebView控件
     */
    private void initWV() {
        wv = (WebView) findViewById(R.id.wv_user_agreement);
        setting();
    }

    /**
     * 方法描述：WebView的一些基础设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setting() {
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        // LOAD_NO_CACHE makes every load fetch the page from the network instead of any cached
        // copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        // 注册供网页调用的JS接口
        jsHelper = new JSHelper(wv, this);
        // Page scripts reach JSHelper through the global name "android"; share() also uses the
        // same helper to call back into the page.
        wv.addJavascriptInterface(jsHelper, "android");
        wv.setVerticalScrollBarEnabled(false);
        wv.setVerticalScrollbarOverlay(false);
        wv.setHorizontalScrollBarEnabled(false);
        wv.setHorizontalScrollbarOverlay(false);
        // The progress bar is hidden once loading reaches 100.
        wv.setWebChromeClient(new MyWebChromeClient((ProgressBar) findViewById(R.id.progress_loading)));
        wv.setWebViewClient(new MyWebViewClient());
        // setInitialScale takes a percentage, so content 720 pixels wide fills the screen width;
        // for example, a 1080-pixel screen gives 1080 * 100 / 720 = 150, meaning 150%.
        wv.setInitialScale(Math.round(DensityUtils.SCREEN_WIDTH_PIXELS * 100 / 720f));
        wv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each time the WebView gains focus, the same width/720 ratio is written again
                // into the WebView's internal default scale.
                if (hasFocus) {
                    setWebViewFocusScale();
                }
            }
        });
    }

    /**
     * 方法描述：获取传入的值
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            url = intent.getStringExtra("url");
            description = intent.getStringExtra("description");
            thumb = intent.getStringExtra("thumb");
            // The stored uid is added as a query parameter, so ".../page" becomes
            // ".../page?uid=42" when the uid is 42.
            url += "?uid=" + SPUtils.Impl.getUid();
            tvTitle.setText(title);
            wv.loadUrl(url);
            // The thumbnail loads asynchronously, so a share started before it finishes uses the
            // default image instead.
            loadImage(thumb);
            share.setOnClickListener(this);

        }
    }

    private void loadImage(String thumb) {
        // A failed load falls back to the bundled default; a successful load wraps the downloaded
        // bitmap. Any other outcome leaves image null for share() to handle.
        ImageLoader.getInstance().loadImage(thumb, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                initUMImage();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                WebShareActivity.this.image = new UMImage(WebShareActivity.this, loadedImage);
            }
        });
    }

    private void initUMImage() {
        this.image = new UMImage(this, PictureUtil.getBitmapFromResource(this, R.mipmap.share_default_image));
    }


    /**
     * 方法描述：当前类需要让他自定义点击事件OnClick
     */
    @Override
    public void onClick(View v) {
        // Only two ids are handled: the header share button opens the platform dialog, and back
        // closes the screen.
        switch (v.getId()) {
            case R.id.right:
                share();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (WebShareActivity.this != null) {
            try {
                // The result is passed on to the share SDK so it can finish a share flow that
                // ShareAction started in another app. Any exception it throws closes this
                // activity.
                UMShareAPI.get(WebShareActivity.this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                WebShareActivity.this.finish();
            }
        } else {
            L.e("----share activity  has  destroy !");
            WebShareActivity.this.finish();
        }
    }

    /**
     * 方法描述：分享对话框
     */
    private void share() {
        final DialogShareSelect mDialogShareSelect = new DialogShareSelect(WebShareActivity.this);
        mDialogShareSelect.show();
        mDialogShareSelect.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is used as an index into displaylist, so the dialog's item order must
                // match the array. For example, which 2 shares to the third entry, and a negative
                // or too-large index is ignored.
                if (which >= 0 && which <= displaylist.length - 1) {
                    share(displaylist[which]);
                }
            }
        });

    }

    /**
     * 方法描述：分享
     *
     * @param mPlatform 分享平台
     */
    private void share(final SHARE_MEDIA mPlatform) {
        // 确保分享的标题不为空
        if (this.title != null) {
            // Before sharing, the page's Liehuo.onShare JavaScript function is called with the
            // chosen platform's name.
            jsHelper.invokeJs(WebShareActivity.this, "Liehuo.onShare", mPlatform.toString());
            // The thumbnail may not have arrived yet, or its load may have ended without setting
            // an image.
            if (image == null) {
                initUMImage();
            }
            new ShareAction(WebShareActivity.this)
                    .setPlatform(mPlatform)
                    .setCallback(umShareListener)
                    .withText(description)
                    .withTitle(title)
                    .withTargetUrl(url)
                    .withMedia(image)
                    .share();
        } else {
            // With no title extra nothing is shared; a toast names the platform instead.
            T.show(mPlatform + "分享失败");
        }
    }

    /**
     * Calls that the page makes through the JS bridge are not acted on in this screen.
     */
    @Override
    public void invokeParent(String funcName, String params) {

    }

    /**
     * 按屏幕宽度通过反射设置WebView的默认缩放比例
     */
    public void setWebViewFocusScale() {
        // Three internal locations are tried in turn for mDefaultScale: WebView itself, its
        // mZoomManager, and the mZoomManager inside mProvider. A NoSuchFieldException moves on to
        // the next location, while any other exception ends the attempt silently. The value
        // written is width/720; for example, 1080 pixels gives 1.5.
        final int nWidth = DensityUtils.SCREEN_WIDTH_PIXELS;
        Field field = null;
        try {
            field = WebView.class.getDeclaredField("mDefaultScale");
            field.setAccessible(true);
            field.setFloat(wv, nWidth / 720f);
        } catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
        } catch (NoSuchFieldException e) {
            // 字段不在WebView中时，尝试其mZoomManager
            try {
                Field zoomManagerField = WebView.class.getDeclaredField("mZoomManager");
                zoomManagerField.setAccessible(true);
                Object zoomManager = zoomManagerField.get(wv);
                Field defaultScaleField = zoomManagerField.getType().getDeclaredField("mDefaultScale");
                defaultScaleField.setAccessible(true);
                defaultScaleField.setFloat(zoomManager, nWidth / 720f);
            } catch (SecurityException | IllegalArgumentException | IllegalAccessException e1) {
            } catch (NoSuchFieldException e1) {
                // 再尝试mProvider中的mZoomManager
                try {
                    Field mProviderField = WebView.class.getDeclaredField("mProvider");
                    mProviderField.setAccessible(true);
                    Object webviewclassic = mProviderField.get(wv);
                    Field mZoomManagerField = webviewclassic.getClass().getDeclaredField("mZoomManager");
                    mZoomManagerField.setAccessible(true);
                    Object mZoomManager = mZoomManagerField.get(webviewclassic);
                    Field mDefaultScaleField = mZoomManagerField.getType().getDeclaredField("mDefaultScale");
                    mDefaultScaleField.setAccessible(true);
                    // The previous scale is read only so it can be logged next to the new one.
                    float oldScale = mDefaultScaleField.getFloat(mZoomManager);
                    mDefaultScaleField.setFloat(mZoomManager, nWidth / 720f);
                    Log.e("", "旧的放大比例：" + oldScale + "\n新的放大比例：" + nWidth / 720f);
                } catch (Exception e2) {
                }
            }

        }
    }

    /**
     * 方法描述：销毁WebView
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of its container before destroy(), so the layout no longer
        // holds it.
        wv_layout.removeView(wv);
        wv.removeAllViews();
        wv.destroy();
        // wv is cleared after destroy, so nothing can use the destroyed view through this field.
        wv = null;
    }

    /*
      类名：MyWebViewClient
      继承自WebViewClient类
      功能：同一站点的跳转在当前WebView中加载，其他站点交给浏览器
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the shared page's own host stays in this WebView, which carries the JS bridge;
            // a link or redirect to another site opens in the browser.
            String host = Uri.parse(url).getHost();
            if (host != null && host.equalsIgnoreCase(Uri.parse(WebShareActivity.this.url).getHost())) {
                view.loadUrl(url);
            } else {
                Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (browser.resolveActivity(getPackageManager()) != null) {
                    startActivity(browser);
                }
            }
            // Both branches return true, so the WebView never navigates by itself. A foreign link
            // that no installed app can open does nothing, and a URL without a host takes the
            // browser branch.
            return true;
        }
    }

    /*
     类名：MyWebChromeClient
     继承自WebChromeClient类
     功能：WebView的加载，包括进度条等显示
    */
    private class MyWebChromeClient extends WebChromeClient {
        private ProgressBar loadingBar;

        public MyWebChromeClient(ProgressBar loadingBar) {
            this.loadingBar = loadingBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden and the WebView shown only at exactly 100; nothing here shows the
            // bar again for later pages.
            if (newProgress == 100) {
                loadingBar.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

}
