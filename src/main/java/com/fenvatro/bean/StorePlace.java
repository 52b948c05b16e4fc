/*
 * Read-only store entry with latitude and longitude as doubles, plus name and address.
 */
package com.fenvatro.bean;

/**
 * 实体店实体
 */
public class StorePlace {

	private double Lat;
	private double Lng;
	private String Name;
	private String Address;

	public double getLat() {
		return Lat;
	}

	public double getLng() {
		return Lng;
	}

	public String getName() {
		return Name;
	}

	public String getAddress() {
		return Address;
	}

}
