/*
 * Read-only pair of a field name and its content string.
 */
package com.fenvatro.bean;

/**
 * 图片扩展字段实体
 */
public class PicturesExtensions {

	private String FieldName;
	private String Content;

	public String getFieldName() {
		return FieldName;
	}

	public String getContent() {
		return Content;
	}

}
