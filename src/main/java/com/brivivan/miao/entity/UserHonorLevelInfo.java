/*
 * Holds one user's honor-level data: an invite value, diamond totals, the current and next glory
 * grades with the next grade's name, per-segment diamond amounts, a level number and a list of
 * level descriptions. Unlike most classes beside it, it extends nothing, so it carries none of
 * BaseInfo's fields. Every accessor stores or returns the value as is, and the class computes no
 * progress or grade from the diamond figures.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * 勋章
 */

public class UserHonorLevelInfo {


    /**
     * 邀请码
     */
    private int invite;
    /**
     * 用户总共拥有的鑫钻
     */
    private int diamond;
    //用户荣耀等级--用来检查等级变化提醒
    private int my_real_glory_grade;
    /**
     * 当前荣耀等级
     */

    private int glory_now_grade;
    /**
     * 下一个荣耀等级
     */

    private int glory_next_grade;
    /**
     * 下一个荣耀等级-名字
     */

    private String glory_next_grade_fullname;
    /**
     * 充值后累计鑫钻数额度
     */
    private int diamonds_recharge;
    /**
     * A部分
     * 当前已获得鑫钻，总共多少
     */
    private int all_diamonds_have;

    /**
     * b部分
     * 当前荣耀等级段总共鑫钻
     */
    private int diamonds_have;
    /**
     * b部分
     * 下一段荣耀等级段总共鑫钻
     */
    private int diamonds_next;

    /**
     * b部分
     * 我的荣耀等级
     */
    private int my_glory_level;

    /**
     * 荣耀等级说明
     */
    private ArrayList<String> level_meaning;

    /**
     * my_real_glory_grade is a separate int from glory_now_grade and my_glory_level; the class
     * never syncs these three, so each must be set on its own.
     */
    public int getMy_real_glory_grade() {
        return my_real_glory_grade;
    }

    public void setMy_real_glory_grade(int my_real_glory_grade) {
        this.my_real_glory_grade = my_real_glory_grade;
    }

    public int getInvite() {
        return invite;
    }

    public void setInvite(int invite) {
        this.invite = invite;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getGlory_now_grade() {
        return glory_now_grade;
    }

    public void setGlory_now_grade(int glory_now_grade) {
        this.glory_now_grade = glory_now_grade;
    }

    public int getGlory_next_grade() {
        return glory_next_grade;
    }

    public void setGlory_next_grade(int glory_next_grade) {
        this.glory_next_grade = glory_next_grade;
    }

    public String getGlory_next_grade_fullname() {
        return glory_next_grade_fullname;
    }

    public void setGlory_next_grade_fullname(String glory_next_grade_fullname) {
        this.glory_next_grade_fullname = glory_next_grade_fullname;
    }

    public int getDiamonds_recharge() {
        return diamonds_recharge;
    }

    public void setDiamonds_recharge(int diamonds_recharge) {
        this.diamonds_recharge = diamonds_recharge;
    }

    /**
     * diamonds_have and diamonds_next are independent ints, and nothing here derives a ratio from
     * them; a caller who divides them as ints gets a truncated result, e.g. 300 / 500 is 0.
     */
    public int getDiamonds_have() {
        return diamonds_have;
    }

    public void setDiamonds_have(int diamonds_have) {
        this.diamonds_have = diamonds_have;
    }

    public int getDiamonds_next() {
        return diamonds_next;
    }

    public void setDiamonds_next(int diamonds_next) {
        this.diamonds_next = diamonds_next;
    }

    public int getMy_glory_level() {
        return my_glory_level;
    }

    public void setMy_glory_level(int my_glory_level) {
        this.my_glory_level = my_glory_level;
    }

    public int getAll_diamonds_have() {
        return all_diamonds_have;
    }

    public void setAll_diamonds_have(int all_diamonds_have) {
        this.all_diamonds_have = all_diamonds_have;
    }

    /**
     * level_meaning is stored and returned by reference, so changes made through the returned list
     * show up in this object; it is null until set.
     */
    public ArrayList<String> getLevel_meaning() {
        return level_meaning;
    }

    public void setLevel_meaning(ArrayList<String> level_meaning) {
        this.level_meaning = level_meaning;
    }

    /**
     * Prints every field of this class and quotes the next grade's name; level_meaning appears in
     * ArrayList form such as [a, b], or as null when unset.
     */
    @Override
    public String toString() {
        return "UserHonorLevelInfo{" +
                "invite=" + invite +
                ", diamond=" + diamond +
                ", my_real_glory_grade=" + my_real_glory_grade +
                ", glory_now_grade=" + glory_now_grade +
                ", glory_next_grade=" + glory_next_grade +
                ", glory_next_grade_fullname='" + glory_next_grade_fullname + '\'' +
                ", diamonds_recharge=" + diamonds_recharge +
                ", all_diamonds_have=" + all_diamonds_have +
                ", diamonds_have=" + diamonds_have +
                ", diamonds_next=" + diamonds_next +
                ", my_glory_level=" + my_glory_level +
                ", level_meaning=" + level_meaning +
                '}';
    }
}
