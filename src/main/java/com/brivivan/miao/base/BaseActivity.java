/*
 * Base screen that keeps each activity in AppApplication's list from onCreate until onDestroy, so
 * exitAll can finish it. A single DialogProgress is created lazily per activity, reused by every
 * show call and dismissed on destroy. As a ResponseListener, onSuccess does nothing and onFailure
 * turns the three Https error codes into default toasts. Each toast is gated by a flag that a
 * subclass can turn off.
 */
package com.brivivan.miao.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.brivivan.miao.net.Https;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.ui.dialog.DialogProgress;
import com.brivivan.miao.utils.T;

/**
 * 界面的基类：登记到 AppApplication 以便统一关闭，提供加载框，以及请求失败时的默认提示。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, ResponseListener {

    /** 请求失败（1000）时是否提示 */
    protected boolean mFlagShowDefaultFailToast = true;
    /** 数据解析失败（1002）时是否提示 */
    protected boolean mFlagShowParseFailToast = true;
    /** 没有网络（1001）时是否提示 */
    protected boolean mFlagShowNoNetworkToast = true;

    /**
     * Created on the first show and reused afterwards, so repeated calls never stack dialogs.
     */
    private DialogProgress mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, because a dialog left showing
        // would outlive the window it belongs to.
        dismissLoadingDialog();
        AppApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * The unchecked cast lets callers assign to any View subtype. A wrong type fails with
     * ClassCastException at the caller's assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public void showLoadingDialog() {
        // The cast picks the String overload over the int one. A null message is passed through to
        // setMsg.
        showLoadingDialog((String) null);
    }

    public void showLoadingDialog(int resId) {
        showLoadingDialog(getString(resId));
    }

    public void showLoadingDialog(String msg) {
        // No dialog is shown while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogProgress(this);
        }
        mLoadingDialog.show();
        // The message is set after show on each call, so a reused dialog always shows the text of
        // the latest request.
        mLoadingDialog.setMsg(msg);
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    /** 取消以 url 发出的请求（如视频下载） */
    public void cancel(String url) {
        Https.get().cancel(url);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccess(String url, Object obj) {
    }

    @Override
    public void onFailure(int code, String url, String error) {
        // Any code other than these three falls through and shows no toast.
        switch (code) {
            case Https.ERROR_FAIL:
                if (mFlagShowDefaultFailToast) T.showDefaultFailToast();
                break;
            case Https.ERROR_NO_NETWORK:
                if (mFlagShowNoNetworkToast) T.showNoNetWorkToast();
                break;
            case Https.ERROR_PARSE:
                if (mFlagShowParseFailToast) T.showParseFailToast();
                break;
        }
    }
}
