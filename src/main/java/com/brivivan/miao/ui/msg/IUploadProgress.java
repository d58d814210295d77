/*
 * Callback for upload feedback: a percent value for progress and a message whose status is to be
 * shown.
 */
package com.brivivan.miao.ui.msg;

import com.brivivan.miao.entity.MessageEntity;

public interface IUploadProgress {
    public void showProgress(final int percent);

    public void showStatus(final MessageEntity msg);
}
