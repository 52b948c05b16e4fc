/*
 * Holds one region as a plain bean: an integer ID and a display name, set and read through
 * accessors.
 */
package com.fenvatro.tool;

public class CityBean {

	private int CityID; // 地区ID
	private String CityName; // 地区名称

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
