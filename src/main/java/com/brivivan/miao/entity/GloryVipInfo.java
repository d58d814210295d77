package com.brivivan.miao.entity;

/**
 * Not a BaseInfo subclass. glory_vip stays null and both ints stay 0 until set.
 */
public class GloryVipInfo {
    private int glory_grade;
    private int vip;
    private PowerInfo glory_vip;

    public PowerInfo getGlory_vip() {
        return glory_vip;
    }

    public void setGlory_vip(PowerInfo glory_vip) {
        this.glory_vip = glory_vip;
    }

    public int getGlory_grade() {
        return glory_grade;
    }

    public void setGlory_grade(int glory_grade) {
        this.glory_grade = glory_grade;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
