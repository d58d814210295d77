/*
 * Asks the user to rate another user with stars before a super like and reports the choice through
 * its own OnClickListener. setUserInfo fills the tip text, loads the avatar and stores the user id
 * that both buttons later report. One internal click listener, attached to both buttons in
 * initView, reads the rating bar on OK and closes the dialog. A zero rating shows a toast and
 * keeps the dialog open. Neither a touch outside nor the back key closes it, so only the two
 * buttons do.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 超级喜欢评分dialog
 */
public class DialogGoldLike extends BaseDialog {

    private OnClickListener mListenerOK;

    private OnClickListener mListenerCancel;

    /**
     * 评分
     */
    private int rating = 0;

    private ImageView mImgHead;

    private TextView mTxtTips;

    private TextView mTxtTitle;

    private TextView mTxtMoney;

    private TextView mBtnOk;

    private TextView mBtnCancel;

    private RatingBar mRatingBar;

    /**
     * 用户Id
     */
    private String userId;

    public DialogGoldLike(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // Only delegates to BaseDialog; the two buttons use mOnClickListener instead.
        super.onClick(view);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_gold_like);
        setCanceledOnTouchOutside(false);
        mWidthScale = 0.95f;
    }

    @Override
    protected void initView() {
        mTxtTips = (TextView) getView(R.id.gold_like_tips_tv);
        mTxtMoney = (TextView) getView(R.id.gold_like_money_tv);
        mTxtTitle = (TextView) getView(R.id.gold_like_title_tv);
        mBtnCancel = (TextView) getView(R.id.countdown_left_btn);
        mBtnOk = (TextView) getView(R.id.countdown_right_btn);
        mRatingBar = (RatingBar) getView(R.id.gold_like_ratingbar);
        mImgHead = (ImageView) getView(R.id.gold_like_head_img);

        // Attaches the internal listener to both buttons with no outside listener yet. Both
        // setters need the buttons bound here, so callers use them only after initView.
        setOKButton(null);
        setCancelButton(null);
    }

    public void setUserInfo(String nickName, String userId, String headUrl) {

        mTxtTips.setText(String.format(context.getString(R.string.dialog_gold_like_tips_format), nickName));
        // Placeholders cover an empty URL, a failed load and loading. RGB_565 and power-of-two
        // downsampling keep the avatar bitmap small, and it is cached in memory and on disk.
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.app_icon_default_middle)
                .showImageOnFail(R.mipmap.app_icon_default_middle)
                .showImageOnLoading(R.mipmap.app_icon_default_middle)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        ImageLoader.getInstance().displayImage(headUrl,mImgHead,mOptions);

        // Kept for the button callbacks; it stays null if setUserInfo is never called.
        this.userId = userId;
    }

    public void setOKButton(OnClickListener listener) {
        mListenerOK = listener;
        // The button always goes through mOnClickListener, which calls the stored listener only
        // when it is non-null.
        mBtnOk.setOnClickListener(mOnClickListener);
    }

    public void setCancelButton(OnClickListener listener) {
        mListenerCancel = listener;
        mBtnCancel.setOnClickListener(mOnClickListener);
    }

    /**
     * 按钮点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.countdown_right_btn:
                    // rating is the bar's integer progress. A value of 0 means nothing was chosen,
                    // which shows a toast and leaves the dialog open.
                    rating = mRatingBar.getProgress();
                    if (rating == 0) {
                        T.show(R.string.dialog_send_super_like_one_star_toast);
                    } else {
                        if (mListenerOK != null) {
                            mListenerOK.onClick(DialogGoldLike.this, userId, rating);
                        }
                        dismiss();
                    }
                    break;

                case R.id.countdown_left_btn:
                    if (mListenerCancel != null) {
                        // Cancel reports a rating of 0 and dismisses whether or not a listener is
                        // set.
                        mListenerCancel.onClick(DialogGoldLike.this, userId, 0);
                    }
                    dismiss();
                    break;
            }
        }
    };

    /**
     *   按返回键不能关闭
     */
    @Override
    public void onBackPressed() {
        // The empty body swallows the back key, so the buttons are the only way out.
        return;
    }

    /**
     * 按钮点击监听接口
     */
    public interface OnClickListener {
        /**
         * @param dialog  dialog
         * @param userId  要点赞的用户Id
         * @param rating  评分
         */
        void onClick(DialogInterface dialog, String userId, int rating);
    }
}
