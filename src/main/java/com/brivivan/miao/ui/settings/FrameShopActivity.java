/*
 * Shows a three-column grid of frames fetched from the server, lets the user preview one, and
 * returns the chosen frame to the caller. onCreate builds the views and starts the list request,
 * whose answer comes back through onSuccess or onFailure. A successful list is matched against the
 * frame the screen opened with, to mark the current selection. Tapping a cell opens
 * FrameScanActivity, and only a confirmed preview changes the selection. Back compares that
 * selection with the starting frame to choose the activity result.
 */
package com.brivivan.miao.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.FrameInfo;
import com.brivivan.miao.entity.FrameListInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.FrameAdapter;
import com.brivivan.miao.ui.dialog.DialogProgress;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.util.List;

public class FrameShopActivity extends BaseActivity {

    private GridView mGridView;
    private TextView mTitle;
    private List<FrameInfo> list;
    private FrameAdapter adapter;
    /**
     * Stored "frame" flag, re-read on each resume; the value 1 hides the open-VIP banner.
     */
    private int frame;
    private LinearLayout mLayout;
    private Button mBt;
    /**
     * The frame the screen started with. It is compared against the selection when leaving, and
     * may be null.
     */
    private FrameInfo oldInfo;
    /**
     * Current selection. It is set by matching oldInfo in the list or by a confirmed preview.
     */
    private FrameInfo posInfo;
    /**
     * The last tapped cell, kept until FrameScanActivity answers.
     */
    private FrameInfo scanInfo;
    private DialogProgress loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble);
        initView();
        initData();
    }

    private void initView() {
        mLayout = getView(R.id.bubble_open_vip_layout);
        mBt = getView(R.id.bubble_vip_bt);
        mGridView = getView(R.id.bubble_gridview);
        mTitle = getView(R.id.title);
        mTitle.setText(R.string.vip_frame);
        getView(R.id.right).setVisibility(View.INVISIBLE);
        getView(R.id.back).setOnClickListener(this);
        ((TextView) getView(R.id.bubble_tv)).setText(R.string.open_vip_frame);

        mGridView.setNumColumns(3);
        // Gaps are given in dp and converted to pixels.
        mGridView.setHorizontalSpacing(DensityUtils.dip2px(10));
        mGridView.setVerticalSpacing(DensityUtils.dip2px(10));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than onCreate, so a change stored while another screen was on
        // top is picked up.
        frame = SPUtils.getInt("frame", 0);
        if(frame == 1){
            mLayout.setVisibility(View.GONE);
        }else{
            mLayout.setVisibility(View.VISIBLE);
            mBt.setOnClickListener(this);
        }
    }

    private void initData() {
        // A frame passed by the caller wins; otherwise the stored frame is used.
        oldInfo = (FrameInfo) getIntent().getSerializableExtra("frameInfo");
        if(oldInfo==null)
            oldInfo = SPUtils.Impl.getFrameInfo();
        loading = new DialogProgress(this);
        loading.show();
        loading.setMsg(getString(R.string.get_data));
        // Also reached from the reload button, which shows the dialog again. The dialog is closed
        // in onSuccess or onFailure.
        AppApis.getFrameList(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back://返回
                onBack();
                break;
            case R.id.btn_network_no_reload:
                initData();
                break;
            case R.id.bubble_vip_bt://vip按钮
                Intent vipIn = new Intent(this, VipActivity.class);
                vipIn.putExtra("vip", 21013);
                startActivity(vipIn);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    private void onBack(){
        // For example, oldInfo A and a confirmed preview of B gives RESULT_OK carrying B.
        // Confirming A again, or nothing at all, gives RESULT_CANCELED. With no starting frame,
        // any selection counts as a change.
        if(posInfo!=null && (oldInfo==null || !oldInfo.equals(posInfo))){
            Intent in = new Intent();
            in.putExtra("frameInfo", posInfo);
            setResult(Activity.RESULT_OK, in);
        }else{
            setResult(Activity.RESULT_CANCELED);
        }
        // The result is set before finishing, so the caller receives it.
        super.onBackPressed();
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        // The dialog is closed before dispatching, whatever the url.
        if(loading!=null && loading.isShowing())
            loading.cancel();

        switch (url){
            case Urls.GET_FRAME_LIST:
                handleFrameList(obj);
                break;
        }
    }

    private void handleFrameList(Object obj) {
        if(obj!=null){
            FrameListInfo listInfo = (FrameListInfo) obj;
            // Only status 1 with a non-empty list shows the grid; anything else shows the error
            // view.
            if(listInfo!=null && listInfo.getStatus()==1 && listInfo.getList()!=null && listInfo.getList().size() > 0){
                showSuccessUI();
                list = listInfo.getList();
                for(FrameInfo fi : list){
                    // Uses FrameInfo.equals, and the first match becomes the preselection. If none
                    // matches, posInfo keeps its earlier value, which is null on the first load.
                    if(fi.equals(oldInfo)){
                        posInfo = fi;
                        break;
                    }
                }
                adapter = new FrameAdapter(this, list);
                mGridView.setAdapter(adapter);
                // Called after setAdapter, so the adapter exists when marking the selection.
                adapter.setSelect(posInfo);
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A tap does not select; it only remembers the item and opens the preview.
                        scanInfo = list.get(position);
                        scanFrame();
                    }
                });
            }else{
                showFailUI();
            }
        }
    }

    private void scanFrame() {
        Intent scanIn = new Intent(this, FrameScanActivity.class);
        scanIn.putExtra("info", scanInfo);
        // Request code 1 is checked in onActivityResult.
        startActivityForResult(scanIn, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            // A cancelled preview leaves posInfo unchanged.
            if (requestCode == 1 && scanInfo != null) {
                posInfo = scanInfo;
                adapter.setSelect(posInfo);
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        if(loading!=null && loading.isShowing())
            loading.cancel();
        switch (url){
            case Urls.GET_FRAME_LIST:
                T.show(getString(R.string.get_data_fail));
                showFailUI();
                break;
        }
    }

    private ViewGroup noNetRoot;
    private Button reLoadBtn;
    private void showFailUI() {
        mGridView.setVisibility(View.INVISIBLE);
        ViewStub stub = getView(R.id.user_view_stub);
        // Inflating replaces the stub in the hierarchy, so on later failures the lookup returns
        // null and the views already held are reused.
        if (stub != null) {
            stub.inflate();
            this.noNetRoot = getView(R.id.layout_network_no_root);
            this.reLoadBtn = getView(R.id.btn_network_no_reload);
            // Routed to onClick, which calls initData again.
            reLoadBtn.setOnClickListener(this);
        }
    }

    private void showSuccessUI() {
        // Restores the grid only when showFailUI hid it. noNetRoot is still null if the error view
        // was never inflated.
        if(mGridView.getVisibility() == View.INVISIBLE){
            if (noNetRoot != null)
                this.noNetRoot.setVisibility(View.INVISIBLE);
            mGridView.setVisibility(View.VISIBLE);
        }
    }
}
