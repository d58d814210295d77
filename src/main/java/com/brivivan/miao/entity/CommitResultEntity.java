package com.brivivan.miao.entity;

/**
 * 资料提交的结果，只有 status / error
 */
public class CommitResultEntity extends BaseInfo {

}
