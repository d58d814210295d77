// Stand-in for Umeng share (com.umeng.socialize), which is not served: the screen WeChat opens to
// hand a sign-in or share answer back to Umeng. Nothing here talks to WeChat, so an answer never
// comes and the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
