/*
 * A compound view for one membership or goods option in a dialog. It inflates a layout with name,
 * description, diamond price and discount texts under a root view and forwards setters to them,
 * each guarded by a null check. setInfo is the main entry: it uses a TopUpInfo, the stored vip
 * value and the renew flag to decide whether the row shows at all, then fills the texts and, for
 * free items, the enabled state. getInfo returns the last info passed in, even when that info hid
 * the row.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.TopUpInfo;
import com.brivivan.miao.utils.SPUtils;

public class DialogVipItemView extends RelativeLayout {

    private TextView tvName;
    private TextView tvDes;
    private TextView tvDiamonds;
    private TextView tvDiscount;
    private View root;
    private TopUpInfo mInfo;

    public DialogVipItemView(Context context) {
        super(context);
        init(context);
    }

    public DialogVipItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DialogVipItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All constructors call this; attaching the inflated layout to this view lets findViewById
     * reach its children.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_dialog_vip_item, this, true);
        root = findViewById(R.id.rl_item_root);
        tvName = (TextView) findViewById(R.id.tv_item_name);
        tvDes = (TextView) findViewById(R.id.tv_item_des);
        tvDiamonds = (TextView) findViewById(R.id.tv_item_diamonds);
        tvDiscount = (TextView) findViewById(R.id.tv_item_discount);
    }

    public void setBg(int resId) {
        if (root != null) {
            root.setBackgroundResource(resId);
        }
    }

    public void setName(int resId) {
        if (tvName != null) {
            tvName.setText(resId);
        }
    }

    public void setName(CharSequence text) {
        if (tvName != null) {
            tvName.setText(text);
        }
    }

    public void setNameTextColor(int color) {
        if (tvName != null) {
            tvName.setTextColor(color);
        }
    }

    public void setDes(int resId) {
        if (tvDes != null) {
            tvDes.setText(resId);
        }
    }

    /**
     * Empty or null text hides the description instead of leaving a blank line, and non-empty text
     * makes it visible again, so a reused view recovers from an earlier empty value.
     */
    public void setDes(CharSequence text) {
        if (tvDes != null) {
            if (TextUtils.isEmpty(text)) {
                setDesVisibility(GONE);
            } else {
                setDesVisibility(VISIBLE);
                tvDes.setText(text);
            }
        }
    }

    public void setDesTextColor(int color) {
        if (tvDes != null) {
            tvDes.setTextColor(color);
        }
    }

    public void setDesVisibility(int visibility) {
        if (tvDes != null) {
            tvDes.setVisibility(visibility);
        }
    }

    public void setDiamonds(int resId) {
        if (tvDiamonds != null) {
            tvDiamonds.setText(resId);
        }
    }

    public void setDiamonds(CharSequence text) {
        if (tvDiamonds != null) {
            tvDiamonds.setText(text);
        }
    }

    public void setDiamondsTextColor(int color) {
        if (tvDiamonds != null) {
            tvDiamonds.setTextColor(color);
        }
    }

    public void setDiamondsEnable(boolean enabled) {
        if (tvDiamonds != null) {
            tvDiamonds.setEnabled(enabled);
        }
    }

    /**
     * Passing 0 as the id removes any left icon; the other three sides are always cleared.
     */
    public void setDiamondsDrawableLeft(int leftIconId) {
        if (tvDiamonds != null) {
            tvDiamonds.setCompoundDrawablesWithIntrinsicBounds(leftIconId, 0, 0, 0);
        }
    }

    public void setDiscount(int resId) {
        if (tvDiscount != null) {
            tvDiscount.setText(resId);
        }
    }

    /**
     * Uses the same rule as setDes: empty text hides the discount and any other text shows it.
     */
    public void setDiscount(CharSequence text) {
        if (tvDiscount != null) {
            if (TextUtils.isEmpty(text)) {
                setDiscountVisibility(GONE);
            } else {
                setDiscountVisibility(VISIBLE);
                tvDiscount.setText(text);
            }
        }
    }

    public void setDiscountTextColor(int color) {
        if (tvDiscount != null) {
            tvDiscount.setTextColor(color);
        }
    }

    public void setDiscountVisibility(int visibility) {
        if (tvDiscount != null) {
            tvDiscount.setVisibility(visibility);
        }
    }

    public void setInfo(TopUpInfo info, boolean renew) {
        // Stored before any check, so getInfo returns it even when the row ends up hidden.
        mInfo = info;
        if (info == null || TextUtils.isEmpty(info.getName())) {
            setVisibility(GONE);
            return;
        }
        // Items with goods_type 0 are hidden for users whose stored vip value is non-zero, unless
        // renew is true. For example, type 0 with vip 1 and renew false hides the row, while renew
        // true shows it.
        if (info.getGoods_type() == 0 && SPUtils.Impl.getVip() != 0 && !renew) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setName(info.getName());
        setDes(info.getDescribe());
        setDiscount(info.getDiscount());
        // goods_type 2 shows the free label with no diamond icon; every other type shows its
        // diamond count as text.
        if (info.getGoods_type() == 2) {
            setDiamondsDrawableLeft(0);
            setDiamonds(R.string.free);
            // When share_surplus_num is 0 or less, both the price text and the whole row are
            // disabled; a positive count leaves the enabled state as it was.
            if (info.getShare_surplus_num() <= 0) {
                setDiamondsEnable(false);
                setEnabled(false);
            }
        } else {
            setDiamonds(String.valueOf(info.getDiamond()));
        }
    }

    public TopUpInfo getInfo() {
        return mInfo;
    }
}
