/*
 * Holds one feedback message from a user, including contact fields, title and body, plus a reply
 * body and reply time, all stored as given through getters and setters.
 */
package com.fenvatro.bean;

public class FeedBack {

	/**
	 * These ids are ints and default to 0 when never set, so 0 cannot be told apart from an unset
	 * id here.
	 */
	private int HostId;
	private int ApplicationId;
	private int MemberId;
	private int Id;
	private String UserName;
	private String UserTel;
	private String UserQQ;
	private String Title;
	private String Content;
	/**
	 * IsLock is an int rather than a boolean, so any value can be stored; the class imposes no
	 * range.
	 */
	private int IsLock;
	private String AddTime;
	/**
	 * ReContent and ReTime stay null until set, for example on feedback that has no reply yet.
	 */
	private String ReContent;
	private String ReTime;

	public int getHostId() {
		return HostId;
	}

	public void setHostId(int hostId) {
		HostId = hostId;
	}

	public int getApplicationId() {
		return ApplicationId;
	}

	public void setApplicationId(int applicationId) {
		ApplicationId = applicationId;
	}

	public int getMemberId() {
		return MemberId;
	}

	public void setMemberId(int memberId) {
		MemberId = memberId;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserTel() {
		return UserTel;
	}

	public void setUserTel(String userTel) {
		UserTel = userTel;
	}

	public String getUserQQ() {
		return UserQQ;
	}

	public void setUserQQ(String userQQ) {
		UserQQ = userQQ;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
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

	public String getReContent() {
		return ReContent;
	}

	public void setReContent(String reContent) {
		ReContent = reContent;
	}

	public String getReTime() {
		return ReTime;
	}

	public void setReTime(String reTime) {
		ReTime = reTime;
	}

}
