package com.brivivan.miao.entity;

/**
 * 派发福袋用户信息
 */
public class LuckyBagUserInfo extends UserBaseInfo {
}
