/*
 * Read-only search hit: string id, numeric kind id, title, remark, and an add time kept as a
 * string rather than a date.
 */
package com.fenvatro.bean;

/**
 * 搜索结果实体
 */
public class Search {

	private String Id;
	private int KindId;
	private String Title;
	private String Remark;
	private String AddTime;

	public String getId() {
		return Id;
	}

	public int getKindId() {
		return KindId;
	}

	public String getTitle() {
		return Title;
	}

	public String getRemark() {
		return Remark;
	}

	public String getAddTime() {
		return AddTime;
	}

}
