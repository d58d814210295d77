/*
 * Shows a purchase dialog in one of three modes chosen by the constructor's dialogType. It holds a
 * ViewPager of pages with a dot indicator, the stored diamond balance and up to three purchase
 * items. initView fills the title and item labels from string resources for the mode and hides any
 * item whose name or price text is empty. setInfos then attaches TopUpInfo objects to the items,
 * filling them from the bottom, and a click on an item passes its position and info to the
 * listener and dismisses the dialog. All setters dereference views assigned in initView, so the
 * dialog must already be created.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.TopUpInfo;
import com.brivivan.miao.ui.adapter.DialogVipAdapter;
import com.brivivan.miao.ui.widget.DialogVipItemView;
import com.brivivan.miao.ui.widget.circleindicator.CircleIndicator;
import com.brivivan.miao.utils.SPUtils;

import java.util.ArrayList;

public class DialogVip extends BaseDialog {

    public static final int DIALOG_TYPE_VIP = 1;
    public static final int DIALOG_TYPE_LIKE = 2;
    public static final int DIALOG_TYPE_SUPER_LIKE = 3;

    /**
     * The mode chooses the layout in initView and decides which item clicks reach the listener in
     * onClick. Values other than the three constants leave the layout's default texts and give no
     * item callbacks.
     */
    private int mDialogType = DIALOG_TYPE_VIP;
    private TextView tvDiamond;
    private DialogVipItemView item1, item2, item3;
    private OnItemClickListener onItemClickListener;
    private int num = 0;

    public DialogVip(Context context, int dialogType, int num) {
        super(context);
        this.mDialogType = dialogType;
        this.num = num;
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_vip);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        mWidthScale = 0.95f;
    }

    @Override
    protected void initView() {
        ViewPager viewPager = (ViewPager) getView(R.id.vp_pager);
        // The pager adapter receives the same dialogType that chooses the item layout below.
        DialogVipAdapter adapter = new DialogVipAdapter(getContext(), mDialogType);
        viewPager.setAdapter(adapter);

        CircleIndicator tab = (CircleIndicator) getView(R.id.stl_tab);
        tab.setViewPager(viewPager);

        TextView tvTitle = (TextView) getView(R.id.tv_dialog_vip_title);
        TextView tvBalanceDes = (TextView) getView(R.id.tv_balance_des);
        tvDiamond = (TextView) getView(R.id.tv_diamond);
        item1 = (DialogVipItemView) getView(R.id.v_item_1);
        item2 = (DialogVipItemView) getView(R.id.v_item_2);
        item3 = (DialogVipItemView) getView(R.id.v_item_3);

        // Only item3 gets its own background selector.
        item3.setBg(R.drawable.dialog_vip_item_3_bg_selector);

        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);

        // This must come after tvDiamond is assigned above, because setDiamond dereferences it.
        setDiamond(SPUtils.Impl.getDiamond());

        switch (mDialogType) {
            case DIALOG_TYPE_VIP: {
                tvTitle.setText(R.string.dialog_vip_title_vip);
                // All three modes show the balance line and the amount.
                tvBalanceDes.setVisibility(View.VISIBLE);
                tvDiamond.setVisibility(View.VISIBLE);
                tvBalanceDes.setText(R.string.dialog_vip_balance_des);

                setItem1(getString(R.string.dialog_vip_for_vip_item_1_left),
                        getString(R.string.dialog_vip_for_vip_item_1_right));
                setItem2(getString(R.string.dialog_vip_for_vip_item_2_left),
                        getString(R.string.dialog_vip_for_vip_item_2_right), null);
                setItem3(getString(R.string.dialog_vip_for_vip_item_3_left),
                        getString(R.string.dialog_vip_for_vip_item_3_des),
                        getString(R.string.dialog_vip_for_vip_item_3_right), null);
            }
            break;

            // The like mode reuses the super-like title and gives items 2 and 3 a discount text.
            case DIALOG_TYPE_LIKE: {
                tvTitle.setText(R.string.dialog_vip_title_super_like);
                tvBalanceDes.setVisibility(View.VISIBLE);
                tvDiamond.setVisibility(View.VISIBLE);
                tvBalanceDes.setText(R.string.dialog_vip_balance_des);

                setItem1(getString(R.string.dialog_vip_for_like_item_1_left),
                        getString(R.string.dialog_vip_for_like_item_1_right));
                setItem2(getString(R.string.dialog_vip_for_like_item_2_left),
                        getString(R.string.dialog_vip_for_like_item_2_right),
                        getString(R.string.dialog_vip_for_like_item_2_right_des));
                setItem3(getString(R.string.dialog_vip_for_like_item_3_left), null,
                        getString(R.string.dialog_vip_for_like_item_3_right),
                        getString(R.string.dialog_vip_for_like_item_3_right_des));
                // Only the like mode changes item3's left icon here.
                setItem3DiamondsIcon(0);
            }
            break;

            case DIALOG_TYPE_SUPER_LIKE: {
                tvTitle.setText(R.string.dialog_vip_title_super_like);
                tvBalanceDes.setVisibility(View.VISIBLE);
                tvDiamond.setVisibility(View.VISIBLE);
                tvBalanceDes.setText(R.string.dialog_vip_balance_des);

                // Passing nulls hides item1, so this mode offers only items 2 and 3.
                setItem1(null, null);
                setItem2(getString(R.string.dialog_vip_for_super_like_item_1_left),
                        getString(R.string.dialog_vip_for_super_like_item_1_right), null);
                setItem3(getString(R.string.dialog_vip_for_super_like_item_3_left), null,
                        getString(R.string.dialog_vip_for_super_like_item_3_right),
                        getString(R.string.dialog_vip_for_super_like_item_3_right_des));
            }
            break;
        }
    }

    public void setDiamond(int diamond) {
        tvDiamond.setText(String.valueOf(diamond));
    }

    public void setItem1Visibility(int visibility) {
        item1.setVisibility(visibility);
    }

    public void setItem2Visibility(int visibility) {
        item2.setVisibility(visibility);
    }

    public void setItem3Visibility(int visibility) {
        item3.setVisibility(visibility);
    }

    public void setItem1(String name, String diamonds) {
        // TextUtils.isEmpty treats null and "" alike, so either missing value hides the item
        // instead of showing a half-filled row.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(diamonds)) {
            setItem1Visibility(View.GONE);
        } else {
            setItem1Visibility(View.VISIBLE);
            item1.setName(name);
            item1.setDiamonds(diamonds);
            // Item 1 never shows a description or discount, so any left from earlier calls are
            // cleared.
            item1.setDes(null);
            item1.setDiscount(null);
        }
    }

    /**
     * Unlike item1, item2 carries a discount text, and the VIP mode passes null for it.
     */
    public void setItem2(String name, String diamonds, String discount) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(diamonds)) {
            setItem2Visibility(View.GONE);
        } else {
            setItem2Visibility(View.VISIBLE);
            item2.setName(name);
            item2.setDiamonds(diamonds);
            item2.setDes(null);
            item2.setDiscount(discount);
        }
    }

    /**
     * Only item 3 takes a description, and the like and super-like modes pass null for it.
     */
    public void setItem3(String name, String des, String diamonds, String discount) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(diamonds)) {
            setItem3Visibility(View.GONE);
        } else {
            setItem3Visibility(View.VISIBLE);
            item3.setName(name);
            item3.setDiamonds(diamonds);
            item3.setDes(des);
            item3.setDiscount(discount);
        }
    }

    public void setItem3DiamondsIcon(int leftIconId) {
        item3.setDiamondsDrawableLeft(leftIconId);
    }

    public void setItem3DiamondsEnable(boolean enabled) {
        item3.setDiamondsEnable(enabled);
    }

    /**
     * This is the same as passing false for renew.
     */
    public void setInfos(ArrayList<TopUpInfo> infos) {
        setInfos(infos, false);
    }

    public void setInfos(ArrayList<TopUpInfo> infos, boolean renew) {
        // A null or empty list dismisses the dialog without touching the items.
        if (infos == null || infos.size() == 0) {
            dismiss();
            return;
        }
        int size = infos.size();
        // Infos fill the items from the bottom, so the last info always lands on item3. For [a,
        // b], item1 gets null, item2 gets a and item3 gets b. A list longer than three matches no
        // case and leaves every item unchanged.
        switch (size) {
            case 1:
                item1.setInfo(null, renew);
                item2.setInfo(null, renew);
                item3.setInfo(infos.get(0), renew);
                break;

            case 2:
                item1.setInfo(null, renew);
                item2.setInfo(infos.get(0), renew);
                item3.setInfo(infos.get(1), renew);
                break;

            case 3:
                item1.setInfo(infos.get(0), renew);
                item2.setInfo(infos.get(1), renew);
                item3.setInfo(infos.get(2), renew);
                break;
        }
    }

    /**
     * Strings are resolved through the dialog's own context.
     */
    private String getString(int resId) {
        return getContext().getString(resId);
    }

    @Override
    public void onClick(View v) {
        // With no listener, any click only dismisses.
        if (onItemClickListener == null) {
            dismiss();
        } else {
            // Each item reports its 1-based position together with the info returned by that item
            // view. The listener runs only for the three known modes, and the dialog is dismissed
            // after it returns.
            switch (v.getId()) {
                case R.id.v_item_1: {
                    switch (mDialogType) {
                        case DIALOG_TYPE_VIP:
                        case DIALOG_TYPE_LIKE:
                        case DIALOG_TYPE_SUPER_LIKE: {
                            onItemClickListener.onClick(1, item1.getInfo());
                        }
                        break;
                        default:
                    }
                }
                break;

                case R.id.v_item_2: {
                    switch (mDialogType) {
                        case DIALOG_TYPE_VIP:
                        case DIALOG_TYPE_LIKE:
                        case DIALOG_TYPE_SUPER_LIKE: {
                            onItemClickListener.onClick(2, item2.getInfo());
                        }
                        break;
                        default:
                    }
                }
                break;

                case R.id.v_item_3: {
                    switch (mDialogType) {
                        case DIALOG_TYPE_VIP:
                        case DIALOG_TYPE_LIKE:
                        case DIALOG_TYPE_SUPER_LIKE: {
                            onItemClickListener.onClick(3, item3.getInfo());
                        }
                        break;
                        default:
                    }
                }
                break;
            }
            dismiss();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The position runs from 1 to 3 and follows the item views, not the index in the list given to
     * setInfos.
     */
    public interface OnItemClickListener {
        void onClick(int position, TopUpInfo info);
    }


}
