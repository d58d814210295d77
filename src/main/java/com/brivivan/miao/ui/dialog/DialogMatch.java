/*
 * Shows a match-success popup with both users' avatars, then lets the user continue, send a
 * message or greet. setMatchPeople stores the MatchInfo, fills in avatars, title, star icon and
 * greeting count, then plays the entry animation. A Handler message posted one second later
 * reveals the three buttons and slides them in. Each button tap runs the shared exit animation,
 * whose end listener opens the chat screen or calls OnGreetListener depending on the button, then
 * cancels the dialog. All animators are built once in initView and target views bound there, so
 * setMatchPeople needs initView to have run first.
 */
package com.brivivan.miao.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.MatchInfo;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.SPUtils;

/**
 * 配对成功
 */
public class DialogMatch extends BaseDialog {
    private TextView tvMatchPeople, tvMoney;
    private SimpleDraweeView imgMyHead, imgOtherHead;
    private ImageView imgStar;
    private Button btnSendMsg, btnContinu;
    private TextView tvChat, tvChatDes;
    private View vChat;

    private ImageView bgIV;

    /**
     * Match on display; null until setMatchPeople, in which case the exit animation only closes
     * the dialog.
     */
    private MatchInfo info;

    private int margin;
    private int itemWidth;

    /**
     * Property animators built once in initView and reused; asHideBtn gets its end listener
     * replaced on every tap.
     */
    private AnimatorSet asStart, asHideBtn, asShowBtn;
    private AnimationSet setStart, setHide, setShow;

