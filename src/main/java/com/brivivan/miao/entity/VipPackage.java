/*
 * Holds a background's address and its name as two Strings, each null until set. It extends
 * nothing, VipBannerList keeps these in its vip_package list, and its toString quotes both values.
 */
package com.brivivan.miao.entity;

/**
 * SweetMiao: com.brivivan.miao.entity.VipPackage
 * <p/>
 * vip套餐
 */
public class VipPackage {
    /**
     * 背景地址
     */
    private String background;
    /**
     * 背景名称
     */
    private String bg_name;

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBg_name() {
        return bg_name;
    }

    public void setBg_name(String bg_name) {
        this.bg_name = bg_name;
    }

    @Override
    public String toString() {
        return "VipPackage{" +
                "background='" + background + '\'' +
                ", bg_name='" + bg_name + '\'' +
                '}';
    }
}
