/*
 * Wraps the list of UserInfo profiles from a BaseInfo response; the list is null if it was never
 * filled.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

public class UserListInfo extends BaseInfo {
    private ArrayList<UserInfo> list;

    public ArrayList<UserInfo> getList() {
        return list;
    }
}
