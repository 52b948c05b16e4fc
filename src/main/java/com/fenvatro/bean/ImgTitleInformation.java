/*
 * Represents one picture-based item with a price, image address, body text, view count, flags,
 * sort number and add time, and attaches two lists, PicturesExtensions and PicturesAlbums. Unlike
 * ContentTitleInformation it has no parcel code, so it offers only getters and setters that store
 * values unchanged.
 */
package com.fenvatro.bean;

import java.util.ArrayList;

public class ImgTitleInformation {

	private int HostId;
	private int Id;
	private int ClassId; // 分类号
	private String Title;
	/**
	 * Price is a double, so decimal amounts are held in binary floating point; sums such as 0.1 +
	 * 0.2 come out as 0.30000000000000004 unless rounded before display.
	 */
	private double Price;
	private String ImgUrl;
	private String Content;// 内容主体
	private int Click;// 查看数
	private int IsMsg;// 留言否
	private int IsTop;// 推荐否
	private int IsRed;// 是否系统推荐
	private int IsHot;// 热点否
	private int IsSlide;// 幻灯否
	private int IsLock;
	/**
	 * SortId is an int ordering key kept as stored; the class never sorts anything itself.
	 */
	private int SortId;// 排序号
	private String AddTime;// 添加时间

	private int FavId;
	/**
	 * Both lists start null; the getters return null rather than an empty list until the matching
	 * setter has run.
	 */
	private ArrayList<PicturesExtensions> PicturesExtensions;
	private ArrayList<PicturesAlbums> PicturesAlbums;


	public ArrayList<PicturesExtensions> getPicturesExtensions() {
		return PicturesExtensions;
	}

	/**
	 * Stores the reference passed in without copying, so the caller and this object share the same
	 * list.
	 */
	public void setPicturesExtensions(ArrayList<PicturesExtensions> picturesExtensions) {
		PicturesExtensions = picturesExtensions;
	}

	public ArrayList<PicturesAlbums> getPicturesAlbums() {
		return PicturesAlbums;
	}

	public void setPicturesAlbums(ArrayList<PicturesAlbums> picturesAlbums) {
		PicturesAlbums = picturesAlbums;
	}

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

	public String getImgUrl() {
		return ImgUrl;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getClick() {
		return Click;
	}

	public void setClick(int click) {
		Click = click;
	}

	public int getIsMsg() {
		return IsMsg;
	}

	public void setIsMsg(int isMsg) {
		IsMsg = isMsg;
	}

	public int getIsTop() {
		return IsTop;
	}

	public void setIsTop(int isTop) {
		IsTop = isTop;
	}

	public int getIsRed() {
		return IsRed;
	}

	public void setIsRed(int isRed) {
		IsRed = isRed;
	}

	public int getIsHot() {
		return IsHot;
	}

	public void setIsHot(int isHot) {
		IsHot = isHot;
	}

	public int getIsSlide() {
		return IsSlide;
	}

	public void setIsSlide(int isSlide) {
		IsSlide = isSlide;
	}

	public int getIsLock() {
		return IsLock;
	}

	public void setIsLock(int isLock) {
		IsLock = isLock;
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

	public int getFavId() {
		return FavId;
	}

	public void setFavId(int favId) {
		FavId = favId;
	}

	
}
