package com.brivivan.miao.ui.login.registor;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brivivan.miao.ui.login.BaseRegistorActivity;
import com.brivivan.miao.ui.widget.SuperEditText;

import java.util.regex.Pattern;

/**
 * One page of the registration flipper. The step looks its views up under its root view and wires
 * them as soon as it is built; the activity then drives validate, isChange and doNext.
 */
public abstract class RegisterStep {

    /** An 11-digit mainland mobile number. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    protected BaseRegistorActivity mActivity;
    protected Context mContext;
    protected View mContentRootView;
    protected onNextActionListener mOnNextActionListener;

    public RegisterStep(BaseRegistorActivity activity, View contentRootView) {
        mActivity = activity;
        mContext = activity;
        mContentRootView = contentRootView;
        initViews();
        initEvents();
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void doNext();

    public abstract boolean validate();

    public abstract boolean isChange();

    public View findViewById(int id) {
        return mContentRootView.findViewById(id);
    }

    protected boolean isNull(SuperEditText editText) {
        return editText.isNull();
    }

    protected boolean matchPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public void setOnNextActionListener(onNextActionListener listener) {
        mOnNextActionListener = listener;
    }

    public interface onNextActionListener {
        void next();
    }
}
