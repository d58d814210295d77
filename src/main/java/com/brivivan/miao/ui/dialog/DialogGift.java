/*
 * Shows one gift card in either a sending or a receiving mode, chosen by the constructor's type,
 * and reports the send or thanks tap through OnSendListener. After initView binds the views, a
 * caller passes a status, the gift and display text to initUI, which routes to initSend or
 * initRecv. Both store the gift in mInfo, load its images and icon, then show or hide views for
 * that status. onClick later reads mInfo and the description TextView, so initUI must run before
 * any click. setCharisma fills the charisma line only in receive mode.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.GiftInfo;
import com.brivivan.miao.utils.FuncUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * 赠送礼物的dialog
 */
public class DialogGift extends BaseDialog {

    /**
     * 发送礼物--未领取
     */
    public static final int DIALOG_GIFT_STATUS_NOT_RECEIVE = 0;
    /**
     * 发送礼物--已领取
     */
    public static final int DIALOG_GIFT_STATUS_HAS_RECEIVE = 1;
    /**
     * 发送礼物--已过期
     */
    public static final int DIALOG_GIFT_STATUS_TIME_OUT = 2;
    /**
     * 领取礼物
     */
    public static final int DIALOG_GIFT_STATUS_RECEIVE_ING = 3;
    /**
     * 发送中
     */
    public static final int DIALOG_GIFT_STATUS_SEND_ING = 4;

    /**
     * 发送礼物
     */
    public static final int DIALOG_TYPE_SEND = 1;
    /**
     * 接收礼物
     */
    public static final int DIALOG_TYPE_RECEIVE = 2;

    private SimpleDraweeView ivBg;
    private SimpleDraweeView ivIcon;
    private SimpleDraweeView ivPic;
    private ImageView ivChange;
    private TextView tvGiftDes;
    private TextView tvCharisma;
    private TextView tvCharismaDes;
    private TextView tvSend;
    private FrameLayout root;
    private TextView giftStatus;
    /**
     * Fixed at construction. DIALOG_TYPE_SEND selects the sending behaviour, and initUI and
     * onClick treat any other value as receiving.
     */
    private int mDialogType;
    /**
     * Four localized thank-you lines resolved once in the constructor; onClick picks one at random
     * in receive mode.
     */
    private String[] thanks;
    private RelativeLayout giftStatusLayout;
    /**
     * Set by initUI through setImages and read by onClick, so it has to be set before the dialog
     * is clicked.
     */
    private GiftInfo mInfo;
    private OnSendListener mListener;

