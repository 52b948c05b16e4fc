/*
 * Holds one member record with account, contact and profile fields. All members are plain getters
 * and setters. Password and FavId have no setter, so once an instance exists this class lets them
 * be read but never changed.
 */
package com.fenvatro.bean;

/**
 * 会员实体
 */
public class Members {

	private int Id;
	private String MemName;
	private String Password;
	private String GroupId;
	private String Company;
	private String Address;
	private String Telephone;
	private String ImgUrl;
	private int CityId;
	private String Content;
	private int FavId;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getMemName() {
		return MemName;
	}

	public void setMemName(String memName) {
		MemName = memName;
	}

	/**
	 * Read-only here because no setPassword exists, so the value comes only from however the
	 * instance was filled.
	 */
	public String getPassword() {
		return Password;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String company) {
		Company = company;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		CityId = cityId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * No setter exists for FavId either; it is read-only through this class.
	 */
	public int getFavId() {
		return FavId;
	}

}
