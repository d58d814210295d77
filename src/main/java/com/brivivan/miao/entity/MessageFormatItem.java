/*
 * Carries one fragment's text and styling. Only color has a setter, while start and end are public
 * mutable fields, so the code that joins the fragments can write the offsets directly.
 */
package com.brivivan.miao.entity;

/**
 * 系统消息中的一段格式化内容：type 如 "text"、"link"；start / end 为它在拼接后文字中的位置。
 */
public class MessageFormatItem {
    private String type;
    private String name;
    private String content;
    private String color;
    private String url;

    /**
     * Both offsets default to 0, so a fragment that was never placed spans an empty range.
     */
    public int start;
    public int end;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUrl() {
        return url;
    }
}
