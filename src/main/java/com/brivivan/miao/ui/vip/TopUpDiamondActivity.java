/*
 * Lists diamond top-up packages for a purchase source taken from the intent and starts payment for
 * the package tapped. A successful list fills a grid. An error or an empty list shows a reload
 * view. Tapping a package records the diamonds it grants. When the payment returns "changed", that
 * amount is added to the stored balance, the header and the list refresh, and this activity
 * returns RESULT_OK with "changed" so its caller can reload.
 */
package com.brivivan.miao.ui.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.entity.DiamondInfo;
import com.brivivan.miao.entity.DiamondListInfo;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.TopUpDiamondAdapter;
import com.brivivan.miao.ui.pay.PayActivity;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

public class TopUpDiamondActivity extends BaseActivity {

	private TextView tvDiamond;

	private TopUpDiamondAdapter adapter;
	private GridView gvDiamond;
	private static final int FLAG_TO_PAY = 1;
	private View llDiamond;
	private View networkNo;
	/**
	 * Read from the "buy_source" extra, defaulting to -1. It is sent with the list request and
	 * passed on to PayActivity.
	 */
	private int buy_source;
	/**充值的钻石和*/
	private int diamondCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_up_diamond);
		initView();
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == FLAG_TO_PAY) {
				if (data.getBooleanExtra("changed", false)) {
					// The stored balance is raised locally by the amount picked at tap time: a
					// stored 100 plus a package granting 66 gives 166.
					int diamond = SPUtils.Impl.getDiamond() + diamondCount;
					SPUtils.Impl.setDiamond(diamond);
					setDiamond();
					getData();
					// The launching intent is returned with "changed" true; HonorLevelActivity
					// checks this key before reloading.
					setResult(RESULT_OK, getIntent().putExtra("changed", true));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_network_no_reload:
			getData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(String url, Object obj) {
		super.onSuccess(url, obj);
		dismissLoadingDialog();
		switch (url) {
		case Urls.PAY_GET_DIAMOND_LIST:
			DiamondListInfo diamondListInfo = (DiamondListInfo) obj;
			// A status of 1 and a non-empty list are both needed; anything else goes to the fail
			// view.
			if (diamondListInfo != null && diamondListInfo.getStatus() == 1 && diamondListInfo.getList() != null && diamondListInfo.getList().size() > 0) {
				// The adapter is created once; reloads replace its items so the grid's click
				// listener keeps reading the same adapter.
				if(adapter==null){
					adapter = new TopUpDiamondAdapter(TopUpDiamondActivity.this, diamondListInfo.getList());
					gvDiamond.setAdapter(adapter);
				}else{
					adapter.replaceAll(diamondListInfo.getList());
				}
				llDiamond.setVisibility(View.VISIBLE);
				gvDiamond.setVisibility(View.VISIBLE);
				if(networkNo!=null){
					networkNo.setVisibility(View.GONE);
				}
			} else {
				if (diamondListInfo != null) {
					T.show(diamondListInfo.getError());
				}
				showFailView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int code, String url, String error) {
		super.onFailure(code, url, error);
		dismissLoadingDialog();
		// Only failures of the list request switch to the fail view.
		if (Urls.PAY_GET_DIAMOND_LIST.equals(url)) {
			showFailView();
		}
	}

	private void initView() {
		getView(R.id.right).setVisibility(View.INVISIBLE);
		getView(R.id.back).setOnClickListener(this);
		((TextView) getView(R.id.title)).setText(R.string.diamond_title);
		this.tvDiamond = (TextView) getView(R.id.tv_diamond);
		setDiamond();
		gvDiamond = (GridView) getView(R.id.gv_diamond);
		gvDiamond.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid is visible only after a list has loaded, so adapter is set by the time
				// an item can be tapped.
				DiamondInfo diamondInfo = (DiamondInfo) adapter.getItem(position);
				diamondCount = diamondInfo.getAmount();
				// On a first purchase, give_first is added instead of amount_give: amount 60 with
				// give_first 60 grants 120, otherwise amount_give 6 grants 66.
				if(diamondInfo.getIs_first()==1){
					diamondCount += diamondInfo.getGive_first();
				}else{
					diamondCount += diamondInfo.getAmount_give();
				}
				Intent intent = new Intent(TopUpDiamondActivity.this, PayActivity.class);
				intent.putExtra("buy_source", buy_source);
				intent.putExtra("info", diamondInfo);
				startActivityForResult(intent, FLAG_TO_PAY);
			}
		});
		llDiamond = getView(R.id.ll_diamond);
		// Hidden until the list arrives.
		llDiamond.setVisibility(View.GONE);
		gvDiamond.setVisibility(View.GONE);
		Intent in = getIntent();
		if(in!=null){
			// buy_source is read here, which is before getData runs in onCreate.
			buy_source = in.getIntExtra("buy_source", -1);
		}
	}

	private void getData() {
		showLoadingDialog();
		AppApis.getDiamondList(buy_source, this);
	}

	private void setDiamond() {
		this.tvDiamond.setText(String.valueOf(SPUtils.Impl.getDiamond()));
	}

	/**
	 * Inflates the network stub on the first failure only and binds its reload button to onClick.
	 */
	private void showFailView() {
		llDiamond.setVisibility(View.GONE);
		gvDiamond.setVisibility(View.GONE);
		if (networkNo == null) {
			ViewStub vsNetworkNo = (ViewStub) getView(R.id.v_network_no);
			if (vsNetworkNo != null) {
				vsNetworkNo.inflate();
				networkNo = getView(R.id.layout_network_no_root);
				getView(R.id.btn_network_no_reload).setOnClickListener(this);
			}
		}
		networkNo.setVisibility(View.VISIBLE);
	}

}
