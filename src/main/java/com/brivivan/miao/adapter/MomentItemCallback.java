package com.brivivan.miao.adapter;

import com.brivivan.miao.bean.http.receiver.MomentListResponse;

/** Told when the reply button of a moment row is tapped. */
public interface MomentItemCallback {
    void onReply(MomentListResponse.Moment moment);
}
