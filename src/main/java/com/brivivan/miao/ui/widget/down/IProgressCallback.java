package com.brivivan.miao.ui.widget.down;

import com.brivivan.miao.entity.EmoticonPkgInfo;

/**
 * Every implementation shown ignores a null info. Those that draw progress scale it by 100 into a
 * drawable level.
 */
public interface IProgressCallback {
    /**
     * 已经被下载的部分
     *
     * @param progress 取值范围：0-100
     */
    void showProgress(int progress);

    /**
     * 通过该状态值确定View的显示状态
     *
     * @param info
     */
    void showStatus(EmoticonPkgInfo info);
}
