/*
 * Shows one lucky bag in detail, taking its key from the "luckyID" extra. onCreate binds the
 * views, then shows a loading dialog and requests the data through AppApis, with this activity as
 * the callback. When the reply has status 1, onSuccess fills in the header fields and sets a
 * LuckyBagListAdapter over the returned list. Any other status shows the server's error message
 * instead.
 */
package com.brivivan.miao.ui.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.LuckyBagDetailInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.LuckyBagListAdapter;
import com.brivivan.miao.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Who opened the lucky bag "luckyID" and what each got: the sender, the message, the progress
 * and one row per taker.
 */
public class LuckyBagDetailActivity extends BaseActivity {

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvRemark;
    private TextView tvProgress;
    private ListView lvList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_bag_detail);
        getView(R.id.back).setOnClickListener(this);
        ((TextView) getView(R.id.title)).setText(R.string.ui_lucky_bag_detail_title);
        ivHead = getView(R.id.iv_lucky_head);
        tvName = getView(R.id.tv_lucky_name);
        tvRemark = getView(R.id.tv_lucky_remark);
        tvProgress = getView(R.id.tv_lucky_progress);
        lvList = getView(R.id.lv_lucky_list);
        String key = getIntent().getStringExtra("luckyID");
        // A missing or empty key closes the screen before any request or dialog is made.
        if (TextUtils.isEmpty(key)) {
            finish();
            return;
        }
        // The dialog is dismissed in both onSuccess and onFailure, whatever the URL.
        showLoadingDialog();
        AppApis.getLuckyBagList(key, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back)
            finish();
    }

    @Override
    public void onSuccess(String url, Object obj) {
        // The base class handles the reply first, then this screen handles its own URL.
        super.onSuccess(url, obj);
        dismissLoadingDialog();
        // The callback may carry other requests, so the object is cast to LuckyBagDetailInfo only
        // for this URL.
        if (Urls.GET_LUCKY_BAG_DETAIL.equals(url)) {
            LuckyBagDetailInfo info = (LuckyBagDetailInfo) obj;
            // Status 1 means success. A non-null reply with any other status shows its error text,
            // and a null reply shows nothing.
            if (info != null && info.getStatus() == 1) {
                ImageLoader.getInstance().displayImage(info.getUser_avatar(), ivHead);
                // The nickname is placed into the userinfo_lucky_bag_user_format string, not shown
                // alone.
                tvName.setText(getString(R.string.userinfo_lucky_bag_user_format, info.getUser_nickname()));
                tvRemark.setText(info.getRemark());
                tvProgress.setText(info.getProgress());
                lvList.setAdapter(new LuckyBagListAdapter(this, info.getList()));
            } else if (info != null) {
                T.show(info.getError());
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        // No message is shown here, so after a failure the screen stays open with empty fields.
        dismissLoadingDialog();
    }
}
