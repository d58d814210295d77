/*
 * Shows one top-up plan from a TopUpInfo as a row, with name, price, a per-unit average, an
 * optional recommendation label and privilege text, and an optional discount line. init inflates
 * the layout into this view and finds its children; setInfo fills them, and setSelect and
 * setDividerVisibility change only selection and the divider.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.TopUpInfo;
import com.brivivan.miao.ui.widget.labelview.LabelTextView;

public class VipLevelView extends RelativeLayout {
    private TextView tvName, tvMoney, tvGift, tvDailyAverage, tvPrivilege;
    private CheckBox cbCheckBox;
    private LabelTextView lableView;
    private View vDivider;

    public VipLevelView(Context context) {
        super(context);
        init(context);
    }

    public VipLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_vip_level_layout, this, true);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvGift = (TextView) findViewById(R.id.tv_gift);
        tvDailyAverage = (TextView) findViewById(R.id.tv_daily_average);
        tvPrivilege = (TextView) findViewById(R.id.tv_privilege);
        cbCheckBox = (CheckBox) findViewById(R.id.cb_checkbox);
        lableView = (LabelTextView) findViewById(R.id.label_view);
        vDivider = findViewById(R.id.v_divider_h);
    }

    /**
     * A null info is ignored, so the row keeps whatever it showed before.
     */
    public void setInfo(final TopUpInfo info) {
        if (info != null) {
            tvName.setText(info.getName());
            tvMoney.setText("¥" + info.getPrice());
            // Price divided by getGet_results, e.g. price 30 and 30 results give 1, shown through
            // the app_money format string.
            float dailyAverage = info.getPrice() / info.getGet_results();
            tvDailyAverage.setText(getContext().getString(R.string.app_money, dailyAverage));
            // Recommended 0 hides both the label and the privilege text; any other value shows
            // them, with the label set to "推荐".
            if (info.getRecommended() == 0) {
                lableView.setVisibility(GONE);
                tvPrivilege.setVisibility(GONE);
            } else {
                lableView.setVisibility(VISIBLE);
                lableView.setLabelText("推荐");
                tvPrivilege.setVisibility(VISIBLE);
            }
            // TextUtils.isEmpty treats null and "" alike, so either hides the gift line.
            if (TextUtils.isEmpty(info.getDiscount())) {
                tvGift.setVisibility(GONE);
            } else {
                tvGift.setVisibility(VISIBLE);
                tvGift.setText(info.getDiscount());
            }
        }
    }

    public void setDividerVisibility(int visibility) {
        vDivider.setVisibility(visibility);
    }

    /**
     * Selection drives the text views' selected state and the checkbox together, so styling and
     * the check mark agree.
     */
    public void setSelect(boolean select) {
        tvName.setSelected(select);
        tvMoney.setSelected(select);
        tvDailyAverage.setSelected(select);
        cbCheckBox.setChecked(select);
    }
}
