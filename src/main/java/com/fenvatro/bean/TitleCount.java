/*
 * Holds a count as a String rather than a number, and is read-only here.
 */
package com.fenvatro.bean;

/**
 * 总数实体
 */
public class TitleCount {

	private String Count;

	public String getCount() {
		return Count;
	}

}
