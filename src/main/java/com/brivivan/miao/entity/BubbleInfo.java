/*
 * Mutable holder for a bubble's text color stored as an int; 0 if never set.
 */
package com.brivivan.miao.entity;

/**
 * 聊天气泡：文字颜色
 */
public class BubbleInfo {
    private int textColor;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
