package com.brivivan.miao.net.okhttp;

/**
 * 请求结果回调，在主线程执行。url 为发出请求时的地址。
 * 失败码：1000 请求失败，1001 没有网络，1002 数据解析失败。
 */
public interface ResponseListener {

    void onSuccess(String url, Object obj);

    void onFailure(int code, String url, String error);
}
