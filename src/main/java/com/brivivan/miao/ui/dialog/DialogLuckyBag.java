/*
 * Shows a lucky-bag popup and lets the user open the bag through a network request. initView binds
 * the views and fills in the current user's avatar and nickname. setData then switches the layout
 * between three views: an unopened bag with a spinning open button, a taken bag showing the charm
 * gained, and a bag that is already gone. Tapping the bag calls AppApis.getLuckyBag with the
 * stored pub key, and onSuccess feeds the returned LuckyBagInfo back into setData. A tap on the
 * details link closes the popup and opens LuckyBagDetailActivity with the same key.
 */
package com.brivivan.miao.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.LuckyBagInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.ui.detail.LuckyBagDetailActivity;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 描述：福袋页面
 */
public class DialogLuckyBag extends BaseDialog implements ResponseListener {

    private ImageView headerImg;
    private TextView detailsTv;
    private TextView openTv;
    private TextView tipsTv;
    private TextView userNameTv;
    private TextView contentTv;
    private ObjectAnimator openAnimator;
    /**
     * Pub key of the bag on screen, set by setData; until then it is empty, so an open request or
     * detail launch made earlier sends an empty key.
     */
    private String luckyID = "";

    public DialogLuckyBag(Context context) {
        super(context, R.style.customDialog_pull_up_down);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_lucky_bag);
        setCanceledOnTouchOutside(true);

