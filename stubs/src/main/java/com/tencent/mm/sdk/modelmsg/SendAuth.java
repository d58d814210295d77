// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which is not served: the sign-in request
// (WXAPIFactory's stand-in does not send it: there is no WeChat here).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendAuth {

    public static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
