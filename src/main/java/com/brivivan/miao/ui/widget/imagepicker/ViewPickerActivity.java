/*
 * Shows one folder's pictures in a grid, lets the user tick up to nine of them and returns their
 * file paths. The folder title and picture list arrive as the "title" and "infos" extras. The
 * selection is a SparseArray keyed by grid position, shared with the grid adapter and with the
 * ViewPagerDialogFragment that opens when a cell is tapped. The done button here, or done in that
 * dialog, sets RESULT_OK with the paths under PickerUtils.PARAM_ALL_PATH and finishes.
 */
package com.brivivan.miao.ui.widget.imagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.MsgPicInfo;
import com.brivivan.miao.ui.adapter.MsgBottomPicAdapter;
import com.brivivan.miao.ui.widget.imagepicker.picker.CustGridView;
import com.brivivan.miao.ui.widget.imagepicker.picker.DrawableLeftCenterButton;
import com.brivivan.miao.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class ViewPickerActivity extends BaseActivity {
    private CustGridView mGridGallery;
    private TextView tvDone;
    private ArrayList<MsgPicInfo> mInfos;
    private SparseArray<MsgPicInfo> mSelectedPics;
    private MsgBottomPicAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tool_view_picker_layout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Either field may be null when initViews returned early, which is why each is checked.
        if (mInfos != null) {
            mInfos.clear();
        }
        if (mSelectedPics != null) {
            mSelectedPics.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_picker_back: {//返回
                finish();
                break;
            }
            case R.id.tv_pick_done: {//完成
                // Send user response back to caller
                finishWithData(getSelectedPaths());
                break;
            }
            case R.id.image_pick_btn_select: {//取消
                // Cancel returns OK with no data, which makes the folder activity close too. Back
                // finishes without a result, so the folder list stays open.
                setResult(RESULT_OK);
                finish();
                break;
            }
        }
    }

    private void initViews() {
        Intent in = getIntent();
        if (in == null) {
            finish();
            return;
        }
        String title = in.getStringExtra("title");
        mInfos = (ArrayList<MsgPicInfo>) in
                .getSerializableExtra("infos");

        // The screen closes before any view is set up when the title is empty or there are no
        // pictures.
        if (TextUtils.isEmpty(title) || mInfos == null || mInfos.size() == 0) {
            finish();
            return;
        }
        DrawableLeftCenterButton btnPickerBack = (DrawableLeftCenterButton) getView(R.id.btn_picker_back);
        btnPickerBack.setText("相册");
        btnPickerBack.setTextColor(getResources().getColor(R.color.colorBlack));
        btnPickerBack.setOnClickListener(this);
        TextView tvTitle = (TextView) getView(R.id.tv_picker_title);
        tvTitle.setText(title);

        Button btnCancle = (Button) getView(R.id.image_pick_btn_select);
        btnCancle.setText(R.string.cancel);
        btnCancle.setOnClickListener(this);
        btnCancle.setVisibility(View.VISIBLE);

        tvDone = (TextView) getView(R.id.tv_pick_done);
        tvDone.setOnClickListener(this);
        updateSelectedSize(0);

        mGridGallery = (CustGridView) getView(R.id.gv_gallery);
        // With both flags false, Universal Image Loader keeps loading during scrolls and flings.
        mGridGallery.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        mGridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击item显示大图
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPagerView(position);
            }
        });
        // The adapter and any opened dialog receive this same instance, so a tick in either place
        // shows up in both.
        mSelectedPics = new SparseArray<>(10);
        mAdapter = new MsgBottomPicAdapter(this, mInfos, mSelectedPics, true);
        mGridGallery.setAdapter(mAdapter);

        mAdapter.setOnCheckBoxClickListener(new MsgBottomPicAdapter.OnCheckBoxClickListener() {
            @Override
            public void onClickCB(int position, boolean isCheck, CheckBox cb) {
                // The dialog uses the same rule. The tick is applied first, and if the count
                // reaches 10 it is undone, the box is unticked and a toast is shown.
                if (isCheck) {
                    mSelectedPics.put(position, mAdapter.getItem(position));
                } else {
                    mSelectedPics.remove(position);
                }
                int size = mSelectedPics.size();
                if (size <= 9) {
                    updateSelectedSize(size);
                } else {
                    T.show("最多只能选择9张图片");
                    mSelectedPics.remove(position);
                    cb.setChecked(false);
                }
            }
        });
    }

    private void updateSelectedSize(int size) {
        if (size == 0) {
            tvDone.setEnabled(false);
            tvDone.setText(R.string.send_message);
        } else {
            tvDone.setEnabled(true);
            tvDone.setText(getString(R.string.send_photo, size));
        }
    }

    /**
     * 显示viewpager
     *
     * @param position 点击的大图位置
     */
    private void showPagerView(int position) {
        // The dialog gets the live list and selection, so its ticks change this activity's
        // selection directly.
        ViewPagerDialogFragment dialog = new ViewPagerDialogFragment(mInfos, mSelectedPics, position);
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_NoActionBar);
        dialog.setViewPagerDialogListener(new ViewPagerDialogFragment.ViewPagerDialogListener() {
            @Override
            public void onDone(int currentPosition, boolean isCurrentItemPicked) {
                //如果当前大图所在位置在展示内，刷新adapter
                int firstP = mGridGallery.getFirstVisiblePosition();
                int lastP = mGridGallery.getLastVisiblePosition();
                // The adapter is refreshed only when the dialog's page is among the visible cells.
                // The selection itself has already been changed by the dialog.
                if (currentPosition >= firstP && currentPosition <= lastP) {
                    mAdapter.notifyDataSetChanged();
                }
                updateSelectedSize(mSelectedPics.size());
                // Done in the dialog ends this screen as well, returning the same paths as the
                // done button here.
                finishWithData(getSelectedPaths());
            }

            @Override
            public void onPickSizeChanged(int currentPosition, boolean isCurrentItemPicked) {
                //如果当前大图所在位置在展示内，刷新adapter
                int firstP = mGridGallery.getFirstVisiblePosition();
                int lastP = mGridGallery.getLastVisiblePosition();
                if (currentPosition >= firstP && currentPosition <= lastP) {
                    mAdapter.notifyDataSetChanged();
                }
                updateSelectedSize(mSelectedPics.size());
            }
        });
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    private void finishWithData(ArrayList<String> paths) {
        // The paths go onto this activity's own launch intent, which is returned as the result.
        // The list is null when nothing is selected.
        setResult(RESULT_OK, getIntent().putStringArrayListExtra(PickerUtils.PARAM_ALL_PATH, paths));
        finish();
    }

    /**
     * 获取已选中的图片
     *
     * @return
     */
    private ArrayList<String> getSelectedPaths() {
        ArrayList<String> sPaths = null;
        // Returns null rather than an empty list when nothing is selected. Paths come out in
        // ascending grid position, the order SparseArray keeps its keys in, so ticking cells 7 and
        // then 2 puts the path of cell 2 first.
        if (mSelectedPics != null && mSelectedPics.size() > 0) {
            sPaths = new ArrayList<>(mSelectedPics.size());
            for (int i = 0, max = mSelectedPics.size(); i < max; i++) {
                sPaths.add(mSelectedPics.valueAt(i).getPath());
            }
        }
        return sPaths;
    }
}
