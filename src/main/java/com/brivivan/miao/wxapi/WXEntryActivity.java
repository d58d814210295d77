package com.brivivan.miao.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 接收微信回调的Activity，类名须为“包名.wxapi.WXEntryActivity”
 */
public class WXEntryActivity extends WXCallbackActivity {
}
