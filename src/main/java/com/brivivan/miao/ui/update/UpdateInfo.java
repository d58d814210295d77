/*
 * Reply model of the version check: the update type, download url, version string and description
 * on top of BaseInfo's fields, exposed through getters only.
 */
package com.brivivan.miao.ui.update;

import com.brivivan.miao.entity.BaseInfo;

/**
 * 版本检测结果（/version/get）：update_type 0 不需更新，1 可更新，2 强制更新。
 */
public class UpdateInfo extends BaseInfo {
    private static final long serialVersionUID = 1L;

    private int update_type;
    private String update_url;
    private String version;
    private String update_desc;

    public int getUpdate_type() {
        return update_type;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public String getVersion() {
        return version;
    }

    public String getUpdate_desc() {
        return update_desc;
    }
}
