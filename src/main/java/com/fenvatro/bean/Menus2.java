/*
 * Holds one information-menu entry with id, class id, kind id, title, image URL and content. Each
 * field has a getter and a setter, and the class has no other logic.
 */
package com.fenvatro.bean;

/**
 * 信息菜单实体
 */
public class Menus2 {

	private int Id;
	private int ClassId;
	private int KindId;
	private String Title;
	private String ImgUrl;
	private String Content;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getClassId() {
		return ClassId;
	}

	public void setClassId(int classId) {
		ClassId = classId;
	}

	public int getKindId() {
		return KindId;
	}

	public void setKindId(int kindId) {
		KindId = kindId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

}
