/*
 * Gathers one user's account figures as independent fields with getters and setters: balance,
 * per-kind income, cumulative like counts, VIP level and validity window, the payment-password
 * flag and withdrawal limits. Nothing here computes one field from another or checks them against
 * each other, so totals, incomes and the VIP window hold exactly what was last set. toString lists
 * every field of this class and quotes uid.
 */
package com.brivivan.miao.entity;

/**
 * SweetMiao: com.brivivan.miao.entity.UserAccount
 * <p>
 * 用户账户
 */

public class UserAccount extends BaseInfo {
    /**
     * 用户id
     */
    private String uid;
    /**
     * 用户鑫钻余额
     */
    private float balance;
    /**
     * 用户点赞收益
     */
    private float thumb_income;
    /**
     * 用户超级点赞收益
     */
    private float super_like_income;
    /**
     * 用户香车点赞收益
     */
    private float gold_like_income;
    /**
     * 用户已提现的现金数（历史，第一次设置为0）
     */
    private float total_cash;
    /**
     * 用户总共点赞多少
     */
    private int total_like;
    /**
     * 用户总共超级点赞多少
     */
    private int total_super_like;
    /**
     * 用户总共香车点赞多少
     */
    private int total_gold_like;
    /**
     * 用户vip等级
     */
    private int vip_level;
    /**
     * 用户vip开始时间
     */
    private long vip_valid_begin;
    /**
     * 用户vip结束时间
     */
    private long vip_valid_end;
    /**
     * 是否设置了支付密码
     */
    private int has_pay_password;
    /**
     * 用户今天已提现次数
     */
    private int cash_times_today;
    /**
     * 单次提现最小额度
     */
    private float cash_money_min;

    /**
     * uid is a String here, while SetGiftInfo and WalletInfo hold their uid as int, so moving an
     * id between these classes needs an explicit conversion; a String uid also starts as null
     * rather than 0.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * balance is a float, unlike the int diamond count in WalletInfo, so fractional values survive
     * here and comparisons should allow for float rounding.
     */
    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getThumb_income() {
        return thumb_income;
    }

    public void setThumb_income(float thumb_income) {
        this.thumb_income = thumb_income;
    }

    public float getSuper_like_income() {
        return super_like_income;
    }

    public void setSuper_like_income(float super_like_income) {
        this.super_like_income = super_like_income;
    }

    public float getGold_like_income() {
        return gold_like_income;
    }

    public void setGold_like_income(float gold_like_income) {
        this.gold_like_income = gold_like_income;
    }

    public float getTotal_cash() {
        return total_cash;
    }

    public void setTotal_cash(float total_cash) {
        this.total_cash = total_cash;
    }

    public int getTotal_like() {
        return total_like;
    }

    public void setTotal_like(int total_like) {
        this.total_like = total_like;
    }

    public int getTotal_super_like() {
        return total_super_like;
    }

    public void setTotal_super_like(int total_super_like) {
        this.total_super_like = total_super_like;
    }

    public int getTotal_gold_like() {
        return total_gold_like;
    }

    public void setTotal_gold_like(int total_gold_like) {
        this.total_gold_like = total_gold_like;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    /**
     * vip_valid_begin and vip_valid_end are longs, and nothing checks that begin is not after end;
     * both are 0 until set, so an unset window reads as two equal values.
     */
    public long getVip_valid_begin() {
        return vip_valid_begin;
    }

    public void setVip_valid_begin(long vip_valid_begin) {
        this.vip_valid_begin = vip_valid_begin;
    }

    public long getVip_valid_end() {
        return vip_valid_end;
    }

    public void setVip_valid_end(long vip_valid_end) {
        this.vip_valid_end = vip_valid_end;
    }

    /**
     * has_pay_password is an int rather than a boolean, and the code here gives no meaning to any
     * particular value, so callers must agree on what each number means.
     */
    public int getHas_pay_password() {
        return has_pay_password;
    }

    public void setHas_pay_password(int has_pay_password) {
        this.has_pay_password = has_pay_password;
    }

    public int getCash_times_today() {
        return cash_times_today;
    }

    public void setCash_times_today(int cash_times_today) {
        this.cash_times_today = cash_times_today;
    }

    /**
     * cash_money_min is only stored; this class never compares it with balance or with a requested
     * amount.
     */
    public float getCash_money_min() {
        return cash_money_min;
    }

    public void setCash_money_min(float cash_money_min) {
        this.cash_money_min = cash_money_min;
    }

    /**
     * Builds one line in field declaration order and wraps uid in single quotes, so a null uid
     * prints as uid='null'.
     */
    @Override
    public String toString() {
        return "UserAccount{" +
                "uid='" + uid + '\'' +
                ", balance=" + balance +
                ", thumb_income=" + thumb_income +
                ", super_like_income=" + super_like_income +
                ", gold_like_income=" + gold_like_income +
                ", total_cash=" + total_cash +
                ", total_like=" + total_like +
                ", total_super_like=" + total_super_like +
                ", total_gold_like=" + total_gold_like +
                ", vip_level=" + vip_level +
                ", vip_valid_begin=" + vip_valid_begin +
                ", vip_valid_end=" + vip_valid_end +
                ", has_pay_password=" + has_pay_password +
                ", cash_times_today=" + cash_times_today +
                ", cash_money_min=" + cash_money_min +
                '}';
    }
}
