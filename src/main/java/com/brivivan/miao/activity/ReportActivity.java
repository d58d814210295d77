/*
 * Report form: the intent supplies the target uid, a type, an optional extent and the origin
 * screen. The user picks one of five reasons and may add a message, then submit posts them to
 * REPORT_URL. ReportCallback replaces this screen with ReportSuccessActivity on success, or
 * re-enables submit on failure. dispatchTouchEvent hides the keyboard when a touch lands outside
 * the focused text field.
 */
package com.brivivan.miao.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.utils.ActivityUtil;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.ViewUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class ReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    TextView nextText;
    private TextView titleText;
    private RelativeLayout sexItem;
    private RelativeLayout advertisementItem;
    private RelativeLayout insultItem;
    private RelativeLayout fakeItem;
    private RelativeLayout otherItem;
    private EditText msgEdit;

    private String objUid;
    /**
     * Stays at -1 until a row is tapped; the codes sent are 0, 1, 2, 5 and 4 for the five rows in
     * layout order.
     */
    private int reason = -1;
    /**
     * Defaults to 0 when the extra is missing; only type 2 also sends extent.
     */
    private int type = 0;
    private String extent = "";
    private String reportFrom;

    /**
     * Submit checks this flag rather than reason, and every row tap sets it before reason could
     * still be -1.
     */
    private boolean reasonSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        objUid = getIntent().getStringExtra("obj_uid");
        type = getIntent().getIntExtra("type", 0);
        extent = getIntent().getStringExtra("extent");
        reportFrom = getIntent().getStringExtra("FROM");
        setContentView(R.layout.activity_report);

        backButton = (ImageView) findViewById(R.id.back);
        nextText = (TextView) findViewById(R.id.next);

        titleText = (TextView) findViewById(R.id.title);
        sexItem = (RelativeLayout) findViewById(R.id.sex_item);
        advertisementItem = (RelativeLayout) findViewById(R.id.advertisement_item);
        insultItem = (RelativeLayout) findViewById(R.id.insult_item);
        fakeItem = (RelativeLayout) findViewById(R.id.fake_item);
        otherItem = (RelativeLayout) findViewById(R.id.other_item);
        msgEdit = (EditText) findViewById(R.id.msg_edittext);
        
        // Reports coming from "cike" hide the fake row, so reason code 5 cannot be chosen there.
        if (reportFrom != null && reportFrom.equals("cike")){
        	fakeItem.setVisibility(View.GONE);
        }

        titleText.setText("举报");
        nextText.setText("提交");

        backButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        advertisementItem.setOnClickListener(this);
        insultItem.setOnClickListener(this);
        fakeItem.setOnClickListener(this);
        otherItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
                break;
            case R.id.sex_item:
                reason = 0;
                selectReason(0);
                break;
            case R.id.advertisement_item:
                reason = 1;
                selectReason(1);
                break;
            case R.id.insult_item:
                reason = 2;
                selectReason(2);
                break;
            case R.id.fake_item:
                // The fake row sends server code 5 but uses checkmark index 3, so the code and the
                // index differ only for this row.
                reason = 5;
                selectReason(3);
                break;
            case R.id.other_item:
                reason = 4;
                selectReason(4);
                break;
            case R.id.next:

                // Without a picked reason, a toast asks for one and no request is made.
                if (!reasonSelected) {
                    getApplicationContext();
					ViewUtils.showToast("填写一下举报类型吧");
                    break;
                }

                ActivityUtil.hideKeyboard(this);

                // Submit stays disabled until failure; on success the activity finishes instead.
                nextText.setEnabled(false);
                showLoading(true, "请稍后...");
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("reason", String.valueOf(reason));
                paramsMap.put("type", type + "");
                // extent goes only with type 2, so other types send the four remaining fields.
                if (type == 2) {
                    paramsMap.put("extent", extent);
                }
                // "obj" carries the free-text message, which may be empty, and "obj_uid" carries
                // the reported user.
                paramsMap.put("obj", msgEdit.getText().toString());
                paramsMap.put("obj_uid", objUid);

                HttpClient.post(this, ApiUrls.REPORT_URL, new RequestParams(paramsMap), new ReportCallback(this, HttpBaseResponse.class));

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    /**
     * Shows the checkmark for the given index (0 to 4) and hides the other four; any other index
     * only sets reasonSelected.
     */
    private void selectReason(int reason) {
        reasonSelected = true;
        if (reason == 0) {
            findViewById(R.id.sex_imageview).setVisibility(View.VISIBLE);
            findViewById(R.id.advertisement_imageview).setVisibility(View.GONE);
            findViewById(R.id.insult_imageview).setVisibility(View.GONE);
            findViewById(R.id.fake_imageview).setVisibility(View.GONE);
            findViewById(R.id.ohter_imageview).setVisibility(View.GONE);
        } else if (reason == 1) {
            findViewById(R.id.sex_imageview).setVisibility(View.GONE);
            findViewById(R.id.advertisement_imageview).setVisibility(View.VISIBLE);
            findViewById(R.id.insult_imageview).setVisibility(View.GONE);
            findViewById(R.id.fake_imageview).setVisibility(View.GONE);
            findViewById(R.id.ohter_imageview).setVisibility(View.GONE);
        } else if (reason == 2) {
            findViewById(R.id.sex_imageview).setVisibility(View.GONE);
            findViewById(R.id.advertisement_imageview).setVisibility(View.GONE);
            findViewById(R.id.insult_imageview).setVisibility(View.VISIBLE);
            findViewById(R.id.fake_imageview).setVisibility(View.GONE);
            findViewById(R.id.ohter_imageview).setVisibility(View.GONE);
        } else if (reason == 3) {
            findViewById(R.id.sex_imageview).setVisibility(View.GONE);
            findViewById(R.id.advertisement_imageview).setVisibility(View.GONE);
            findViewById(R.id.insult_imageview).setVisibility(View.GONE);
            findViewById(R.id.fake_imageview).setVisibility(View.VISIBLE);
            findViewById(R.id.ohter_imageview).setVisibility(View.GONE);
        } else if (reason == 4) {
            findViewById(R.id.sex_imageview).setVisibility(View.GONE);
            findViewById(R.id.advertisement_imageview).setVisibility(View.GONE);
            findViewById(R.id.insult_imageview).setVisibility(View.GONE);
            findViewById(R.id.fake_imageview).setVisibility(View.GONE);
            findViewById(R.id.ohter_imageview).setVisibility(View.VISIBLE);
        }

    }

    /**
     * On ACTION_DOWN, the focused EditText's window rectangle is checked, and a touch outside it
     * hides the keyboard before normal dispatch continues. For example, a field at left 40 and top
     * 300 that is 600 by 100 covers x 40 to 640 and y 300 to 400, so a touch at (50, 450) hides
     * the keyboard. The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean shouldHideInput = false;
            if (v != null && v instanceof EditText) {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int bottom = v.getHeight() + top;
                int right = v.getWidth() + left;
                // hide the keyboard only when the touch lands outside the focused EditText
                shouldHideInput = !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
            }
            if (shouldHideInput) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions follow Activity's default path: the window gets the event first, and
        // onTouchEvent runs only if no view consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /** The report is taken: the confirmation screen replaces this one. */
    static class ReportCallback extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
        private final ReportActivity activity;

        ReportCallback(ReportActivity activity, Class cls) {
            super(cls);
            this.activity = activity;
        }

        @Override
        public void onSuccess(HttpBaseResponse response) {
            // Finishing after the success screen starts keeps the filled form off the back stack.
            activity.showLoading(false, null);
            activity.startActivity(new android.content.Intent(activity, ReportSuccessActivity.class));
            activity.finish();
        }

        @Override
        public void onFailure(String errorMsg) {
            // On failure the form keeps its input, and submit is enabled again for a retry.
            activity.showLoading(false, null);
            activity.nextText.setEnabled(true);
        }
    }
}
