/*
 * Holds one home-menu entry: ids, title, two image URLs, numeric category, sort, type, application
 * and child values, a JSON URL and content. Only the title, image URL, category and JSON URL can
 * be changed through setters. The other fields are read-only here.
 */
package com.fenvatro.bean;

/**
 * 首页菜单实体
 */
public class Menus {

	private int Id;
	private String AppId;
	private String Title;
	private String ImgUrl;
	private String ClickImgUrl;
	private int Category;
	private int SortId;
	private int Types;
	private int ApplicationId;
	private String JsonUrl;
	private int IsChild;
	private String Content;

	public int getId() {
		return Id;
	}

	public String getAppId() {
		return AppId;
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

	public String getClickImgUrl() {
		return ClickImgUrl;
	}

	public int getCategory() {
		return Category;
	}

	public void setCategory(int category) {
		Category = category;
	}

	public int getSortId() {
		return SortId;
	}

	public int getTypes() {
		return Types;
	}

	public int getApplicationId() {
		return ApplicationId;
	}

	public String getJsonUrl() {
		return JsonUrl;
	}

	public void setJsonUrl(String jsonUrl) {
		JsonUrl = jsonUrl;
	}

	public int getIsChild() {
		return IsChild;
	}

	public String getContent() {
		return Content;
	}

}
