package com.brivivan.miao.bean.common;

import java.io.Serializable;

/** How many people like this user. */
public class LikeMeNumBean implements Serializable {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
