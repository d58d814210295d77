/*
 * Wraps a list of FrameInfo entries, typed as List rather than ArrayList, with a getter and
 * setter.
 */
package com.brivivan.miao.entity;

import java.util.List;

public class FrameListInfo extends BaseInfo {
    private List<FrameInfo> list;

    public List<FrameInfo> getList() {
        return list;
    }

    public void setList(List<FrameInfo> list) {
        this.list = list;
    }
}
