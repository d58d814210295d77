/*
 * First registration step: takes a mobile number, checks it, asks the server to send a code, and
 * then opens SetPasswdActivity with the number. A "phone" extra can prefill the field. While the
 * request runs, the loading dialog shows and the next button is disabled; SendCodeCallback undoes
 * both on success and on failure.
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.utils.LengthInputFilter;
import com.brivivan.miao.utils.ViewUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private ImageView backButton;
    private EditText mobileInput;

    TextView nextText;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newregister);

        phone = getIntent().getStringExtra("phone");

        mobileInput = (EditText) findViewById(R.id.mobile);
        // Prefills only a non-empty number, so the field keeps its layout hint otherwise.
        if (phone != null && !"".equals(phone)) {
            mobileInput.setText(phone);
        }
        // The input runs through LengthInputFilter with 11 as its limit.
        mobileInput.setFilters(new InputFilter[] { new LengthInputFilter(11) });

        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        nextText = (TextView) findViewById(R.id.next);
        nextText.setVisibility(View.VISIBLE);
        nextText.setText("下一步");

        titleText.setText("加入秒见");

        backButton.setOnClickListener(this);
        nextText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Hides the keyboard before finishing so it does not stay open over the previous
                // screen.
                ViewUtils.hideKeyboard(this, view);
                finish();
                break;
            case R.id.next:
                String mobile = mobileInput.getText().toString();

                // An empty or invalid number shows a toast and sends no request.
                if (mobile != null && !"".equals(mobile) && ViewUtils.isValidPhone(mobile)) {
                    showLoading(true, "");
                    // Disabled so repeated taps cannot send more codes while one request is
                    // pending.
                    nextText.setEnabled(false);
                    ViewUtils.sendCode(this, mobile, new SendCodeCallback(this, mobile));
                } else
                    ViewUtils.showToast("输入正确的手机格式");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /** A code was sent: the next step takes it with the number (a code in the reply prefills it). */
    static class SendCodeCallback implements com.brivivan.miao.utils.ResponseCallback {
        private final RegisterActivity activity;
        private final String mobile;

        SendCodeCallback(RegisterActivity activity, String mobile) {
            this.activity = activity;
            this.mobile = mobile;
        }

        @Override
        public void onCompleted(com.brivivan.miao.bean.http.receiver.HttpBaseResponse response, String... args) {
            // Both callback paths hide the loading dialog and re-enable next, so the button never
            // stays stuck.
            activity.showLoading(false, null);
            activity.nextText.setEnabled(true);
            android.content.Intent intent = new android.content.Intent(activity, SetPasswdActivity.class);
            intent.putExtra("mobile", mobile);
            // A code is passed on only when the reply is a RegCodeResponse with data; otherwise
            // SetPasswdActivity receives just the mobile number.
            if (response instanceof com.brivivan.miao.bean.http.receiver.RegCodeResponse
                    && ((com.brivivan.miao.bean.http.receiver.RegCodeResponse) response).getData() != null) {
                intent.putExtra("code", ((com.brivivan.miao.bean.http.receiver.RegCodeResponse) response).getData().getCode());
            }
            // This activity is not finished, so back from the next step returns to the number
            // entry.
            activity.startActivity(intent);
        }

        @Override
        public void onFailed(String error) {
            // On failure the user stays here with the number still in the field and can tap next
            // again.
            activity.showLoading(false, null);
            activity.nextText.setEnabled(true);
        }
    }
}
