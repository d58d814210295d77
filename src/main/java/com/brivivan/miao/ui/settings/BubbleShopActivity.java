/*
 * Shows the server's bubble list in a three-column grid and lets the user pick one. onCreate
 * starts the list request, and the result comes back through onSuccess or onFailure. A good result
 * builds the adapter and marks the bubble stored for the user; a failed one shows a retry view
 * whose button runs loadList again. A tap goes through choose. A type 1 bubble without the stored
 * privilege only opens a dialog that leads to the VIP screen. Any other bubble has its picture
 * downloaded to its file when missing, and then select stores it and moves the highlight. The
 * changed flag set by select decides the result returned on back press.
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
import com.brivivan.miao.entity.BubbleShopInfo;
import com.brivivan.miao.entity.BubbleShopListInfo;
import com.brivivan.miao.manager.BubbleManager;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Https;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.net.okhttp.progress.listener.DownloadListener;
import com.brivivan.miao.ui.adapter.BubbleAdapter;
import com.brivivan.miao.ui.dialog.DialogConfirm;
import com.brivivan.miao.ui.dialog.DialogProgress;
import com.brivivan.miao.ui.vip.VipActivity;
import com.brivivan.miao.utils.DensityUtils;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import java.io.File;
import java.util.List;

/**
 * Chat bubble shop: the bubble list from the server, the user's bubble marked. Picking a bubble
 * saves its picture and makes it the user's bubble; VIP bubbles (type 1) need the bubble
 * privilege, else the VIP offer opens. Returns RESULT_OK when the bubble changed.
 */
public class BubbleShopActivity extends BaseActivity {

