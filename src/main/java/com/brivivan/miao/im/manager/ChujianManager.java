package com.brivivan.miao.im.manager;

import android.content.Context;

import com.brivivan.miao.base.AppApplication;

/**
 * Base of the IM managers: a context (the application unless set) and a reset() that drops the
 * manager's state on logout.
 */
public abstract class ChujianManager {

    protected Context ctx = AppApplication.getInstance();

    public void setContext(Context context) {
        if (context != null) {
            ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public abstract void reset();
}
