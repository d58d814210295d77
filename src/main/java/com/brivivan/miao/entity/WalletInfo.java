/*
 * Gathers a user's wallet: diamond and glamour balances with the glamour split into cash and
 * frozen parts, lifetime glamour totals, the payment-password flag, today's withdrawal count,
 * per-withdrawal limits, today's and this month's income, and a list of IncomeInfo for recent
 * days. All fields are independent and set one by one. The class checks no relation such as
 * glamour_cash plus glamour_frozen against glamour, and it makes no withdrawal decision from the
 * limits. toString prints every field and ends with the income list in ArrayList form.
 */
package com.brivivan.miao.entity;

import java.util.ArrayList;

/**
 * SweetMiao: com.brivivan.miao.entity.WalletInfo
 * <p/>
 * 钱包信息
 */
public class WalletInfo extends BaseInfo {
    /**
     * 用户id
     */
    private int uid;
    /**
     * 用户鑫钻余额
     */
    private int diamond;
    /**
     * 用户银币余额
     */
    private int glamour;
    /**
     * 用户现金银币余额（可提现银币）（不冻结）
     */
    private int glamour_cash;
    /**
     * 冻结中银币
     */
    private int glamour_frozen;
    /**
     * 用户总获得银币数
     */
    private int total_glamour;
    /**
     * 总共获得能提现的银币
     */
    private int total_cash_glamour;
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
     * 单次提现最大额度
     */
    private float cash_money_max;
    /**
     * 今日转化收入
     */
    private int income_today;
    /**
     * 本月转化收入
     */
    private int income_month;
    /**
     * 最近7天转化收入
     */
    private ArrayList<IncomeInfo> income_7day;

    /**
     * uid is an int here, as in SetGiftInfo, but a String in UserAccount.
     */
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getGlamour() {
        return glamour;
    }

    public void setGlamour(int glamour) {
        this.glamour = glamour;
    }

    /**
     * The glamour amounts are all ints, so a caller summing large values can pass 2147483647 and
     * wrap to a negative number without any error.
     */
    public int getGlamour_cash() {
        return glamour_cash;
    }

    public void setGlamour_cash(int glamour_cash) {
        this.glamour_cash = glamour_cash;
    }

    public int getGlamour_frozen() {
        return glamour_frozen;
    }

    public void setGlamour_frozen(int glamour_frozen) {
        this.glamour_frozen = glamour_frozen;
    }

    public int getTotal_glamour() {
        return total_glamour;
    }

    public void setTotal_glamour(int total_glamour) {
        this.total_glamour = total_glamour;
    }

    public int getTotal_cash_glamour() {
        return total_cash_glamour;
    }

    public void setTotal_cash_glamour(int total_cash_glamour) {
        this.total_cash_glamour = total_cash_glamour;
    }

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
     * The withdrawal limits are floats while the glamour balances are ints, so comparing the two
     * promotes the int to float; nothing here checks that cash_money_min is at most
     * cash_money_max.
     */
    public float getCash_money_min() {
        return cash_money_min;
    }

    public void setCash_money_min(float cash_money_min) {
        this.cash_money_min = cash_money_min;
    }

    public float getCash_money_max() {
        return cash_money_max;
    }

    public void setCash_money_max(float cash_money_max) {
        this.cash_money_max = cash_money_max;
    }

    public int getIncome_today() {
        return income_today;
    }

    public void setIncome_today(int income_today) {
        this.income_today = income_today;
    }

    public int getIncome_month() {
        return income_month;
    }

    public void setIncome_month(int income_month) {
        this.income_month = income_month;
    }

    /**
     * income_7day is stored and returned by reference and is null until set; nothing here requires
     * it to hold seven entries.
     */
    public ArrayList<IncomeInfo> getIncome_7day() {
        return income_7day;
    }

    public void setIncome_7day(ArrayList<IncomeInfo> income_7day) {
        this.income_7day = income_7day;
    }

    @Override
    public String toString() {
        return "WalletInfo{" +
                "uid=" + uid +
                ", diamond=" + diamond +
                ", glamour=" + glamour +
                ", glamour_cash=" + glamour_cash +
                ", glamour_frozen=" + glamour_frozen +
                ", total_glamour=" + total_glamour +
                ", total_cash_glamour=" + total_cash_glamour +
                ", has_pay_password=" + has_pay_password +
                ", cash_times_today=" + cash_times_today +
                ", cash_money_min=" + cash_money_min +
                ", cash_money_max=" + cash_money_max +
                ", income_today=" + income_today +
                ", income_month=" + income_month +
                ", income_7day=" + income_7day +
                '}';
    }
}
