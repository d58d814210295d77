/*
 * Carries one order record as independent fields: its id, owner, state, the two paid amounts, the
 * goods id, the multiple, the time, the resulting diamond balance and the gift id. Getters and
 * setters store and return values unchanged, and the class does no calculation or validation, so
 * whatever fills an instance decides whether the values agree. It adds to BaseInfo only these
 * fields and a toString that prints them.
 */
package com.brivivan.miao.entity;

/**
 * 视频秀银币打赏
 */

public class SetGiftInfo extends BaseInfo {
    /**
     * 订单号
     */
    private int id;
    /**
     * UID
     */
    private int uid;
    /**
     * 订单状态
     */
    private int state;
    /**
     * 微信,支付宝支付时是人民币，苹果是美元
     */
    private float fee;
    /**
     * 支付方式
     */
    private int pay_type;
    /**
     * 商品id
     */
    private int goods_id;
    /**
     * 微信,支付宝支付时是人民币，苹果是美元
     */
    private float goods_fee;
    /**
     * 氪金数
     */
    private int multiple;
    /**
     * 支付时间
     */
    private int create_time;
    /**
     * 用户鑫钻余额
     */
    private int diamond;

    /**
     * 获得的礼物id
     */
    private int gift_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * fee is a float, so a decimal amount such as 0.1 is held only approximately; compare or total
     * it with a tolerance rather than exact equality.
     */
    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * goods_fee is stored apart from fee with the same float approximation; no method here derives
     * either one from the other or from multiple.
     */
    public float getGoods_fee() {
        return goods_fee;
    }

    public void setGoods_fee(float goods_fee) {
        this.goods_fee = goods_fee;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    /**
     * Prints every field of this class in declaration order, with floats in Java's default form,
     * so a fee of 6 shows as 6.0; fields inherited from BaseInfo are not included.
     */
    @Override
    public String toString() {
        return "SetGiftInfo{" +
                "id=" + id +
                ", uid=" + uid +
                ", state=" + state +
                ", fee=" + fee +
                ", pay_type=" + pay_type +
                ", goods_id=" + goods_id +
                ", goods_fee=" + goods_fee +
                ", multiple=" + multiple +
                ", create_time=" + create_time +
                ", diamond=" + diamond +
                ", gift_id=" + gift_id +
                '}';
    }
}