    public DialogGift(Context context, int type) {
        super(context);
        mDialogType = type;
        thanks = new String[]{
                context.getString(R.string.gift_thanks1),
                context.getString(R.string.gift_thanks2),
                context.getString(R.string.gift_thanks3),
                context.getString(R.string.gift_thanks4),
        };
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_gift);
        // A tap outside or the back key cancels this dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mWidthScale = 0.9f;
    }

    @Override
    protected void initView() {
        ivBg = (SimpleDraweeView) getView(R.id.iv_dialog_gift_bg);
        ivIcon = (SimpleDraweeView) getView(R.id.iv_dialog_gift_icon);
        ivPic = (SimpleDraweeView) getView(R.id.iv_dialog_gift_pic);
        tvGiftDes = (TextView) getView(R.id.tv_dialog_gift_des);
        tvCharisma = (TextView) getView(R.id.tv_dialog_gift_charisma);
        tvCharismaDes = (TextView) getView(R.id.tv_dialog_gift_charisma_des);
        root = (FrameLayout) getView(R.id.root);
        ivChange = (ImageView) getView(R.id.iv_change_des);
        // The dialog itself handles clicks on the change icon and on the send button; onClick
        // tells them apart by view id.
        ivChange.setOnClickListener(this);
        tvSend = (TextView) getView(R.id.tv_dialog_gift_send_gift);
        tvSend.setOnClickListener(this);
        giftStatus = (TextView) getView(R.id.tv_dialog_gift_status);
        giftStatusLayout = (RelativeLayout) getView(R.id.tv_dialog_gift_status_layout);
    }

    /**
     * Needs initView to have run, since every branch writes to the bound views. des, icon and name
     * feed the description, the avatar URI and the placeholder in the status strings.
     */
    public void initUI(int status, GiftInfo info, String des, String icon, String name) {
        if (mDialogType == DIALOG_TYPE_SEND) {
            initSend(status, info, des, icon,name);
        } else {
            initRecv(status, info, des, icon, name);
        }
    }

    private void initSend(int status, GiftInfo giftInfo, String des, String icon, String name) {
        mInfo = giftInfo;
        setImages(giftInfo);
        setIcon(icon);
        // DIALOG_GIFT_STATUS_RECEIVE_ING is not handled here. It falls to default and leaves
        // visibility as the layout or an earlier call left it.
        switch (status) {
            case DIALOG_GIFT_STATUS_NOT_RECEIVE:
                ivChange.setVisibility(View.GONE);
                tvCharisma.setVisibility(View.GONE);
                tvCharismaDes.setVisibility(View.GONE);
                tvSend.setVisibility(View.GONE);
                giftStatusLayout.setVisibility(View.VISIBLE);
                // name fills the format placeholder; the time-out case below uses a plain string
                // resource without the name.
                giftStatus.setText(String.format(context.getResources().getString(R.string.gift_send_not_recv), name));
                setGiftDes(des);
                break;
            case DIALOG_GIFT_STATUS_HAS_RECEIVE:
                ivChange.setVisibility(View.GONE);
                tvCharisma.setVisibility(View.GONE);
                tvCharismaDes.setVisibility(View.GONE);
                tvSend.setVisibility(View.GONE);
                giftStatusLayout.setVisibility(View.VISIBLE);
                giftStatus.setText(String.format(context.getResources().getString(R.string.gift_send_recv), name));
                setGiftDes(des);
                break;
            case DIALOG_GIFT_STATUS_TIME_OUT:
                ivChange.setVisibility(View.GONE);
                tvCharisma.setVisibility(View.GONE);
                tvCharismaDes.setVisibility(View.GONE);
                tvSend.setVisibility(View.GONE);
                giftStatusLayout.setVisibility(View.VISIBLE);
                giftStatus.setText(R.string.gift_send_time_out);
                setGiftDes(des);
                break;
            // Only the composing state shows the change icon and the send button, and it starts
            // from the gift's own guide words instead of des.
            case DIALOG_GIFT_STATUS_SEND_ING:
                ivChange.setVisibility(View.VISIBLE);
                tvCharisma.setVisibility(View.GONE);
                tvCharismaDes.setVisibility(View.GONE);
                giftStatusLayout.setVisibility(View.GONE);
                tvSend.setVisibility(View.VISIBLE);
                tvSend.setText(R.string.dialog_gift_send);
                setGiftDes(giftInfo.getGuide_words());
                break;
            default:
                break;
        }
    }

    private void initRecv(int status, GiftInfo giftInfo, String des, String icon, String name) {
        mInfo = giftInfo;
        setImages(giftInfo);
        setIcon(icon);
        // Receive mode handles only received, timed out and receiving. NOT_RECEIVE and SEND_ING
        // fall to default and change no visibility.
        switch (status) {
            case DIALOG_GIFT_STATUS_HAS_RECEIVE:
                ivChange.setVisibility(View.GONE);
                tvCharisma.setVisibility(View.VISIBLE);
                tvCharismaDes.setVisibility(View.GONE);
                tvSend.setVisibility(View.GONE);
                giftStatusLayout.setVisibility(View.VISIBLE);
                giftStatus.setText(String.format(context.getResources().getString(R.string.gift_rec), name));
                setGiftDes(des);
                break;
            case DIALOG_GIFT_STATUS_TIME_OUT:
                ivChange.setVisibility(View.GONE);
                tvCharisma.setVisibility(View.GONE);
                tvCharismaDes.setVisibility(View.GONE);
                tvSend.setVisibility(View.GONE);
                giftStatusLayout.setVisibility(View.VISIBLE);
                giftStatus.setText(String.format(context.getResources().getString(R.string.gift_rec_time_out), name));
                setGiftDes(des);
                break;
            // A pending receipt shows the charisma line and its description, plus the send button
            // relabeled as a thanks action.
            case DIALOG_GIFT_STATUS_RECEIVE_ING:
                ivChange.setVisibility(View.GONE);
                tvCharisma.setVisibility(View.VISIBLE);
                tvCharismaDes.setVisibility(View.VISIBLE);
                tvSend.setVisibility(View.VISIBLE);
                tvSend.setText(R.string.dialog_gift_thanks);
                giftStatusLayout.setVisibility(View.GONE);
                setGiftDes(des);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_change_des:
                // Re-applies the guide words so a new random pick can replace the shown
                // description; needs mInfo from initUI.
                setGiftDes(mInfo.getGuide_words());
                break;
            case R.id.tv_dialog_gift_send_gift:
                if (mListener != null) {
                    if (mDialogType == DIALOG_TYPE_SEND) {
                        // Send mode forwards whatever the description TextView currently shows, so
                        // a change-icon tap alters the text that is sent.
                        mListener.onClick(mDialogType, mInfo, tvGiftDes.getText().toString());
                    }else{
                        // Receive mode ignores the displayed text and sends one of the four thanks
                        // lines. nextInt(4) yields 0 to 3, and the generator is seeded with the
                        // current time on each click.
                        Random r = new Random(System.currentTimeMillis());
                        int index = r.nextInt(thanks.length);
                        String thanksStr = thanks[index];
                        mListener.onClick(mDialogType, mInfo, thanksStr);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setIcon(String icon) {
        // icon must not be null, since Uri.parse throws on null.
        ivIcon.setImageURI(Uri.parse(icon));
    }

    public void setCharisma(int charisma) {
        // Has no effect in send mode. For charisma 5 the text passed to
        // FuncUtils.getDialogGiftCharisma is "+5魅力".
        if (mDialogType == DIALOG_TYPE_RECEIVE)
            tvCharisma.setText(FuncUtils.getDialogGiftCharisma("+" + String.valueOf(charisma) + "魅力"));
    }

    private void setGiftDes(CharSequence text) {
        // A null text leaves the previous description in place rather than clearing it.
        if (text != null) {
            tvGiftDes.setText(text);
        }
    }

    private void setImages(GiftInfo info) {
        mInfo = info;
        ivBg.setImageURI(Uri.parse(info.getBackground()));
        ivPic.setImageURI(Uri.parse(info.getPreview()));
        // The root background must be a GradientDrawable from the layout, or this cast throws
        // ClassCastException; its fill is recolored in place.
        GradientDrawable myGrad = (GradientDrawable) root.getBackground();
        // The gift's color code gets an ff prefix before conversion, for example 336699 becomes
        // ff336699.
        String colorStr = "ff" + info.getBackground_color(); // 颜色码
        int color = FuncUtils.HexStrToRGB(colorStr);
        myGrad.setColor(color);
    }

    private void setGiftDes(ArrayList<String> des) {
        // A null or empty list is ignored and the current text stays. Otherwise the index runs
        // from 0 to size minus 1, so a list of three entries gives 0, 1 or 2.
        if (des != null && des.size() > 0) {
            int size = des == null ? 0 : des.size();
            Random r = new Random(System.currentTimeMillis());
            int index = r.nextInt(size);
            setGiftDes(des.get(index));
        }
    }

    public void setSendListener(OnSendListener listener) {
        mListener = listener;
    }

    /**
     * Receives the dialog type, the current gift and the text to send: the displayed description
     * in send mode, a thanks line in receive mode.
     */
    public interface OnSendListener {

        public void onClick(int type, GiftInfo info, String content);
    }

}
