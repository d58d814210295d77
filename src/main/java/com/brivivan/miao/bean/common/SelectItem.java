package com.brivivan.miao.bean.common;

/** A row of a pick-friends list: the friend and whether it is ticked. */
public class SelectItem {
    public Friend friend;
    public boolean selected;
}
