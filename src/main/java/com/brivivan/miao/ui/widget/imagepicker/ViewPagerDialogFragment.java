/*
 * A full-screen dialog that pages through pictures, shows "n of total" in its title and lets the
 * user tick or untick the current picture. It edits the selection SparseArray handed in by its
 * opener directly, keyed by picture position, so the opener sees each change. An optional listener
 * hears about each tick change and about the done button. The done button is disabled while
 * nothing is selected.
 */
package com.brivivan.miao.ui.widget.imagepicker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.MsgPicInfo;
import com.brivivan.miao.ui.adapter.MsgBigPicAdapter;
import com.brivivan.miao.ui.widget.HackyViewPager;
import com.brivivan.miao.utils.T;

import java.util.ArrayList;

/**
 * 图片浏览框
 */
public class ViewPagerDialogFragment extends DialogFragment implements View.OnClickListener {

    private HackyViewPager mViewPager;
    private MsgBigPicAdapter mAdapter;
    private ArrayList<MsgPicInfo> mPics;
    private int mCount;//总图片数量
    private int mCurrentItem;//当前选中项
    //选中的图片
    private SparseArray<MsgPicInfo> mSelectedPics;
    private TextView mTitle;
    private CheckBox cbChecked;
    private Button btnPicDone;

    private ViewPagerDialogListener mViewPagerDialogListener;

    /**
     * This constructor leaves the pictures and the selection null, so onCreateView dismisses the
     * dialog.
     */
    public ViewPagerDialogFragment() {
    }

    /**
     * Keeps references to the caller's list and selection rather than copies. mCount is 0 for a
     * null list.
     */
    @SuppressLint("ValidFragment")
    public ViewPagerDialogFragment(ArrayList<MsgPicInfo> pics, SparseArray<MsgPicInfo> selPics, int currentItem) {
        this.mPics = pics;
        this.mSelectedPics = selPics;
        this.mCurrentItem = currentItem;
        this.mCount = pics == null ? 0 : pics.size();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-created by the framework (after a rotation, say) without its pictures or selection,
        // the dialog closes instead of showing them.
        if (mSelectedPics == null) {
            dismissAllowingStateLoss();
            return null;
        }
        View view_pager = inflater.inflate(R.layout.image_pick_view_pager_dialog_layout, null, false);
        initViews(view_pager);
        return view_pager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: {//退出页面
                dismiss();
                break;
            }
            case R.id.cb_item: {//选中或取消
                // The picture is stored under the pager's current index, the same key that
                // updateCheckState and the opener's grid use.
                int position = mViewPager.getCurrentItem();
                if (cbChecked.isChecked()) {
                    mSelectedPics.put(position, mPics.get(position));
                } else {
                    mSelectedPics.remove(position);
                }
                int size = mSelectedPics.size();
                // The limit is nine. Ticking a tenth picture makes the size 10, so that entry is
                // removed again, the box is unticked and a toast is shown, while the button keeps
                // showing 9.
                if (size <= 9) {
                    updateSelectedSize(size);
                } else {
                    T.show("最多只能选择9张图片");
                    mSelectedPics.remove(position);
                    cbChecked.setChecked(false);
                }
                if (mViewPagerDialogListener != null) {
                    // Reports the final tick state after any limit rollback. mCurrentItem is kept
                    // equal to the shown page by onPageSelected.
                    mViewPagerDialogListener.onPickSizeChanged(mCurrentItem, cbChecked.isChecked());
                }
                break;
            }
            case R.id.btn_pic_done: {//拿到数据返回
                // The listener runs before dismiss. In ViewPickerActivity this call finishes the
                // activity with the selected paths.
                if (mViewPagerDialogListener != null) {
                    mViewPagerDialogListener.onDone(mCurrentItem, cbChecked.isChecked());
                }
                dismiss();
                break;
            }
        }
    }

    /**
     * 初始化view
     *
     * @param root
     */
    private void initViews(View root) {
        root.findViewById(R.id.tv_back).setOnClickListener(this);
        mTitle = (TextView) root.findViewById(R.id.tv_title);
        cbChecked = (CheckBox) root.findViewById(R.id.cb_item);
        btnPicDone = (Button) root.findViewById(R.id.btn_pic_done);
        cbChecked.setOnClickListener(this);
        btnPicDone.setOnClickListener(this);
        mViewPager = (HackyViewPager) root.findViewById(R.id.vp_pager);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        mAdapter = new MsgBigPicAdapter(getActivity(), mPics);
        mViewPager.setAdapter(mAdapter);
        // The title, checkbox and button must be found above, because the update calls below use
        // them. The adapter is set before the pager jumps to mCurrentItem.
        mViewPager.setCurrentItem(mCurrentItem);
        updateTitle(mCurrentItem);
        updateCheckState(mCurrentItem);
        updateSelectedSize(mSelectedPics.size());
    }

    /**
     * 页面切换监听
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The click handlers report mCurrentItem to the listener, so it is kept in step with
            // the visible page.
            mCurrentItem = position;
            updateTitle(position);
            updateCheckState(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 更新标题栏
     *
     * @param currentItem
     */
    private void updateTitle(int currentItem) {
        // The title is one-based: the first of 12 pictures passes 1 and 12 to the format string.
        mTitle.setText(getString(R.string.msg_pic_pager_title, currentItem + 1, mCount));
    }

    /**
     * 更新按钮信息
     *
     * @param size
     */
    private void updateSelectedSize(int size) {
        // With nothing selected, the button is disabled and shows the plain send label. Otherwise
        // the count is formatted in, so 3 selected passes 3 to send_photo.
        if (size == 0) {
            btnPicDone.setEnabled(false);
            btnPicDone.setText(R.string.send_message);
        } else {
            btnPicDone.setEnabled(true);
            btnPicDone.setText(getString(R.string.send_photo, size));
        }
    }

    /**
     * 更新checkbox状态
     *
     * @param position
     */
    private void updateCheckState(int position) {
        // A picture shows as ticked when its position has a non-null entry in the shared
        // selection.
        if ((mSelectedPics.get(position, null) != null)) {
            cbChecked.setChecked(true);
        } else {
            cbChecked.setChecked(false);
        }
    }

    /**
     * Both callbacks pass the shown page and whether it is ticked. The shared SparseArray has
     * already been updated when they run.
     */
    public interface ViewPagerDialogListener {
        /**
         * 点击完成按钮结束
         *
         * @param currentPosition 当前页下标
         * @param isCurrItemPicked 是否被选中
         */
        void onDone(int currentPosition, boolean isCurrItemPicked);

        /**
         * 图片选择或反选，选中变化时的回调
         *
         * @param currentPosition 当前页下标
         * @param isCurrItemPicked 是否被选中
         */
        void onPickSizeChanged(int currentPosition, boolean isCurrItemPicked);
    }

    public void setViewPagerDialogListener(ViewPagerDialogListener viewPagerDialogListener) {
        mViewPagerDialogListener = viewPagerDialogListener;
    }
}
