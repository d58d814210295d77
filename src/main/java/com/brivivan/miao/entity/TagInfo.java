/*
 * Adds a list of tag strings to BaseInfo; the list is null until it is filled.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

public class TagInfo extends BaseInfo {
    private ArrayList<String> list;

    public ArrayList<String> getList() {
        return list;
    }
}
