/*
 * Builds the Fresco controller used to show images, with animated images starting on their own
 * once loaded. It passes the view's current controller so Fresco can reuse it, and a null url
 * gives a null Uri.
 */
package com.brivivan.miao.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片显示的公共设置。
 */
public class ConfigConstants {

    /** 显示 url 的控制器，动图（头像框）自动播放 */
    public static DraweeController getDraweeController(SimpleDraweeView view, String url) {
        return Fresco.newDraweeControllerBuilder()
                .setUri(url == null ? null : Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build();
    }
}
