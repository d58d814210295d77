/*
 * Base page for fragments. It mirrors BaseActivity's lazily created loading dialog and its failure
 * toasts, and it turns ViewPager visibility hints into onVisible and onInvisible calls that
 * subclasses override. The dialog is bound to the host activity and is dismissed when the
 * fragment's view is destroyed. Requests that fail after the fragment has detached show nothing.
 */
package com.brivivan.miao.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.brivivan.miao.net.Https;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.ui.dialog.DialogProgress;
import com.brivivan.miao.utils.T;

/**
 * 页面的基类：加载框、请求失败时的默认提示；在 ViewPager 中切换可见时调用 onVisible / onInvisible。
 */
public class BaseFragment extends Fragment implements View.OnClickListener, ResponseListener {

    /**
     * Subclasses set these to false to suppress the matching default toast in onFailure, for codes
     * 1000, 1002 and 1001 in that order.
     */
    protected boolean mFlagShowDefaultFailToast = true;
    protected boolean mFlagShowParseFailToast = true;
    protected boolean mFlagShowNoNetworkToast = true;

    private DialogProgress mLoadingDialog;

    /**
     * The support ViewPager adapters call this when a page becomes current or stops being current,
     * and this can happen before onCreateView. Overrides of onVisible therefore must not assume
     * the views exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /** 页面变为可见 */
    protected void onVisible() {
    }

    /** 页面变为不可见 */
    protected void onInvisible() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public void showLoadingDialog() {
        showLoadingDialog((String) null);
    }

    public void showLoadingDialog(int resId) {
        showLoadingDialog(getString(resId));
    }

    public void showLoadingDialog(String msg) {
        // getActivity is null once the fragment is detached, and a finishing host gets no dialog
        // either.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            // The dialog is built on the host activity, not on the fragment.
            mLoadingDialog = new DialogProgress(getActivity());
        }
        mLoadingDialog.show();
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

    @Override
    public void onDestroyView() {
        // Dismissed together with the view, because the dialog belongs to the activity and would
        // otherwise stay up after this page has gone.
        dismissLoadingDialog();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccess(String url, Object obj) {
    }

    @Override
    public void onFailure(int code, String url, String error) {
        // A detached fragment shows no toast for a reply that arrives late.
        if (getActivity() == null) {
            return;
        }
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
