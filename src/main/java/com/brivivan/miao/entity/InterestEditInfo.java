/*
 * Mutable entry built for submission; setChecked stores the given list itself, so later changes to
 * that list show through getChecked.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 编辑兴趣时提交的一类：type 为兴趣大类 id，checked 为选中的兴趣名
 */
public class InterestEditInfo implements Serializable {
    private int type;
    private ArrayList<String> checked;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getChecked() {
        return checked;
    }

    public void setChecked(ArrayList<String> checked) {
        this.checked = checked;
    }
}