    /**
     * Any message reveals the buttons and slides them in; startAnimation posts one 1000 ms after
     * the 1500 ms entry animation starts, so the buttons arrive while the avatars are still
     * settling.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            hideButton(false);
            asShowBtn.start();
            return true;
        }
    });

    public DialogMatch(Context ct) {
        super(ct);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_match);
        // Outside touches are ignored, but the back key still cancels.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    protected void initView() {
        tvMatchPeople = (TextView) getView(R.id.dialog_match_people_tv);
        tvMoney = (TextView) getView(R.id.dialog_match_money_tv);
        imgMyHead = (SimpleDraweeView) getView(R.id.dialog_match_my_head_img);
        imgOtherHead = (SimpleDraweeView) getView(R.id.dialog_match_other_head_img);
        imgStar = (ImageView) getView(R.id.dialog_match_superlike_star_img);
        btnContinu = (Button) getView(R.id.dialog_match_continue_btn);
        bgIV = (ImageView) getView(R.id.dialog_bg);
        bgIV.setImageBitmap(PictureUtil.getBitmapFromResource(context, R.mipmap.dialog_match_default_bg));

        btnContinu.setOnClickListener(this);

        btnSendMsg = (Button) getView(R.id.dialog_match_send_msg_btn);
        btnSendMsg.setOnClickListener(this);

        vChat = getView(R.id.ll_dialog_match_chat);
        tvChat = (TextView) getView(R.id.tv_dialog_match_chat);
        tvChatDes = (TextView) getView(R.id.tv_dialog_match_chat_des);
        vChat.setOnClickListener(this);

        // Buttons start invisible so they do not show in place before the slide-in reveals them.
        hideButton(true);

        mWidthScale = 1f;

        margin = context.getResources().getDimensionPixelSize(R.dimen.padding_size_20);
        itemWidth = (DensityUtils.SCREEN_WIDTH_PIXELS - 2 * DensityUtils.dip2px(125) - 1 * margin) / 2;

        // Animators are built only after every view is bound, because each ObjectAnimator holds
        // its target view.
        initStartAnim();
        initShowAnim();
        initHideAnim();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_dialog_match_chat:
                // showData makes the description visible for a non-VIP user with hi_num 0; in that
                // case the chat row opens VipActivity instead of greeting.
                if (tvChatDes.getVisibility() == View.VISIBLE) {
                    Intent vip = new Intent(context, VipActivity.class);
                    vip.putExtra("vip", 21012);
                    context.startActivity(vip);
                } else {
                    // The flag tells the exit animation's end listener what to do: 1 only closes,
                    // 2 opens the chat screen, 3 greets.
                    hideBtnAnim(3);
                }
                break;
            case R.id.dialog_match_send_msg_btn:
                hideBtnAnim(2);
                break;
            case R.id.dialog_match_continue_btn:
                hideBtnAnim(1);
                break;
            default:
                break;
        }
    }

    /**
     * True hides the three buttons while keeping their layout space; false shows them again.
     */
    private void hideButton(boolean hide) {
        if (hide) {
            vChat.setVisibility(View.INVISIBLE);
            btnSendMsg.setVisibility(View.INVISIBLE);
            btnContinu.setVisibility(View.INVISIBLE);
        } else {
            vChat.setVisibility(View.VISIBLE);
            btnContinu.setVisibility(View.VISIBLE);
            btnSendMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires initView to have run, since asStart, used by startAnimation, is created there.
     */
    public void setMatchPeople(MatchInfo info, Bitmap bg) {
        this.info = info;
        showData();
        startAnimation();
    }

    private void showData() {
        imgMyHead.setImageURI(Uri.parse(SPUtils.Impl.getUrlFaceIcon()));
        String url = "";
        // The other avatar is the first user_resource entry; with none, an empty string is parsed
        // instead.
        if (!FuncUtils.isEmpty(info.getUser_resource())) {
            url = (String) info.getUser_resource().get(0);
        }
        imgOtherHead.setImageURI(Uri.parse(url));

        // like_type is compared as text: "0" and any unknown value get the plain title and no
        // star, "1" the super-like star and "2" the gold star, both with the super title.
        String likeType = info.getLike_type() + "";
        // The money line is filled in below but kept invisible.
        tvMoney.setVisibility(View.INVISIBLE);
        if (TextUtils.equals(likeType, "0")) {
            imgStar.setVisibility(View.INVISIBLE);
            tvMatchPeople.setText(String.format(context.getString(R.string.dialog_match_people_format), info.getUser_nickname()));

        } else if (TextUtils.equals(likeType, "1")) {
            imgStar.setImageResource(R.mipmap.dialog_match_superlike_star_icon);
            imgStar.setVisibility(View.VISIBLE);
            tvMatchPeople.setText(String.format(context.getString(R.string.dialog_match_people_super_format), info.getUser_nickname()));
        } else if (TextUtils.equals(likeType, "2")) {
            imgStar.setImageResource(R.mipmap.dialog_match_goldlike_star_icon);
            imgStar.setVisibility(View.VISIBLE);
            tvMatchPeople.setText(String.format(context.getString(R.string.dialog_match_people_super_format), info.getUser_nickname()));
        } else {
            imgStar.setVisibility(View.INVISIBLE);
            tvMatchPeople.setText(String.format(context.getString(R.string.dialog_match_people_format), info.getUser_nickname()));
        }
        tvMoney.setText(String.format(context.getString(R.string.dialog_match_people_money_format), info.getMoney()));

        String chat = context.getString(R.string.dialog_match_chat);
        // Appends the greeting count out of five, so hi_num 3 gives the chat label followed by
        // "(3/5)".
        chat = chat + "(" + info.getHi_num() + "/5)";
        // Only non-VIP users (getVip() 0) get this label; for others the chat row keeps the
        // layout's text.
        if (SPUtils.Impl.getVip() == 0) {
            if (info.getHi_num() == 0) {
                tvChat.setText(chat);
                tvChatDes.setVisibility(View.VISIBLE);
            } else {
                tvChat.setText(chat);
            }
        }
    }

    private void startAnimation() {
        asStart.start();
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    private void hideBtnAnim(int flag) {
        // A tap while the exit animation runs is ignored, so the first tap decides the action.
        if (asHideBtn.isStarted()) {
            return;
        }
        // The set is reused, so the previous tap's listener is removed before adding one bound to
        // this flag.
        asHideBtn.removeAllListeners();
        asHideBtn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (flag == 2 && info != null) {
                    Intent in = new Intent(context, MessageActivity.class);
                    in.putExtra("userName", info.getUser_nickname());
                    in.putExtra("avatar", FuncUtils.isEmpty(info.getUser_resource()) ? "" : (String) info.getUser_resource().get(0));
                    in.putExtra("userId", info.getOid());
                    context.startActivity(in);
                } else if(flag == 3 && info != null && mGreetListener != null){
                    mGreetListener.onGreet(info.getOid());
                }
                // Every flag ends here, so the dialog closes after the exit animation whether or
                // not anything was launched.
                cancel();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        asHideBtn.start();
    }

    private void initStartAnim() {
        if (null == asStart) {
            // The star rises from 2 × margin below; my avatar enters from the right at 125 dp plus
            // margin, overshoots to −margin and settles at 0, and the other avatar mirrors it from
            // the left.
            ObjectAnimator otStar = ObjectAnimator.ofFloat(imgStar, View.TRANSLATION_Y, margin * 2, 0);
            ObjectAnimator otMy = ObjectAnimator.ofFloat(imgMyHead, View.TRANSLATION_X, DensityUtils.dip2px(125) + margin, -margin, 0);
            ObjectAnimator otOther = ObjectAnimator.ofFloat(imgOtherHead, View.TRANSLATION_X, -(DensityUtils.dip2px(125) + margin), margin, 0);
            // Both avatars also bob up by half the margin and tilt 30 degrees in opposite
            // directions before returning to rest.
            ObjectAnimator otMyY = ObjectAnimator.ofFloat(imgMyHead, View.TRANSLATION_Y, 0, -(margin / 2), 0);
            ObjectAnimator otOtherY = ObjectAnimator.ofFloat(imgOtherHead, View.TRANSLATION_Y, 0, -(margin / 2), 0);

            ObjectAnimator oaMy = ObjectAnimator.ofFloat(imgMyHead, View.ALPHA, 0.8f, 1.0f);
            ObjectAnimator oaOther = ObjectAnimator.ofFloat(imgOtherHead, View.ALPHA, 0.8f, 1.0f);

            ObjectAnimator orMy = ObjectAnimator.ofFloat(imgMyHead, View.ROTATION, 0, -30, 0);
            ObjectAnimator orOther = ObjectAnimator.ofFloat(imgOtherHead, View.ROTATION, 0, 30, 0);
            Interpolator interpolator = new AnticipateOvershootInterpolator();
            asStart = new AnimatorSet();
            // The two play groups have no before/after link, so all nine animators start together
            // and share the 1500 ms duration and the anticipate-overshoot interpolator.
            asStart.play(otMy).with(otOther).with(oaMy).with(oaOther).with(otStar);
            asStart.play(otMyY).with(otOtherY).with(orMy).with(orOther);
            asStart.setDuration(1500);
            asStart.setInterpolator(interpolator);
        }
    }

    private void initShowAnim() {
        if (null == asShowBtn) {
            Interpolator interpolator = new AnticipateOvershootInterpolator();
            asShowBtn = new AnimatorSet();
            asShowBtn.setDuration(800);
            asShowBtn.setInterpolator(interpolator);

            // Distance is the screen width less 55 dp; send slides in from the left, continue and
            // chat from the right.
            int dis = DensityUtils.SCREEN_WIDTH_PIXELS - DensityUtils.dip2px(55);
            ObjectAnimator otSend = ObjectAnimator.ofFloat(btnSendMsg, View.TRANSLATION_X, -dis, 0);
            ObjectAnimator otContinue = ObjectAnimator.ofFloat(btnContinu, View.TRANSLATION_X, dis, 0);
            ObjectAnimator otChat = ObjectAnimator.ofFloat(vChat, View.TRANSLATION_X, dis, 0);
            asShowBtn.play(otSend).with(otContinue).with(otChat);
            asShowBtn.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reasserts visibility at the end; the handler has already made the buttons
                    // visible before starting this set.
                    hideButton(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    private void initHideAnim() {
        // Same distance as the show animation, used in reverse so each button leaves on the side
        // it came from.
        int dis = DensityUtils.SCREEN_WIDTH_PIXELS - DensityUtils.dip2px(55);
        if (null == asHideBtn) {
            Interpolator interpolator = new OvershootInterpolator();
            asHideBtn = new AnimatorSet();
            asHideBtn.setDuration(800);
            asHideBtn.setInterpolator(interpolator);

            ObjectAnimator otSend = ObjectAnimator.ofFloat(btnSendMsg, View.TRANSLATION_X, 0, -dis);
            ObjectAnimator otContinue = ObjectAnimator.ofFloat(btnContinu, View.TRANSLATION_X, 0, dis);
            ObjectAnimator otChat = ObjectAnimator.ofFloat(vChat, View.TRANSLATION_X, 0, dis);

            // One pair of holders drives both avatar scale animators, shrinking each from full
            // size to zero.
            PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f);
            PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);
            ObjectAnimator myHeadScale = ObjectAnimator.ofPropertyValuesHolder(imgMyHead, holderX, holderY);
            ObjectAnimator otherHeadScale = ObjectAnimator.ofPropertyValuesHolder(imgOtherHead, holderX, holderY);
            // While shrinking, each avatar slides toward the middle by half of 125 dp plus margin.
            ObjectAnimator myHeadSlide = ObjectAnimator.ofFloat(imgMyHead, View.TRANSLATION_X, 0, DensityUtils.dip2px(125) / 2 + margin);
            ObjectAnimator otherHeadSlide = ObjectAnimator.ofFloat(imgOtherHead, View.TRANSLATION_X, 0, -(DensityUtils.dip2px(125) / 2 + margin));

            // All seven animators run together for 800 ms with an overshoot interpolator.
            asHideBtn.play(otSend).with(otContinue).with(otChat).with(myHeadScale).with(otherHeadScale).with(myHeadSlide).with(otherHeadSlide);
        }
    }

    private void initStartAnim2() {

    }

    private void initShowAnim2() {

    }

    private void initHideAnim2() {

    }

    /**
     * Optional receiver for the greet action; when null, the chat action just closes the dialog.
     */
    private OnGreetListener mGreetListener;

    public void setOnGreetListener(OnGreetListener listener) {
        mGreetListener = listener;
    }

    /**
     * Receives the other user's oid when the exit animation for a greet ends.
     */
    public interface OnGreetListener {
        public void onGreet(String userId);
    }
}
