/*
 * Wraps a single LikeResult in content; the field is package-private, so other classes in this
 * package can also read it directly.
 */
package com.brivivan.miao.entity;

/**
 * 点赞结果json
 */
public class LikeResultInfo extends BaseInfo {
    LikeResult content;

    public LikeResult getContent() {
        return content;
    }

    public void setContent(LikeResult content) {
        this.content = content;
    }
}
