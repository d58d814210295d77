/*
 * Shows the user's invite progress and lets them share an invite link to WeChat or QQ. onCreate
 * binds the views and requests invite data through AppApis. onSuccess fills in the texts, enables
 * or disables the button, stores the share url, title and description, and starts loading the
 * share picture in the background. Tapping the button opens a two-entry picker; the chosen
 * position maps onto share_display_list, and ShareAction sends the stored fields with whichever
 * image has loaded, falling back to a bundled picture.
 */
package com.brivivan.miao.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.ShareItem;
import com.brivivan.miao.entity.UserInviteInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.dialog.BaseDialog;
import com.brivivan.miao.ui.dialog.DialogShareSelect;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

public class InviteActivity extends BaseActivity {

    private TextView tvTips;

    private TextView tvNum;

    private TextView tvDes;

    private Button btnOK;

    private String shareUrl;

    private String shareDes;

    private String shareTitle;

    /**
     * Stays null until the background load in loadImage completes or fails, so share(SHARE_MEDIA)
     * must check it before use.
     */
    private UMImage image = null;

    /**
     * The order must match the items added in share(): picker position 0 is WeChat and 1 is QQ.
     */
    private SHARE_MEDIA[] share_display_list = {
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.QQ,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        initView();
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this != null) {
            try {
                // The share SDK needs the result forwarded to finish its own flow; if forwarding
                // throws, the screen is closed.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                share();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);

        dismissLoadingDialog();
        // Only USER_INVITE is handled and any other url is ignored, but the loading dialog is
        // dismissed beforehand in every case.
        switch (url) {
            case Urls.USER_INVITE:
                UserInviteInfo info = (UserInviteInfo) obj;
                // A status of 1 means the data is usable; any other status shows the server's
                // error text and leaves the views unchanged.
                if (info.getStatus() == 1) {
                    setInviteInfo(info);
                } else {
                    T.show(info.getError());
                }
                break;
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        dismissLoadingDialog();
    }

    private void initView() {
        getView(R.id.back).setOnClickListener(this);
        getView(R.id.right).setVisibility(View.INVISIBLE);
        ((TextView)getView(R.id.title)).setText(R.string.invite_title);

        tvTips = (TextView) getView(R.id.tv_freedom_tips);
        tvNum = (TextView) getView(R.id.tv_freedom_invite_num);
        tvDes = (TextView) getView(R.id.tv_freedom_des);
        btnOK = (Button) getView(R.id.btn_ok);
        btnOK.setOnClickListener(this);
    }

    private void getData() {
        showLoadingDialog();
        AppApis.userInvite(this);
    }

    private void setInviteInfo(UserInviteInfo info) {
        if (info != null) {
            tvTips.setText(getString(R.string.invite_tips, info.getGlory_grade_fullname(), info.getInvite_orth_glory_fullname()));
            // Renders the progress as invited over total, for example "3/5".
            tvNum.setText(info.getHave_invite_num() + "/" + info.getInvite_all_num());
            tvDes.setText(getString(R.string.invite_des, info.getMy_invite_glory_fullname()));
            // The button is disabled only on exact equality, so 5/5 disables it and 3/5 enables
            // it; a count above the total would leave it enabled.
            if (info.getInvite_all_num() == info.getHave_invite_num()) {
                btnOK.setEnabled(false);
            } else {
                btnOK.setEnabled(true);
            }

            shareUrl = info.getShare_url();
            shareDes = info.getShare_desc();
            shareTitle = info.getShare_title();
            // The share text fields are set at once, while the picture arrives later, so sharing
            // before the load finishes uses the default picture.
            loadImage(info.getShare_pic());
        }
    }

    private void loadImage(String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the bundled default is used, so a later share still has a picture.
                image = new UMImage(InviteActivity.this, PictureUtil.getBitmapFromResource(InviteActivity.this, R.mipmap.share_default_image));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                image = new UMImage(InviteActivity.this, loadedImage);
            }
        });
    }

    private void  share() {
        ArrayList<ShareItem> list = new ArrayList<>(4);
        list.add(new ShareItem(R.drawable.share_wx_selector, "微信好友"));
        list.add(new ShareItem(R.drawable.share_qq_selector, "QQ好友"));
        DialogShareSelect shareSelect = new DialogShareSelect(this);
        shareSelect.show();
        // The items are set after show(), once the dialog has been displayed.
        shareSelect.setInfo(list);
        shareSelect.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Positions outside 0 to 1, such as -1, are ignored, so no share starts.
                if (position >= 0 && position <= share_display_list.length - 1){
                    share(share_display_list[position]);
                }
            }
        });
    }

    private void  share(SHARE_MEDIA share_media){
        // A fresh default image is built on each share while image is still null.
        UMImage media = image != null ? image
                : new UMImage(this, PictureUtil.getBitmapFromResource(this, R.mipmap.share_default_image));
        new ShareAction(this).setPlatform(share_media)
                .withText(shareDes)
                .withTitle(shareTitle)
                .withTargetUrl(shareUrl)
                .withMedia(media)
                .share();
    }
}
