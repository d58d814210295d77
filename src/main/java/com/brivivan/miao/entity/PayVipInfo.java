/*
 * Adds purchase outcome fields to BaseInfo: payment type, state, diamond count and effect_num, all
 * of them read-only.
 */
package com.brivivan.miao.entity;

/**
 * 购买结果：pay_type 4 为钻石支付；state 1、2 为成功
 */
public class PayVipInfo extends BaseInfo {
    private int pay_type;
    private int state;
    private int diamond;
    private int effect_num;

    public int getPay_type() {
        return pay_type;
    }

    public int getState() {
        return state;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getEffect_num() {
        return effect_num;
    }
}
