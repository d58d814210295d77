/*
 * Previews a decorative frame passed in the "info" extra: its main picture fills the screen behind
 * a profile card built from the stored user info. When the stored "frame" value is 0, the use
 * button opens a purchase dialog that leads to VipActivity. Otherwise it sends setFrame and, on a
 * status 1 reply, saves the frame locally and returns RESULT_OK. Back, or missing frame data,
 * returns RESULT_CANCELED.
 */
package com.brivivan.miao.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.FrameInfo;
import com.brivivan.miao.entity.UserInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.ui.dialog.DialogConfirm;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.ui.widget.HonorLevelView;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性装扮预览， 使用和选购
 */

public class FrameScanActivity extends BaseActivity {
    /**
     * Frame being previewed; null when the extra is missing, in which case the use button just
     * closes the screen.
     */
    private FrameInfo info;
    private SimpleDraweeView preImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_scan);
        initView();
        // initView runs first so preImage exists before initData loads the picture into it.
        initData();
    }

    private void initData() {
        info = (FrameInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            preImage.setImageURI(Uri.parse(info.getMain_pic()));
        } else {
            T.show("个性装扮信息获取失败");
        }
    }

    private void initView() {
        TextView mTitle = (TextView) getView(R.id.title);
        mTitle.setText(R.string.vip_frame_scan);
        getView(R.id.right).setVisibility(View.INVISIBLE);
        getView(R.id.back).setOnClickListener(this);
        CardView cardView = (CardView) getView(R.id.card_view);
        SimpleDraweeView mCardImageView = (SimpleDraweeView) getView(R.id.card_image);
        preImage = (SimpleDraweeView) getView(R.id.card_image_bg);
        TextView mCardName = (TextView) findViewById(R.id.card_name);
        TextView mCardAge = (TextView) findViewById(R.id.card_age);
        HonorLevelView mLevel = (HonorLevelView) findViewById(R.id.card_level);
        mLevel.setTextSize(12);
        TextView mCardDistance = (TextView) findViewById(R.id.card_distance);
        TextView mCardDistanceKuohao = (TextView) findViewById(R.id.card_distance_kuohao);
        ImageView mCardDistanceIcon = (ImageView) findViewById(R.id.card_distance_icon);
        TextView mCardImageNum = (TextView) findViewById(R.id.card_img_num);
        TextView mCardCommomInterest = (TextView) findViewById(R.id.card_common_interests_num);

        // The card side is the smaller of the two returned sizes; for example {600, 800} gives
        // 600, used for both the card width and the image height.
        int[] widthHeight = DensityUtils.getCardItemScanWidthHeight(this);
        int width = widthHeight[0];
        int height = widthHeight[1];
        int radius;
        if (width > height) {
            radius = height;
        } else {
            radius = width;
        }
        cardView.getLayoutParams().width = radius;
        mCardImageView.getLayoutParams().height = radius;
        // The background preview spans the whole screen, using the screen size held by
        // DensityUtils.
        preImage.getLayoutParams().width = DensityUtils.SCREEN_WIDTH_PIXELS;
        preImage.getLayoutParams().height = DensityUtils.SCREEN_HEIGHT_PIXELS;
        // This local info is the user's profile; within this method it hides the frame field of
        // the same name.
        UserInfo info = SPUtils.Impl.getUserInfo();
        mCardName.setText(info.getNickname() + ", ");
        mCardAge.setText(info.getAge());
        mLevel.setLevel(info.getGlory_grade());
        mCardDistance.setText(info.getDistance() + "(" + info.getArea());
        // The album count is set only when the album list exists; otherwise the text keeps its
        // layout value.
        if (info.getAlbum() != null) {
            mCardImageNum.setText(info.getAlbum().size() + "");
        }
        mCardCommomInterest.setText(info.getCommunion_interests() + "");
        mCardImageView.setImageURI(Uri.parse(info.getHead()));
        getView(R.id.frame_use_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finishAct(RESULT_CANCELED);
                break;
            case R.id.frame_use_btn:
                int frame = SPUtils.getInt("frame", 0);
                // A stored "frame" of 0 with frame data present shows the purchase dialog instead
                // of sending the request. Confirming opens VipActivity with vip 21013 and leaves
                // this screen open.
                if (frame == 0 && info != null) {
                    DialogConfirm dialogConfirm = new DialogConfirm(this, DialogConfirm.DIALOG_TYPE_BUY_FRAME);
                    dialogConfirm.show();
                    dialogConfirm.setIcon(info.getBanner());
                    dialogConfirm.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
                        @Override
                        public void onSureClick() {
                            dialogConfirm.dismiss();
                            Intent vipIn = new Intent(FrameScanActivity.this, VipActivity.class);
                            vipIn.putExtra("vip", 21013);
                            startActivity(vipIn);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                    return;
                } else if (info == null) {
                    finishAct(RESULT_CANCELED);
                    return;
                }
                commit();
                break;
        }
    }

    private void commit() {
        AppApis.setFrame(info.getId(), this);
    }

    @Override
    public void onSuccess(String url, Object obj) {
        // Every success reply is treated as the setFrame response and parsed as a JSON string.
        // Status 1 saves the previewed frame and closes with RESULT_OK; any other status shows the
        // server error and stays.
        super.onSuccess(url, obj);
        if (obj != null) {
            try {
                JSONObject json = new JSONObject((String) obj);
                int status = json.getInt("status");
                if (status == 1) {
                    SPUtils.Impl.saveFrameInfo(info);
                    finishAct(RESULT_OK);
                } else {
                    T.show(json.getString("error"));
                }
            } catch (JSONException e) {
                T.show(R.string.data_format_wrong);
            }
        } else {
            T.show(R.string.data_format_wrong);
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        // Any failure shows the data-format toast and keeps the screen open for another try.
        T.show(R.string.data_format_wrong);
    }

    /**
     * Sets only the result code, with no data, before closing.
     */
    private void finishAct(int code) {
        setResult(code);
        finish();
    }
}
