package com.fenvatro.bean;

/**
 * 发布信息实体
 */
public class SupplyCommitBean {

}
