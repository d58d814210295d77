/*
 * A screen that looks up a user by phone number and then submits that user's id. isPhone decides
 * what the OK button does. In the phone step, OK validates the typed number, shows only a progress
 * bar and requests the user info. A FreedomUserInfo with status 1 fills the user panel, stores the
 * uid in oid and sets isPhone false, so the next OK sends oid instead. The delete icon returns to
 * the phone step. onSuccess and onFailure pick their handling by comparing the request URL with
 * Urls.FREEDOM_PHONE or Urls.SET_USER_POWER.
 */
package com.brivivan.miao.ui.home;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivan.lib.view.roundedimageview.RoundedImageView;
import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.FreedomUserInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.widget.SuperEditText;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.PictureUtil;
import com.brivivan.miao.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class FreedomActivtiy extends BaseActivity {

    /**
     * True while the phone-entry step is shown. It becomes false only after a lookup succeeds, and
     * the delete icon sets it back to true.
     */
    private boolean isPhone = true;

    private LinearLayout layoutContet, layoutPhone, layoutUserInfo;
    private Button btnOK;
    /**
     * The looked-up user's uid. It starts empty and is sent by the second OK press; the delete
     * icon leaves it as is, but isPhone keeps it from being sent until a new lookup succeeds.
     */
    private String oid = "";
    private TextView tvName;
    private RoundedImageView imgHead;
    private ImageView imgDelete;
    private SuperEditText edtPhoneNum;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freedom);
        initView();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        Button right = (Button) getView(R.id.right);
        PictureUtil.setAlphaSelector(this, findViewById(R.id.back), R.mipmap.back_press_normal);
        PictureUtil.setAlphaSelector(this, right, R.mipmap.freedom_more_icon, 2);
        // The right title button gets an icon but no text and stays INVISIBLE, so it keeps its
        // space in the bar but is neither shown nor clickable.
        right.setText("");
        right.setVisibility(View.INVISIBLE);
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(R.string.freedom_title);
        layoutContet = (LinearLayout) getView(R.id.freedom_content_layout);
        layoutPhone = (LinearLayout) getView(R.id.freedom_phone_layout);
        layoutUserInfo = (LinearLayout) getView(R.id.freedom_userinfo_layout);
        btnOK = (Button) getView(R.id.freedom_ok_btn);
        tvName = (TextView) getView(R.id.freedom_name_age_tv);
        imgHead = (RoundedImageView) getView(R.id.freedom_head_img);
        imgDelete = (ImageView) getView(R.id.freedom_delete_img);
        edtPhoneNum = (SuperEditText) getView(R.id.freedom_edtPhoneNum);
        progressBar = (ProgressBar) getView(R.id.freedom_progressBar);
        edtPhoneNum.setTextHint("输入手机号码");
        // Input is capped at 11 characters with a phone keypad; the format check itself only runs
        // when OK is pressed.
        edtPhoneNum.setMaxLength(11);
        edtPhoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
        imgDelete.setClickable(true);
        imgDelete.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.freedom_ok_btn) {
            if (isPhone) {
                // With empty input the error shows and no request is sent, so isPhone stays true.
                if (TextUtils.isEmpty(edtPhoneNum.getText())) {
                    edtPhoneNum.showError(R.string.input_phone_hint);
                } else {
                    String phone = edtPhoneNum.getText().toString().trim();
                    // A number rejected by FuncUtils.match shows the phone-format error and
                    // returns before any panel is hidden or any request is sent.
                    if (!FuncUtils.match(null, phone)) {
                        edtPhoneNum.showError(R.string.register_err_phone);
                        return;
                    }
                    // All three panels are hidden while the lookup runs; onSuccess or onFailure
                    // must restore a layout, or only the progress bar remains.
                    progressBar.setVisibility(View.VISIBLE);
                    layoutPhone.setVisibility(View.GONE);
                    layoutContet.setVisibility(View.GONE);
                    layoutUserInfo.setVisibility(View.GONE);
                    AppApis.getFreedomUserInfo(phone, this);
                }


            } else {
                // Second step: submit the stored uid. The layout is left unchanged here, and the
                // reply is handled in onSuccess or onFailure.
                AppApis.setFreedomPhone(oid, this);
            }
        } else if (v.getId() == R.id.freedom_delete_img) {
            // Back to the phone step: the entry panel returns, the user panel is hidden and
            // emptied, and isPhone is reset so the next OK does a fresh lookup. The typed number
            // is kept in the field.
            layoutContet.setVisibility(View.VISIBLE);
            layoutPhone.setVisibility(View.VISIBLE);
            layoutUserInfo.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            tvName.setText(null);
            imgHead.setImageResource(0);
            isPhone = true;
        } else if (v.getId() == R.id.back)
            finish();
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        switch (url) {
            case Urls.FREEDOM_PHONE:
                // Only a non-empty FreedomUserInfo is used; any other object is handled as a
                // failed fetch and restores the phone step.
                if (!FuncUtils.isEmpty(obj) && obj instanceof FreedomUserInfo) {
                    FreedomUserInfo userInfo = (FreedomUserInfo) obj;
                    // Status 1 means a user was found: the user panel replaces the phone panel and
                    // OK switches to submitting. For example, nickname "Mimi" and age 25 show as
                    // "Mimi  25", with two spaces between them.
                    if (userInfo.getStatus() == 1) {
                        layoutContet.setVisibility(View.VISIBLE);
                        layoutPhone.setVisibility(View.GONE);
                        layoutUserInfo.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        isPhone = false;
                        oid = userInfo.getUid();
                        tvName.setText(userInfo.getNickname() + "  " + userInfo.getAge());
                        ImageLoader.getInstance().displayImage(userInfo.getHead(), imgHead);
                    } else {
                        layoutContet.setVisibility(View.VISIBLE);
                        layoutPhone.setVisibility(View.VISIBLE);
                        layoutUserInfo.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        T.showLong(userInfo.getError());
                        return;
                    }
                } else {
                    layoutContet.setVisibility(View.VISIBLE);
                    layoutPhone.setVisibility(View.VISIBLE);
                    layoutUserInfo.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    T.show(R.string.get_data_fail);
                    return;
                }

                break;

            case Urls.SET_USER_POWER:
                try {
                    // The reply is read as JSON text with an integer status and, when the call is
                    // refused, an error string. A missing key throws JSONException, which falls to
                    // the generic fetch-failure toast.
                    JSONObject jb = new JSONObject((String) obj);
                    int status = jb.getInt("status");

                    // Status 1 shows the success toast and closes the screen; any other status
                    // stays on this screen and shows the server's error.
                    if (1 == status) {
                        T.show("您已成功邀请");
                        finish();
                    } else T.show(jb.getString("error"));
                } catch (JSONException e) {
                    T.show(R.string.get_data_fail);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int code, String url, String content) {
        super.onFailure(code, url, content);
        // Only the lookup hid the panels, so only its failure needs the phone step restored. Every
        // failure, whatever the URL, ends with the same fetch-failure toast after the switch.
        switch (url) {
            case Urls.FREEDOM_PHONE:
                layoutContet.setVisibility(View.VISIBLE);
                layoutPhone.setVisibility(View.VISIBLE);
                layoutUserInfo.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case Urls.SET_USER_POWER:
                break;
            default:
                break;
        }
        T.show(R.string.get_data_fail);
    }
}
