package com.brivivan.miao.utils;

import android.app.Activity;
import android.content.Intent;

import com.brivivan.miao.activity.NewUpdateActivity;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;

/**
 * Answer of ViewUtils.checkUpdate: a pending update opens the update screen; a check the user
 * asked for (manual) also tells when there is none or the check failed.
 */
public class UpdateCallback implements ResponseCallback {
    private final Activity activity;
    private final boolean manual;

    public UpdateCallback(Activity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    @Override
    public void onCompleted(HttpBaseResponse response, String... extras) {
        if (PrefsManager.getInstance().getInt("KEY_IS_UPDATE") == 1) {
            if (activity != null && !activity.isFinishing()) {
                activity.startActivity(new Intent(activity, NewUpdateActivity.class));
            }
        } else if (manual) {
            ViewUtils.showToast("已是最新版本");
        }
    }

    @Override
    public void onFailed(String errorMsg) {
        if (manual) {
            ViewUtils.showToast("检查更新失败");
        }
    }
}
