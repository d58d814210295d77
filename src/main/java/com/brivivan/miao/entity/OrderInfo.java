package com.brivivan.miao.entity;

/**
 * 订单查询结果
 */
public class OrderInfo extends BaseInfo {

}
