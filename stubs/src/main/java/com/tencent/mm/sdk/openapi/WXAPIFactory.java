// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which is not served (the served opensdk
// has another package). There is no WeChat to talk to: the app counts as not installed, sign-in
// requests are not sent, and a payment request is answered unpaid (errCode -1) through the app's
// own wxapi.WXPayEntryActivity, as WeChat would answer it. Only a test may set another answer
// (setPayResultForTest).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    private static final String KEY_TYPE = "_wxapi_command_type";

    private static volatile int payErrCode = -1;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId);
    }

    /** For tests only: the errCode payments answer from now on (0 paid, -1 the default). */
    public static void setPayResultForTest(int errCode) {
        payErrCode = errCode;
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            final PayResp resp = new PayResp();
            resp.errCode = payErrCode;
            resp.errStr = resp.errCode == 0 ? null : "WeChat is not available";
            resp.transaction = req.transaction;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Bundle b = new Bundle();
                    resp.toBundle(b);
                    String pkg = context.getPackageName();
                    Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
                    intent.putExtras(b);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle b = intent == null ? null : intent.getExtras();
            if (b == null || !b.containsKey(KEY_TYPE) || handler == null) {
                return false;
            }
            if (b.getInt(KEY_TYPE) != PayReq.TYPE) {
                return false;
            }
            BaseResp resp = new PayResp();
            resp.fromBundle(b);
            handler.onResp(resp);
            return true;
        }
    }
}
