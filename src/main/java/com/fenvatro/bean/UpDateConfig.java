package com.fenvatro.bean;

/**
 * 版本信息实体
 */
public class UpDateConfig {

}
