/*
 * Holds one navigation category as returned by the server, with public fields named like the JSON
 * keys so Gson in Inter can fill them. It is Serializable so a list of categories can travel in an
 * AddFragment's argument Bundle. The activity reads IsAdd, KindId, Id and Title to decide on and
 * label each page.
 */
package com.fenvatro.headNavi;

import java.io.Serializable;

public class HeadNaviBean implements Serializable {

	/**
	 * 用于添加Fragment的判断
	 */
	public int isAddItem;
	/**
	 * This int is kept apart from the string IsAdd; the activity decides which pages are add pages
	 * by IsAdd alone.
	 */
	public int getIsAddItem() {
		return isAddItem;
	}

	public void setIsAddItem(int isAddItem) {
		this.isAddItem = isAddItem;
	}
	
	public String ApplicationId;
	public String HostId;
	/**
	 * Sent as ClassId when posting, and passed to list pages as the category to load.
	 */
	public String Id;
	public String Title;
	public String ImgUrl;
	public String ParentId;
	public String ClassList;
	public String ClassLayer;
	public String SortId;
	public String PageUrl;
	/**
	 * A value of "1" gives a list page in mode 1 and any other value gives mode 0. An add page
	 * sends the chosen category's KindId as Kid.
	 */
	public String KindId;
	public String Content;
	public String Count;
	public String IsChild;
	/**
	 * A value of "1" turns the category into a posting page instead of a list, and every other
	 * category becomes one of that page's choices.
	 */
	public String IsAdd;
	public String Targerid;
	public String Pageid;
	public String Data;

	public String getApplicationId() {
		return ApplicationId;
	}

	public void setApplicationId(String applicationId) {
		ApplicationId = applicationId;
	}

	public String getHostId() {
		return HostId;
	}

	public void setHostId(String hostId) {
		HostId = hostId;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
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

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	public String getClassList() {
		return ClassList;
	}

	public void setClassList(String classList) {
		ClassList = classList;
	}

	public String getClassLayer() {
		return ClassLayer;
	}

	public void setClassLayer(String classLayer) {
		ClassLayer = classLayer;
	}

	public String getSortId() {
		return SortId;
	}

	public void setSortId(String sortId) {
		SortId = sortId;
	}

	public String getPageUrl() {
		return PageUrl;
	}

	public void setPageUrl(String pageUrl) {
		PageUrl = pageUrl;
	}

	public String getKindId() {
		return KindId;
	}

	public void setKindId(String kindId) {
		KindId = kindId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public String getIsChild() {
		return IsChild;
	}

	public void setIsChild(String isChild) {
		IsChild = isChild;
	}

	public String getIsAdd() {
		return IsAdd;
	}

	public void setIsAdd(String isAdd) {
		IsAdd = isAdd;
	}

	public String getTargerid() {
		return Targerid;
	}

	public void setTargerid(String targerid) {
		Targerid = targerid;
	}

	public String getPageid() {
		return Pageid;
	}

	public void setPageid(String pageid) {
		Pageid = pageid;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}

}
