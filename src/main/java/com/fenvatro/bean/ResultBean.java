/*
 * Read-only holder of one MSG string, with no setter.
 */
package com.fenvatro.bean;

/**
 * 通用结果实体
 */
public class ResultBean {

	private String MSG;

	public String getMSG() {
		return MSG;
	}

}
