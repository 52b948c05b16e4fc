/*
 * Holds one ad slot's settings (size, count, price, type, target) together with the list of
 * Adbanners items that belong to it; every value is read and written through plain getters and
 * setters, with no checks and with no defaults beyond Java's zero and null.
 */
package com.fenvatro.bean;

import java.util.ArrayList;

public class AdPictures  {

	private int HostId;
	private int Id;
	private int ApplicationId;
	private String Title;
	private int AdType;
	private String AdRemark;
	private int AdNum;
	/**
	 * AdPrice is a float, so prices carry single-precision rounding; a value such as 0.1 is stored
	 * only approximately.
	 */
	private float AdPrice;
	private int AdWidth;
	private int AdHeight;
	private String AdTarget;
	/**
	 * Stays null until setAdbanners is called.
	 */
	private ArrayList<Adbanners> Adbanners;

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

	public int getApplicationId() {
		return ApplicationId;
	}

	public void setApplicationId(int applicationId) {
		ApplicationId = applicationId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getAdType() {
		return AdType;
	}

	public void setAdType(int adType) {
		AdType = adType;
	}

	public String getAdRemark() {
		return AdRemark;
	}

	public void setAdRemark(String adRemark) {
		AdRemark = adRemark;
	}

	public int getAdNum() {
		return AdNum;
	}

	public void setAdNum(int adNum) {
		AdNum = adNum;
	}

	public float getAdPrice() {
		return AdPrice;
	}

	public void setAdPrice(float adPrice) {
		AdPrice = adPrice;
	}

	public int getAdWidth() {
		return AdWidth;
	}

	public void setAdWidth(int adWidth) {
		AdWidth = adWidth;
	}

	public int getAdHeight() {
		return AdHeight;
	}

	public void setAdHeight(int adHeight) {
		AdHeight = adHeight;
	}

	public String getAdTarget() {
		return AdTarget;
	}

	public void setAdTarget(String adTarget) {
		AdTarget = adTarget;
	}

	public ArrayList<Adbanners> getAdbanners() {
		return Adbanners;
	}

	/**
	 * The list reference is stored as given, not copied, so later changes the caller makes to that
	 * list show through getAdbanners.
	 */
	public void setAdbanners(ArrayList<Adbanners> adbanners) {
		Adbanners = adbanners;
	}

}
