package com.brivivan.miao.entity;

/**
 * 提现结果
 */
public class PayCash extends BaseInfo {

}
