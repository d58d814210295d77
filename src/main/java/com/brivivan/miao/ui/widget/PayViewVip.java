/*
 * A price-option row that shows either a top-up plan or a diamond bundle. Each constructor calls
 * init, which inflates the layout into this view and caches its child views, and every setter then
 * writes to those cached views. The top-up overload of setInfo shows a per-unit average and an
 * optional recommended label, then marks the row selected. The diamond overload hides the label
 * and shows a bonus count with a diamond icon instead of the average.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.DiamondInfo;
import com.brivivan.miao.entity.TopUpInfo;
import com.brivivan.miao.ui.widget.labelview.LabelTextView;

public class PayViewVip extends RelativeLayout {

    private TextView tvName;
    private TextView tvMoney;
    private TextView tvDailyAverageDes;
    private TextView tvDailyAverage;
    private LabelTextView labelView;

    public PayViewVip(Context context) {
        super(context);
        init(context);
    }

    public PayViewVip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayViewVip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.view_pay_vip_layout, this, true);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvDailyAverageDes = (TextView) findViewById(R.id.tv_daily_average_des);
        tvDailyAverage = (TextView) findViewById(R.id.tv_daily_average);
        labelView = (LabelTextView) findViewById(R.id.label_view);
    }

    public void setInfo(TopUpInfo info) {
        if (info != null) {
            tvName.setText(info.getName());
            tvMoney.setText("¥" + info.getPrice());
            // The price divided by get_results is the value passed to the app_money format string;
            // for example, a price of 30 with a get_results of 30 gives 1.
            float avg = info.getPrice() / info.getGet_results();
            tvDailyAverage.setText(getContext().getString(R.string
                    .app_money, avg));
            // A recommended value of 0 hides the label; any other value shows it with fixed text.
            if (info.getRecommended() == 0) {
                labelView.setVisibility(View.GONE);
            } else {
                labelView.setVisibility(View.VISIBLE);
                labelView.setLabelText("推荐");
            }
            // setSelected changes the selected state that state-list colors or drawables of these
            // texts react to.
            setSelect(true);
        }
    }

    public void setInfo(DiamondInfo info) {
        if (info != null) {
            labelView.setVisibility(View.GONE);
            tvName.setText(info.getName());
            tvName.setCompoundDrawablesWithIntrinsicBounds(R.mipmap
                    .icon_diamond, 0, 0, 0);
            tvName.setSelected(true);
            tvMoney.setText("¥" + info.getPrice());
            tvMoney.setSelected(true);
            int count;
            // An is_first of 1 takes the first-purchase bonus; any other value takes the regular
            // bonus.
            if (info.getIs_first() == 1) {
                count = info.getGive_first();
            } else {
                count = info.getAmount_give();
            }

            // A bonus of 0 hides both the description and the count.
            if (count == 0) {
                tvDailyAverageDes.setVisibility(View.GONE);
                tvDailyAverage.setVisibility(View.GONE);
            } else {
                tvDailyAverageDes.setText("多送");
                tvDailyAverage.setText(String.valueOf(count));
                tvDailyAverage.setCompoundDrawablesWithIntrinsicBounds(R
                        .mipmap.icon_diamond, 0, 0, 0);
            }
        }
    }

    /**
     * Only the name, money and average texts change; the average description keeps its state.
     */
    public void setSelect(boolean select) {
        tvName.setSelected(select);
        tvMoney.setSelected(select);
        tvDailyAverage.setSelected(select);
    }
}
