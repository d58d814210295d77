/*
 * Groups three lists on top of BaseInfo: banner entries, products of the same TopUpInfo type that
 * TopUpList holds, and VipPackage backgrounds. Each list is null until its setter runs and is
 * handed out by reference, and toString nests each element's own toString.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * SweetMiao: com.brivivan.miao.entity.VipBannerList
 * <p/>
 * vip购买页topbanner数据
 */
public class VipBannerList extends BaseInfo {
    private ArrayList<VipBannerInfo> banner;
    /**
     * vip_product reuses TopUpInfo, so any change to that class also changes what this list holds.
     */
    private ArrayList<TopUpInfo> vip_product;
    private ArrayList<VipPackage> vip_package;

    public ArrayList<VipBannerInfo> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<VipBannerInfo> banner) {
        this.banner = banner;
    }

    public ArrayList<TopUpInfo> getVip_product() {
        return vip_product;
    }

    public void setVip_product(ArrayList<TopUpInfo> vip_product) {
        this.vip_product = vip_product;
    }

    public ArrayList<VipPackage> getVip_package() {
        return vip_package;
    }

    public void setVip_package(ArrayList<VipPackage> vip_package) {
        this.vip_package = vip_package;
    }

    @Override
    public String toString() {
        return "VipBannerList{" +
                "banner=" + banner +
                ", vip_product=" + vip_product +
                ", vip_package=" + vip_package +
                '}';
    }
}