        // Position, width ratio and top gravity are stored in fields inherited from BaseDialog,
        // which decides how they are applied.
        y = 0;
        x = 0;
        mWidthScale = 0.8f;
        gravity = Gravity.TOP;
    }

    @Override
    protected void initView() {
        detailsTv = (TextView) getView(R.id.dialog_lucky_bag_details);
        detailsTv.setOnClickListener(this);
        headerImg = (ImageView) getView(R.id.iv_icon);
        userNameTv = (TextView) getView(R.id.lucky_bag_header_user_tv);
        contentTv = (TextView) getView(R.id.dialog_lucky_bag_content);
        openTv = (TextView) getView(R.id.dialog_lucky_bag_open);
        tipsTv = (TextView) getView(R.id.dialog_lucky_bag_tips);

        // Placeholder header with the signed-in user's avatar and nickname; setData replaces both
        // with the bag owner's.
        ImageLoader.getInstance().displayImage(SPUtils.Impl.getUrlFaceIcon(), headerImg);
        userNameTv.setText(context.getString(R.string.userinfo_lucky_bag_user_format, SPUtils.getString("nick_name", "")));

        getView(R.id.dialog_lucky_bag_layout).setOnClickListener(this);
        // The details link stays hidden until setData reaches a taken or ran-out state.
        detailsTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick runs first for any handling in BaseDialog; the bag layout asks the server
        // to open the bag, and detailsTv, the only other listener set here, falls to default.
        switch (v.getId()) {
            case R.id.dialog_lucky_bag_layout:
                getOpenLucky();
                break;
            default:
                if (isShowing()) {
                    dismiss();
                }
                Intent in = new Intent(context, LuckyBagDetailActivity.class);
                in.putExtra("luckyID", luckyID);
                context.startActivity(in);
                break;
        }
    }

    /**
     * The spinning animator is built only when the field is null; cancelAnim sets it back to null,
     * so a later unopened-bag setData builds a fresh one.
     */
    private synchronized void initOpenAnim() {
        if (openAnimator == null) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(openTv, View.SCALE_X, 1, 0);
            ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(openTv, View.SCALE_Y, 1, 0);
            // Turns the open button a full circle around its vertical axis every 1500 ms,
            // repeating until cancelAnim cancels it.
            openAnimator = ObjectAnimator.ofFloat(openTv, View.ROTATION_Y, 0, 360);
            openAnimator.setDuration(1500);
            openAnimator.setRepeatMode(ValueAnimator.RESTART);
            openAnimator.setRepeatCount(ValueAnimator.INFINITE);
            set.play(oaScaleX).with(oaScaleY);
            set.setDuration(300);
            openAnimator.start();
        }
    }

    private void getOpenLucky() {
        AppApis.getLuckyBag(luckyID, this);
    }

    public void setData(LuckyBagInfo bagInfo) {
        luckyID = bagInfo.getPub_key();
        // Unopened bag (state 0, is_taken 0) is the only case that shows and spins the open
        // button.
        if (bagInfo.getState() == 0 && bagInfo.getIs_taken() == 0) {
            // A remark longer than five characters, for example one of six, gets 23 sp text;
            // shorter ones keep the size they already have.
            if (bagInfo.getRemark().length() > 5) {
                contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            }
            contentTv.setText(bagInfo.getRemark());
            openTv.setVisibility(View.VISIBLE);
            tipsTv.setVisibility(View.GONE);
            detailsTv.setVisibility(View.INVISIBLE);
            initOpenAnim();
        } else if ((bagInfo.getState() == 0 && bagInfo.getIs_taken() == 1) || (bagInfo.getState() == 1 && bagInfo.getIs_taken() == 1)) {
            tipsTv.setVisibility(View.VISIBLE);
            // When the bag's uid differs from the current user's, white tips text asks for a like
            // or, once is_liked is nonzero, for a thank-you; on the user's own bag only the color
            // turns gold and the tips keep the text they already hold.
            if (!TextUtils.equals(bagInfo.getUid(), SPUtils.Impl.getUid())) {
                tipsTv.setTextColor(context.getResources().getColor(R.color.colorWhite));
                if (bagInfo.getIs_liked() == 0) {
                    tipsTv.setText("福袋到手，点个喜欢吧!");
                } else {
                    tipsTv.setText("福袋到手，说声谢谢吧!");
                }
            } else {
                tipsTv.setTextColor(context.getResources().getColor(R.color.lucky_bag_gold_text_color));
            }
            openTv.setVisibility(View.GONE);
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Glamour_take 15 gives "+15魅力"; the range 0 to length minus 2 covers "+15" and leaves
            // out the two trailing characters, so only the number part gets the 2f factor.
            String content = "+" + bagInfo.getGlamour_take() + "魅力";
            contentTv.setText(FuncUtils.getBalanceSpannableString(content, 0, content.length() - 2, 2f));
            detailsTv.setVisibility(View.VISIBLE);
        } else if (bagInfo.getState() == 1 && bagInfo.getIs_taken() == 0) {
            tipsTv.setVisibility(View.GONE);
            openTv.setVisibility(View.GONE);
            contentTv.setText("手慢了，福袋派完了!");
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            detailsTv.setVisibility(View.VISIBLE);
        } else {
            tipsTv.setVisibility(View.GONE);
            openTv.setVisibility(View.GONE);
            contentTv.setText("手慢了，福袋派完了!");
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            detailsTv.setVisibility(View.VISIBLE);
        }
        // Runs in every branch, replacing the placeholder header from initView with the bag
        // owner's.
        ImageLoader.getInstance().displayImage(bagInfo.getUser_avatar(), headerImg);
        userNameTv.setText(context.getString(R.string.userinfo_lucky_bag_user_format, bagInfo.getUser_nickname()));
    }

    @Override
    public void onSuccess(String url, Object data) {
        if (data != null && data instanceof LuckyBagInfo) {
            LuckyBagInfo bagInfo = (LuckyBagInfo) data;
            // Status 1 means the open succeeded; the spin is stopped before setData so that any
            // new unopened view starts a fresh animator.
            if (bagInfo.getStatus() == 1) {
                cancelAnim();
                setData(bagInfo);
            } else {
                T.show(bagInfo.getError());
            }
        } else {
            // A missing or non-LuckyBagInfo payload gets the same toast as onFailure.
            T.show("福袋领取失败");
        }
    }

    @Override
    public void dismiss() {
        // Stops the endless spin before the dialog goes away.
        cancelAnim();
        super.dismiss();
    }

    @Override
    public void onFailure(int code, String url, String error) {
        T.show("福袋领取失败");
    }

    private void cancelAnim(){
        // Only a started animator is cancelled and dropped; one that exists but never started
        // keeps its reference.
        if(openAnimator != null && openAnimator.isStarted()){
            openAnimator.cancel();
            openAnimator = null;
        }
    }
}
