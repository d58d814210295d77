/*
 * A read-only description of one purchasable item: its id, name, text, discount label, float
 * price, result amount and diamond amount, goods type and recommended flag. It also carries a
 * share title, text, picture, link and remaining share count.
 */
package com.brivivan.miao.entity;

import java.io.Serializable;

/**
 * 商品（会员、点赞、超级喜欢）：goods_type 0 会员；recommended 0 不推荐
 */
public class TopUpInfo implements Serializable {
    private int id;
    private String name;
    private String describe;
    private String discount;
    private float price;
    private int get_results;
    private int diamond;
    /**
     * An absent field stays at the int default 0, which the class comment reads as membership, so
     * a missing goods_type looks like a membership item.
     */
    private int goods_type;
    private int recommended;
    private String share_title;
    private String share_desc;
    private String share_pic;
    private String share_url;
    /**
     * Has no setter, so this count can't be lowered locally; a new value has to come from a fresh
     * response.
     */
    private int share_surplus_num;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDiscount() {
        return discount;
    }

    public float getPrice() {
        return price;
    }

    public int getGet_results() {
        return get_results;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public int getRecommended() {
        return recommended;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getShare_surplus_num() {
        return share_surplus_num;
    }
}
