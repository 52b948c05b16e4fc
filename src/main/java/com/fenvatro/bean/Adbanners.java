/*
 * Describes one banner entry: its image and link addresses, a display window given by StartTime
 * and EndTime strings, a sort position and a lock flag, all kept as plain fields behind getters
 * and setters without validation.
 */
package com.fenvatro.bean;

public class Adbanners {

	private int AdType;
	private int HostId;
	/**
	 * Unlike the other fields this one is lowercase id, and setId has to assign through this.id
	 * because its parameter has the same name.
	 */
	private int id;
	private int Aid;
	private String Title;
	/**
	 * Start, end and add times are plain strings, so the class neither parses nor compares them;
	 * any ordering or range check happens wherever the strings are read.
	 */
	private String StartTime;
	private String EndTime;
	private String AdUrl;
	private String LinkUrl;
	private String AdRemark;
	private int SortId;
	private int IsLock;
	private String AddTime;

	public int getAdType() {
		return AdType;
	}

	public void setAdType(int adType) {
		AdType = adType;
	}

	public int getHostId() {
		return HostId;
	}

	public void setHostId(int hostId) {
		HostId = hostId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAid() {
		return Aid;
	}

	public void setAid(int aid) {
		Aid = aid;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getAdUrl() {
		return AdUrl;
	}

	public void setAdUrl(String adUrl) {
		AdUrl = adUrl;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public String getAdRemark() {
		return AdRemark;
	}

	public void setAdRemark(String adRemark) {
		AdRemark = adRemark;
	}

	public int getSortId() {
		return SortId;
	}

	public void setSortId(int sortId) {
		SortId = sortId;
	}

	public int getIsLock() {
		return IsLock;
	}

	public void setIsLock(int isLock) {
		IsLock = isLock;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public int describeContents() {
		return 0;
	}

}
