/*
 * Runs the final registration step, where the user adds a head photo and sees it on a sample
 * profile card. Until setHead supplies a bitmap, the card shows a default image and fixed text
 * chosen by mActivity.mSexType. After that it shows the bitmap with the nickname, age and area
 * that earlier steps stored on the shared activity. The add button starts ImageCropActivity for a
 * result, and validate passes only after setHead has stored an image. doNext then submits every
 * collected field in one registration call.
 */
package com.brivivan.miao.ui.login.registor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.ui.dialog.DialogMenu;
import com.brivivan.miao.ui.interfaces.IMenuItemClickListerer;
import com.brivivan.miao.ui.login.BaseRegistorActivity;
import com.brivivan.miao.ui.widget.SelectableRoundedImageView;
import com.brivivan.miao.ui.widget.camera.CustomCameraActivity;
import com.brivivan.miao.ui.widget.imagecrop.ImageCropActivity;
import com.brivivan.miao.utils.DateUtils;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.InputMethodUtils;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.T;
import com.brivivan.miao.utils.UmengEvents;

public class StepHead extends RegisterStep implements View.OnClickListener {
    private CardView cardView;
    private SelectableRoundedImageView mCardImageView;
    private TextView mCardName;
    private TextView mCardDistance;
    private TextView mCardDistacneKuohao;
    private ImageView mDistanceLogo;
    private boolean mIsChange = true;
    private boolean isFirstCheck = true;
    private Button mHeadBtn;
    /**
     * Chosen head image; it stays null until setHead is called, and validate rejects the step
     * while it is null.
     */
    private Bitmap bitmap;

    
    public StepHead(BaseRegistorActivity activity, View contentRootView) {
        super(activity, contentRootView);
    }

    @Override
    public void initViews() {

        // Card width is the screen width minus a 46dp margin on each side; on a 1080px screen
        // where 46dp is 138px this gives 1080 - 276 = 804px. The image height gets the same value,
        // so the picture is square.
        int radius = DensityUtils.SCREEN_WIDTH_PIXELS - DensityUtils.dip2px(46.0F) * 2;
        cardView = (CardView) findViewById(R.id.card_view);
        mCardImageView = (SelectableRoundedImageView) findViewById(R.id.card_image);
        cardView.getLayoutParams().width = radius;
        mCardImageView.getLayoutParams().height = radius;
        mCardName = (TextView) findViewById(R.id.card_name);
        mCardDistance = (TextView) findViewById(R.id.card_distance);
        mCardDistacneKuohao = (TextView) findViewById(R.id.card_distance_kuohao);
        mDistanceLogo = (ImageView) findViewById(R.id.card_distance_icon);
        mHeadBtn = (Button) findViewById(R.id.add_head_btn);
        updateView();
    }

    /**
     * Redraws the card from the current bitmap and activity fields, so it must run again after
     * those change, as setHead does.
     */
    public void updateView() {

        InputMethodUtils.hideSoftInputMethod(mContext, findViewById(R.id.main));

        if (bitmap == null) {
            // Sex type 1 picks the woman image and text; any other value, including 0, picks the
            // man image.
            if (mActivity.mSexType == 1) {
                mCardImageView.setImageBitmap(PictureUtil.getBitmapFromResource(mContext, R.mipmap.registor_woman_default_image));
                mCardName.setText("楚楚，24");
            } else {
                mCardImageView.setImageBitmap(PictureUtil.getBitmapFromResource(mContext, R.mipmap.register_man_default_image));
                mCardName.setText("阳光宅男，25");
            }

            mCardDistance.setText("18km(上海市");

        } else {
            mCardImageView.setImageBitmap(bitmap);
            // Age is worked out from the stored birthday string by DateUtils.getAge.
            mCardName.setText(mActivity.mNickName + "，" + DateUtils.getAge(mActivity.mBirthday));
            mCardDistance.setText("10m(" + mActivity.area);
        }
    }

    @Override
    public void initEvents() {
        mHeadBtn.setOnClickListener(this);
    }

    @Override
    public void doNext() {
        // Sends the full registration from fields stored by earlier steps, including the cropped
        // image path and the third-party login fields, with the activity passed last.
        AppApis.registor(mActivity.isThirdLogin, mActivity.mPhoneNumber, mActivity.mPassWord, mActivity.mVerifyCode, mActivity.mSexType, mActivity.mNickName,
            mActivity.mBirthday, mActivity.cropPath, mActivity.login_type, mActivity.open_id, mActivity.access_token, mActivity);
    }

    @Override
    public boolean validate() {
        boolean result = true;
        if (bitmap == null) {
            result = false;
            T.show(mContext, mContext.getString(R.string.register_enter_userinfo_head));
        }
        return result;
    }

    @Override
    public boolean isChange() {
        return mIsChange;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_head_btn:
                Intent imageSelectIntent = new Intent(mContext, ImageCropActivity.class);
                // Request code 2 is the same code the album choice in switchHead uses, so both
                // open the crop screen under one code.
                mActivity.startActivityForResult(imageSelectIntent, 2);

                UmengEvents.UmengCount(mContext, "info_click_upload_photo");
                break;
        }
    }

    /**
     * Stores the head image and redraws the card; from then on validate passes and the card shows
     * the user's own nickname, age and area.
     */
    public void setHead(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateView();
    }
    private void switchHead() {
        // Offers camera and album in a menu whose top item reports id -1 and bottom item -2, with
        // the two middle items hidden.
        DialogMenu head = new DialogMenu(mContext);
        head.setOnMenuItemClickListener(new IMenuItemClickListerer() {
            @Override
            public void onMenuItemClick(int id) {

                if (id == -1) {
                    Uri uri = Uri.fromFile(FuncUtils.getOutputMediaFile());
                    if (uri != null) {
                        // The camera screen gets the output file Uri under "path" and is told not
                        // to show its gallery option; request code 1 keeps its result apart from
                        // the crop screen's code 2.
                        Intent intent = new Intent(mContext, CustomCameraActivity.class).putExtra("path", uri).putExtra("is_show_gallery", false);
                        mActivity.startActivityForResult(intent, 1);
                    }

                } else if (id == -2) {

                    Intent imageSelectIntent = new Intent(mContext, ImageCropActivity.class);
                    mActivity.startActivityForResult(imageSelectIntent, 2);
                }
            }
        });

        head.show();
        head.setMenuItemTopText(View.VISIBLE, mContext.getResources().getString(R.string.register_camera));
        head.setMenuItemMiddle1Text(View.GONE, null);
        head.setMenuItemMiddle2Text(View.GONE, null);
        head.setMenuItemBottomText(View.VISIBLE, mContext.getString(R.string.register_album));
    }
}
