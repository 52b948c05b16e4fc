/*
 * Pairs a numeric city id with its display name, exposed through plain getters and setters.
 */
package com.fenvatro.bean;

/**
 * 城市标签
 * 
 */

public class CityBean  {

	private int CityID;
	private String CityName; // 名称
	public int getCityID() {
		return CityID;
	}
	public void setCityID(int cityID) {
		CityID = cityID;
	}
	public String getCityName() {
		return CityName;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}

}
