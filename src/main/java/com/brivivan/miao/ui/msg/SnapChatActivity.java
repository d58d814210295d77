/*
 * Displays a self-destructing image message, then counts down and closes. The "text" extra is JSON
 * parsed into a SnapChatEntity, which gives a local path, a remote resource and a caption. A
 * sender with a local path sees the file through the image loader, with no countdown. Otherwise
 * Fresco loads the remote image. Once the final image is set, the message is acknowledged and
 * deleted through IMMessageRevManager, and the runnable starts draining the round progress bar.
 * The handler, the runnable and prolength together form the countdown, which onDestroy cancels.
 */
package com.brivivan.miao.ui.msg;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.SnapChatEntity;
import com.brivivan.miao.im.manager.IMMessageRevManager;
import com.brivivan.miao.ui.widget.RoundProgressBar;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.GsonUtils;
import com.brivivan.miao.utils.SPUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SnapChatActivity extends BaseActivity {
    private SimpleDraweeView snapImage;
    private TextView hintText;
    private String text;
    private ImageView backTV;
    private boolean isSend;
    private long uid, smskey;
    private RoundProgressBar progressBar;
    /**
     * Created in onCreate, so countdown steps run on the main thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_show_layout);
        handler = new Handler();
        init();
    }

    public void init() {
        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar3);
        backTV = (ImageView) findViewById(R.id.top_back);
        backTV.setOnClickListener(this);
        snapImage = (SimpleDraweeView) getView(R.id.background_iv);
        // The image fills the screen width. Its height comes from preferences under
        // "screen_height", falling back to the measured screen height.
        snapImage.getLayoutParams().width = DensityUtils.SCREEN_WIDTH_PIXELS;
        snapImage.getLayoutParams().height = SPUtils.getInt("screen_height", DensityUtils.SCREEN_HEIGHT_PIXELS);
        hintText = (TextView) findViewById(R.id.tv_bottom);
        if (getIntent() != null) {
            text = getIntent().getStringExtra("text");
            isSend = getIntent().getBooleanExtra("isSend", false);
            // Both default to 0 when missing; they identify the message that is later acknowledged
            // and deleted.
            uid = getIntent().getLongExtra("uid", 0);
            smskey = getIntent().getLongExtra("smskey", 0);
        }
        // Without a "text" extra, nothing is loaded and no countdown starts, so the screen closes
        // only through the back button.
        if (text != null) {
            SnapChatEntity snapChatEntity = GsonUtils.get().fromJson(text, SnapChatEntity.class);
            String defaultPath = snapChatEntity.getPath();
            String url = snapChatEntity.getRes();
            String des = snapChatEntity.getTxt();
            if (TextUtils.isEmpty(des)) {
                hintText.setVisibility(View.INVISIBLE);
            } else {
                hintText.setText(des);
            }
            // A sender with a local path is shown the file directly. This branch skips the
            // countdown, the acknowledgement and the deletion.
            if (isSend && (defaultPath != null)) {
                ImageLoader.getInstance().displayImage("file://" + defaultPath, snapImage);
            } else {
                ControllerListener<ImageInfo> listener =
                        new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(
                                    String id,
                                    ImageInfo imageInfo,
                                    Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                /*真正显示图片的控件监听*/
                                progressBar.setVisibility(View.VISIBLE);
                                // The countdown starts at 120, and each tick removes 2.
                                progressBar.setProgress(120);
                                // post runs the first step right away; later steps are delayed by
                                // 50 ms each.
                                handler.post(runable);

                                /**
                                 * 阅后即焚已读处理
                                 */
                                IMMessageRevManager.instance().ackSnapMsgs(uid, smskey);
                                // Both calls take the same two ids, but in opposite order: the ack
                                // takes uid then smskey, the delete takes smskey then uid.
                                IMMessageRevManager.instance().delSnapChatMsg(smskey, uid);
                            }
                        };
                DraweeController controller =
                        Fresco.newDraweeControllerBuilder()
                                .setControllerListener(listener)
                                .setUri(url)
                                .build();
                snapImage.setController(controller);
            }
        }
    }

    /**
     * Last value read from the bar, reduced by 2 on each tick.
     */
    int prolength = 0;

    Runnable runable = new Runnable() {
        @Override
        public void run() {

            // Assuming the bar returns the value last set, a start at 120 sets 118, 116, down to 0
            // over 60 ticks. The 61st tick computes -2 and finishes, about 3 seconds after the
            // image appears.
            prolength = progressBar.getProgress();
            prolength -= 2;
            if (prolength >= 0) {
                progressBar.setProgress(prolength);
                handler.postDelayed(runable, 50);
            } else {
                handler.removeCallbacks(runable);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing pending ticks keeps the countdown from touching the bar or calling finish after
        // the activity is destroyed.
        handler.removeCallbacks(runable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registered in init is handled; it closes the screen without waiting
        // for the countdown.
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            default:
                break;
        }
    }
}
