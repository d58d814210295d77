/*
 * Receives WeChat SDK callbacks. The API object is created in onCreate, and each incoming intent,
 * including later ones delivered through onNewIntent, is passed to handleIntent, which calls back
 * onResp. For pay responses, errCode 0, -1 and -2 each end by notifying MessageNotifyCenter with a
 * bundle whose "method" is 512 and then finishing the activity. Any other code leaves the activity
 * open.
 */
package com.brivivan.miao.wxapi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.im.cores.MessageNotifyCenter;
import com.brivivan.miao.ui.dialog.DialogToast;
import com.brivivan.miao.utils.T;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent in step with the intent just delivered.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Bundle b = new Bundle();
		b.putInt("method", 512);
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0:
				final DialogToast dt = new DialogToast(this);
				dt.show();
				dt.setToastText(R.string.buy_success);
				dt.setToastIcon(R.mipmap.img_toast_icon_red_success);
				// On success, the notification and finish wait until the dialog is dismissed, and
				// only this path adds "pay_ok" set to true to the bundle.
				dt.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						b.putBoolean("pay_ok",true);
						MessageNotifyCenter.getInstance().doNotify(b);
						finish();
					}
				});
				break;
			case -1:
				T.show(R.string.pay_alipay_response_fail);
				MessageNotifyCenter.getInstance().doNotify(b);
				finish();
				break;
			case -2:
				T.show(R.string.pay_alipay_response_cancel);
				MessageNotifyCenter.getInstance().doNotify(b);
				finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
	}
}
