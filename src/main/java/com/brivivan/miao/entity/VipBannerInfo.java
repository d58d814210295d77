/*
 * Holds three Strings for one banner entry (the banner, an icon and a link), each null until set
 * and stored without checks. It extends nothing, VipBannerList keeps these in its banner list, and
 * toString quotes all three.
 */
package com.brivivan.miao.entity;

/**
 * vip购买页topbanner数据
 */
public class VipBannerInfo {
    /**
     * 轮播banner
     */
    private String banner;
    /**
     * 超级会员 按钮icon
     */
    private String lt_icon;
    /**
     * 开通超级会员 链接地址
     */
    private String link;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getLt_icon() {
        return lt_icon;
    }

    public void setLt_icon(String lt_icon) {
        this.lt_icon = lt_icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String toString() {
        return "VipBannerInfo{" +
                "banner='" + banner + '\'' +
                ", lt_icon='" + lt_icon + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
