/*
 * Holds a single content page record, with a host id, a call index string, title, class id, body,
 * sort number and add time, all reached through getters and setters that store values unchanged.
 */
package com.fenvatro.bean;

public class Contents {

	private int HostId;
	private int Id;
	private String CallIndex;
	private String Title;
	private int ClassId; // 分类ID
	private String Content;
	private int SortId; // 排序号
	/**
	 * AddTime is kept as text, so any date parsing or ordering by time is left to the code that
	 * reads it.
	 */
	private String AddTime;

	public int getHostId() {
		return HostId;
	}

	public void setHostId(int hostId) {
		HostId = hostId;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getCallIndex() {
		return CallIndex;
	}

	public void setCallIndex(String callIndex) {
		CallIndex = callIndex;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getClassId() {
		return ClassId;
	}

	public void setClassId(int classId) {
		ClassId = classId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getSortId() {
		return SortId;
	}

	public void setSortId(int sortId) {
		SortId = sortId;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

}
