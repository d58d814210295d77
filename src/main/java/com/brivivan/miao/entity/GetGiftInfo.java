/*
 * Describes one gift record through uid and oid strings, state and type codes, a fee, a
 * glamour_take amount, a goods id, a multiple, two int time values, a message, a nested GiftInfo
 * and an is_first flag. Each field has a plain getter and setter with no logic between them, and
 * toString builds a readable line from the fields.
 */
package com.brivivan.miao.entity;

/**
 * 个人礼物墙
 */
public class GetGiftInfo extends BaseInfo {

    private int id;
    private int state;
    private int type;
    private String uid;
    private String oid;
    /**
     * fee is a float, so amounts carry binary rounding; for example 0.1f is stored as about
     * 0.100000001.
     */
    private float fee;
    private int glamour_take;
    private int goods_id;
    private int multiple;
    /**
     * create_time and take_time are ints; this class sets no unit for them and does no conversion.
     */
    private int create_time;
    private int take_time;
    private String gift_msg;
    /**
     * Nested GiftInfo object; getGift returns it as stored, null if never assigned, and callers
     * share the same instance.
     */
    private GiftInfo gift;
    /**
     * is_first is an int flag; nothing here limits its values.
     */
    private int is_first;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public float getFee() {
        return fee;
    }

    public void setFee(float fee) {
        this.fee = fee;
    }

    public int getGlamour_take() {
        return glamour_take;
    }

    public void setGlamour_take(int glamour_take) {
        this.glamour_take = glamour_take;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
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

    public int getTake_time() {
        return take_time;
    }

    public void setTake_time(int take_time) {
        this.take_time = take_time;
    }

    public String getGift_msg() {
        return gift_msg;
    }

    public void setGift_msg(String gift_msg) {
        this.gift_msg = gift_msg;
    }

    public GiftInfo getGift() {
        return gift;
    }

    public void setGift(GiftInfo gift) {
        this.gift = gift;
    }

    public int getIs_first() {
        return is_first;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    /**
     * Prints every field except is_first, so that flag does not appear in text built from this
     * string; gift is printed through its own toString.
     */
    @Override
    public String toString() {
        return "GetGiftInfo{" +
                "id=" + id +
                ", state=" + state +
                ", type=" + type +
                ", uid='" + uid + '\'' +
                ", oid='" + oid + '\'' +
                ", fee=" + fee +
                ", glamour_take=" + glamour_take +
                ", goods_id=" + goods_id +
                ", multiple=" + multiple +
                ", create_time=" + create_time +
                ", take_time=" + take_time +
                ", gift_msg='" + gift_msg + '\'' +
                ", gift=" + gift +
                '}';
    }
}
