// Stand-in for Umeng share (com.umeng.socialize), which is not served: the sign-in callback
// (action: UMShareAPI.ACTION_AUTHORIZE or ACTION_GET_PROFILE).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
