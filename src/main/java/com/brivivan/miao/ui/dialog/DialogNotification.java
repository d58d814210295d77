/*
 * Shows a short-lived banner at the top of the screen for one of three events, chosen by the
 * "type" intent extra: a new match, a count of likes left, or a count of snaps sent. onCreate
 * turns the activity window into a full-width top strip with no dimming. initUI then binds the
 * views, fills them through updateUI and schedules the banner to close itself after three seconds
 * using a shared Handler and Runnable. Closing by timer or by the delete button goes through
 * finishAct, so the banner slides up on exit. Tapping a match banner opens the chat screen instead
 * and finishes directly.
 */
package com.brivivan.miao.ui.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.MatchInfo;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Dialog负责匹配成功的通知
 * <p/>
 */
public class DialogNotification extends Activity {
    private Context context;
    private ImageView mHead;
    private ImageView mBtnDel;
    private TextView mTxtName;
    private TextView mTxtDes;

    private MatchInfo info;
    /**
     * These values are expected in the "type" extra. An intent without that extra is treated as
     * the match type.
     */
    public static final int ACTIVITY_TYPE_OF_MATHC = 0;
    public static final int ACTIVITY_TYPE_OF_SURPLUS_NUM = 1;
    public static final int ACTIVITY_TYPE_OF_SNAPCHAT_SUCCESS = 2;

    private DisplayImageOptions options;
    private Handler handler;
    private Runnable runnable;
    private RelativeLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides the banner down as it opens. The 0 means the screen underneath gets no exit
        // animation.
        overridePendingTransition(R.anim.pull_down_notification, 0);
        setTranslucentStatus();
        // A touch outside the window does not close the banner. It closes only by the timer, the
        // delete button or a tap on a match banner.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.dialog_notifcation);
        // 把窗口的宽度拉伸至全屏
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT width with TOP gravity pins the window as a full-width strip at the top. A
        // dimAmount of 0 leaves the screen behind fully visible.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度占满全屏
        lp.gravity = Gravity.TOP;
        lp.dimAmount = 0.0f; // 去背景遮盖
        getWindow().setAttributes(lp);
        initUI();
    }

    @TargetApi(19)
    private void setTranslucentStatus() {
        // The translucent status flag exists only from API 19 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {//4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void initUI() {
        // Loads avatars with the default small icon as the placeholder while loading, for an empty
        // URL and on failure. Images are cached in memory and on disk, and EXIF orientation is
        // respected.
        options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.mipmap.app_icon_default_small).showImageOnLoading(R.mipmap.app_icon_default_small)
                .showImageOnFail(R.mipmap.app_icon_default_small).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        rootView = (RelativeLayout) findViewById(R.id.notification_dialog_root);
        mHead = (ImageView) findViewById(R.id.notification_dialog_head);
        mTxtName = (TextView) findViewById(R.id.notification_dialog_name);
        mTxtDes = (TextView) findViewById(R.id.notification_dialog_des);
        mBtnDel = (ImageView) findViewById(R.id.notification_dialog_del);
        // updateUI writes into rootView, mHead, mTxtName and mTxtDes, so it must run after they
        // are bound above.
        updateUI();
        mBtnDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the pending auto-close so the timer does not call finishAct again once
                // the delete button has already closed the banner.
                handler.removeCallbacks(runnable);
                finishAct();
            }
        });
        // These are created after the button listener is registered. That works because the
        // listener reads them only when clicked, after initUI has finished.
        handler = new Handler();
        runnable = new Runnable() {

            @Override
            public void run() {
                handler.removeCallbacks(runnable);
                finishAct();
            }
        };
        // Auto-dismiss after 3000 ms unless the delete button removes the callback first.
        handler.postDelayed(runnable, 3000);

    }

    private void finishAct() {
        // overridePendingTransition after finish sets the slide-up exit animation. The 0 means the
        // screen below gets no enter animation.
        finish();
        overridePendingTransition(0, R.anim.pull_up_notification);
    }

    /**
     * 更新用户信息
     */
    public void updateUI() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // The type is read with the match type as its default, so any value other than 1 or 2
            // falls through to the match branch.
            if (mIntent.getIntExtra("type", ACTIVITY_TYPE_OF_MATHC) == ACTIVITY_TYPE_OF_SURPLUS_NUM) {
                int num = mIntent.getIntExtra("num", 0);
                // A count of zero or less, or a missing "num" (read as 0), leaves the layout's
                // default content as it is.
                if (num > 0) {
                    mTxtDes.setVisibility(View.GONE);
                    mTxtName.setText(String.format(getString(R.string.surplus_like_number), num));
                    rootView.setBackgroundColor(getResources().getColor(R.color.red_transparent90));
                    mHead.setImageResource(R.mipmap.noti_icon_like);
                }
            } else if (mIntent.getIntExtra("type", ACTIVITY_TYPE_OF_MATHC) == ACTIVITY_TYPE_OF_SNAPCHAT_SUCCESS) {
                // Unlike the likes-left branch, this branch shows the banner even when the count
                // is 0.
                int num = mIntent.getIntExtra("num", 0);
                mTxtDes.setVisibility(View.GONE);
                mTxtName.setText(String.format(getString(R.string.send_snap_number), num));
                rootView.setBackgroundColor(getResources().getColor(R.color.red_transparent90));
                mHead.setImageResource(R.mipmap.img_notif_snap);
            } else {
                // The match branch needs a serialized MatchInfo under "match_info". If it is
                // absent, nothing is filled in and no tap handler is set.
                info = (MatchInfo) mIntent.getSerializableExtra("match_info");
                if (info != null) {
                    // An empty URL makes the loader show the empty-URI placeholder icon.
                    String url = "";
                    if (info.getUser_resource() != null && info.getUser_resource().size() > 0) {
                        url = info.getUser_resource().get(0);
                    }
                    String name = info.getOid_nickname();
                    ImageLoader.getInstance().displayImage(url, mHead, options);
                    mTxtName.setText(name);
                    // Like types 0, 1 and 2 pick the green, super-like and gold-like backgrounds.
                    // Any other value keeps the layout's default background.
                    int type = Integer.valueOf(info.getLike_type());
                    switch (type) {
                        case 0:
                            rootView.setBackgroundColor(getResources().getColor(R.color.app_green_transparent90));
                            break;
                        case 1:
                            rootView.setBackgroundColor(getResources().getColor(R.color.superlike_transparent90));
                            break;
                        case 2:
                            rootView.setBackgroundColor(getResources().getColor(R.color.goldlike_transparent90));
                            break;
                        default:
                            break;
                    }
                    rootView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The chat screen opens only when the id, nickname and resource list
                            // are all non-null. The banner finishes in every case.
                            if (info != null && info.getOid() != null && info.getOid_nickname() != null && info.getUser_resource() != null) {
                                Intent in = new Intent(DialogNotification.this, MessageActivity.class);
                                in.putExtra("userName", info.getOid_nickname());
                                // The avatar falls back to a single space when the resource list
                                // is empty.
                                String avatar = " ";
                                if (info.getUser_resource().size() > 0)
                                    avatar = info.getUser_resource().get(0);
                                in.putExtra("avatar", avatar);
                                in.putExtra("userId", info.getOid());
                                in.putExtra("match_info", info);
                                startActivity(in);
                            }
                            // Calls finish directly rather than finishAct, so no slide-up exit
                            // animation is applied.
                            finish();
                        }

                    });
                }
            }
        }
    }
}
