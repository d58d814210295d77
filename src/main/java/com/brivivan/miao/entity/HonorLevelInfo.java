/*
 * Holds one honor level's data: a starting grade, paragraph, description, icon, name, card
 * background, font color and background strings, a level_recharge integer, the next level as a
 * string, three integer counters and a list of LevelInfo powers. Every field is read and written
 * through a plain getter and setter with no checks, and toString prints all fourteen fields.
 * HonorLevelListInfo collects these objects in its list.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * data{} 荣耀等级信息的Json数组转换为的实体类
 */
public class HonorLevelInfo extends BaseInfo {
    private int level_start_grade;
    private String level_paragraph;
    private String level_desc;
    private String level_icon;
    private String level_name;
    private String level_card_background;
    /**
     * Colors and image fields are stored as raw strings; nothing here parses or validates them, so
     * a malformed value only fails where it is used.
     */
    private String level_font_color;
    private String level_background;
    /**
     * level_recharge is an int and holds whole numbers only.
     */
    private int level_recharge;
    private String level_next;
    /**
     * thumb_num, like_num and thumb_free are independent ints; this class keeps no relation
     * between them.
     */
    private int thumb_num;
    private int like_num;
    private int thumb_free;
    /**
     * The elements are LevelInfo objects; getStart_powers_list returns this same list, so edits by
     * a caller change this object.
     */
    private ArrayList<LevelInfo> start_powers_list;

    public int getLevel_start_grade() {
        return level_start_grade;
    }

    public void setLevel_start_grade(int level_start_grade) {
        this.level_start_grade = level_start_grade;
    }

    public String getLevel_paragraph() {
        return level_paragraph;
    }

    public void setLevel_paragraph(String level_paragraph) {
        this.level_paragraph = level_paragraph;
    }

    public String getLevel_desc() {
        return level_desc;
    }

    public void setLevel_desc(String level_desc) {
        this.level_desc = level_desc;
    }

    public String getLevel_icon() {
        return level_icon;
    }

    public void setLevel_icon(String level_icon) {
        this.level_icon = level_icon;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getLevel_card_background() {
        return level_card_background;
    }

    public void setLevel_card_background(String level_card_background) {
        this.level_card_background = level_card_background;
    }

    public String getLevel_font_color() {
        return level_font_color;
    }

    public void setLevel_font_color(String level_font_color) {
        this.level_font_color = level_font_color;
    }

    public String getLevel_background() {
        return level_background;
    }

    public void setLevel_background(String level_background) {
        this.level_background = level_background;
    }

    public int getLevel_recharge() {
        return level_recharge;
    }

    public void setLevel_recharge(int level_recharge) {
        this.level_recharge = level_recharge;
    }

    public String getLevel_next() {
        return level_next;
    }

    public void setLevel_next(String level_next) {
        this.level_next = level_next;
    }

    public int getThumb_num() {
        return thumb_num;
    }

    public void setThumb_num(int thumb_num) {
        this.thumb_num = thumb_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getThumb_free() {
        return thumb_free;
    }

    public void setThumb_free(int thumb_free) {
        this.thumb_free = thumb_free;
    }

    public ArrayList<LevelInfo> getStart_powers_list() {
        return start_powers_list;
    }

    public void setStart_powers_list(ArrayList<LevelInfo> start_powers_list) {
        this.start_powers_list = start_powers_list;
    }

    /**
     * Strings are wrapped in single quotes and numbers are not; a null string prints as 'null',
     * and the list prints through each LevelInfo's toString.
     */
    @Override
    public String toString() {
        return "HonorLevelInfo{" +
                "level_start_grade=" + level_start_grade +
                ", level_paragraph='" + level_paragraph + '\'' +
                ", level_desc='" + level_desc + '\'' +
                ", level_icon='" + level_icon + '\'' +
                ", level_name='" + level_name + '\'' +
                ", level_card_background='" + level_card_background + '\'' +
                ", level_font_color='" + level_font_color + '\'' +
                ", level_background='" + level_background + '\'' +
                ", level_recharge=" + level_recharge +
                ", level_next='" + level_next + '\'' +
                ", thumb_num=" + thumb_num +
                ", like_num=" + like_num +
                ", thumb_free=" + thumb_free +
                ", start_powers_list=" + start_powers_list +
                '}';
    }
}