    private GridView mGridView;
    private LinearLayout mLayout;
    /**
     * Set only from a good list response; the grid's click listener indexes it, and clicks can
     * only come once the adapter built from it is attached.
     */
    private List<BubbleShopInfo> list;
    private BubbleAdapter adapter;
    private BubbleManager bubbleManager = new BubbleManager();
    /**
     * Progress dialog of the list request; loadList makes a new one each time, and either network
     * callback cancels it.
     */
    private DialogProgress loading;
    /**
     * Becomes true once select stores an id different from the user's current one and is never
     * cleared, so switching away and back still returns RESULT_OK.
     */
    private boolean changed;
    /**
     * Stays null until the first failure inflates the stub; after that the same view is shown or
     * hidden rather than inflated again.
     */
    private ViewGroup noNetRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubble);
        mLayout = getView(R.id.bubble_open_vip_layout);
        mGridView = getView(R.id.bubble_gridview);
        ((TextView) getView(R.id.title)).setText(R.string.setting_bubble);
        getView(R.id.right).setVisibility(View.INVISIBLE);
        getView(R.id.back).setOnClickListener(this);
        getView(R.id.bubble_vip_bt).setOnClickListener(this);
        // Fixed three columns with 10dp gaps, converted to pixels for the screen density.
        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(DensityUtils.dip2px(10));
        mGridView.setVerticalSpacing(DensityUtils.dip2px(10));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly because the adapter was built from that same
                // list.
                choose(list.get(position), position);
            }
        });
        loadList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a privilege change made while another screen was in
        // front, such as the VIP screen opened from here, shows when the user returns.
        mLayout.setVisibility(hasBubblePower() ? View.GONE : View.VISIBLE);
    }

    private boolean hasBubblePower() {
        // The privilege is the stored int under "bubble": 1 means held, and any other value or no
        // value (default 0) means not held.
        return SPUtils.getInt("bubble", 0) == 1;
    }

    private void loadList() {
        // Called again by the retry button, so each request gets its own dialog.
        loading = new DialogProgress(this);
        loading.show();
        loading.setMsg(getString(R.string.get_data));
        // The reply arrives through this activity's onSuccess or onFailure with the url
        // Urls.GET_BUBBLE_LIST.
        AppApis.getBubbleList(this);
    }

    private void choose(final BubbleShopInfo info, final int position) {
        // A VIP bubble without the privilege stops here. The dialog shows its preview, its sure
        // button opens the VIP screen, and nothing is stored.
        if (info.getBubble_type() == 1 && !hasBubblePower()) {
            DialogConfirm confirm = new DialogConfirm(this, DialogConfirm.DIALOG_TYPE_BUY_BUBBLE);
            confirm.show();
            confirm.setIcon(info.getBubble_preview());
            confirm.setOnBtnClickListener(new DialogConfirm.OnBtnClickListener() {
                @Override
                public void onSureClick() {
                    openVip();
                }

                @Override
                public void onCancelClick() {
                }
            });
            return;
        }
        final String uid = SPUtils.Impl.getUid();
        // Id 0 needs no picture, and an existing file is reused, so both cases select at once. For
        // example, id 0 selects immediately, and id 5 does too once its file is on disk.
        if (info.getBubble_id() == 0 || BubbleManager.getBubbleFile(this, info.getBubble_id()).exists()) {
            select(uid, info, position);
            return;
        }
        // Otherwise the preview picture is downloaded straight into the file that the exists()
        // check above looks for.
        final File file = BubbleManager.getBubbleFile(this, info.getBubble_id());
        showLoadingDialog();
        Https.get().down(info.getBubble_preview(), file.getAbsolutePath(), new DownloadListener() {
            @Override
            public void onProgress(long currentBytes, long contentLength, boolean done) {
            }

            @Override
            public void onSuccess(String url, Object obj) {
                dismissLoadingDialog();
                // Selection waits until the file is fully written.
                select(uid, info, position);
            }

            @Override
            public void onFailure(int code, String url, String error) {
                dismissLoadingDialog();
                // Removes a partial download so that the exists() check in choose does not treat
                // it as ready next time.
                file.delete();
                T.show(getString(R.string.get_data_fail));
            }
        });
    }

    private void select(String uid, BubbleShopInfo info, int position) {
        // Storing only on a real change keeps changed false when the user taps the bubble already
        // in use.
        if (bubbleManager.getUserBubble(this, uid) != info.getBubble_id()) {
            bubbleManager.setUserBubble(this, uid, info.getBubble_id());
            changed = true;
        }
        // The highlight moves even when the stored id did not change.
        adapter.setSelect(position);
        adapter.notifyDataSetChanged();
    }

    private void openVip() {
        Intent vipIn = new Intent(this, VipActivity.class);
        vipIn.putExtra("vip", 21013);
        startActivity(vipIn);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.bubble_vip_bt:
                openVip();
                break;
            // Button of the inflated retry view; showFailUI sets its listener.
            case R.id.btn_network_no_reload:
                loadList();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK only when select stored a different bubble at some point during this visit.
        setResult(changed ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onSuccess(String url, Object obj) {
        super.onSuccess(url, obj);
        // The dialog is closed for any url, before the url filter below.
        if (loading != null && loading.isShowing())
            loading.cancel();
        if (Urls.GET_BUBBLE_LIST.equals(url)) {
            BubbleShopListInfo info = (BubbleShopListInfo) obj;
            // Only status 1 with a non-null list counts as success; anything else shows the same
            // retry view as a network failure.
            if (info != null && info.getStatus() == 1 && info.getList() != null) {
                list = info.getList();
                // Each good load makes a new adapter, so a reload replaces the previous one.
                adapter = new BubbleAdapter(this, list);
                int mine = bubbleManager.getUserBubble(this, SPUtils.Impl.getUid());
                // setSelect is called for every entry whose id matches the stored one, in list
                // order; with no match it is not called at all.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getBubble_id() == mine)
                        adapter.setSelect(i);
                }
                mGridView.setAdapter(adapter);
                mGridView.setVisibility(View.VISIBLE);
                // Hides the retry view left over from an earlier failure.
                if (noNetRoot != null)
                    noNetRoot.setVisibility(View.INVISIBLE);
            } else {
                showFailUI();
            }
        }
    }

    @Override
    public void onFailure(int code, String url, String error) {
        super.onFailure(code, url, error);
        if (loading != null && loading.isShowing())
            loading.cancel();
        if (Urls.GET_BUBBLE_LIST.equals(url)) {
            T.show(getString(R.string.get_data_fail));
            showFailUI();
        }
    }

    private void showFailUI() {
        mGridView.setVisibility(View.INVISIBLE);
        // Inflating replaces the stub in the layout, so it is found only on the first failure;
        // later failures take the else branch and show the view that is already inflated.
        ViewStub stub = getView(R.id.user_view_stub);
        if (stub != null) {
            stub.inflate();
            noNetRoot = getView(R.id.layout_network_no_root);
            Button reLoadBtn = getView(R.id.btn_network_no_reload);
            reLoadBtn.setOnClickListener(this);
        } else if (noNetRoot != null) {
            noNetRoot.setVisibility(View.VISIBLE);
        }
    }
}
