/*
 * On click, posts the tags picked on the guide fragment to the tags endpoint as one JSON-array
 * form field, with a progress dialog shown while the request runs. Success closes the progress,
 * starts the main screen and finishes the current activity. Failure only closes the progress and
 * leaves the user on the page.
 */
package com.brivivan.miao.view;

import android.content.Intent;
import android.view.View;

import com.brivivan.miao.activity.MainActivity;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.bean.http.receiver.SetUserBaseInfoResponse;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.net.http.JSONHttpResponseHandler;
import com.brivivan.miao.utils.ApiUrls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

/**
 * The send button of the hot-tags page: saves the picked tags ("selftags", a JSON array), then
 * goes on to the main screen.
 */
class SetUserBaseInfoTagOnClickListener implements View.OnClickListener {
    private final GuideDetailFragment fragment;

    SetUserBaseInfoTagOnClickListener(GuideDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent when no tag is picked or the fragment has no activity, so a tap does
        // nothing then.
        if (fragment.selectedTags.isEmpty() || fragment.activity == null) {
            return;
        }
        fragment.activity.showProgress(true, "请稍后...");
        RequestParams params = new RequestParams();
        // Gson turns the whole list into one JSON text, so the server gets a single field rather
        // than repeated ones.
        params.put("selftags", new Gson().toJson(fragment.selectedTags));
        HttpClient.post(fragment.activity, ApiUrls.SET_TAGS, params, new JSONHttpResponseHandler(SetUserBaseInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                fragment.activity.showProgress(false, null);
                // Finishing after starting the main screen drops this page from the back stack, so
                // Back does not return to the tag picker.
                fragment.activity.startActivity(new Intent(fragment.activity, MainActivity.class));
                fragment.activity.finish();
            }

            @Override
            public void onFailure(String errorMsg) {
                fragment.activity.showProgress(false, null);
            }
        });
    }
}
