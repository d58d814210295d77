// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which is not served: base of the requests
// an app hands to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();
}
