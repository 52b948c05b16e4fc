/*
 * Represents a channel or category node, with a parent id, a layer depth and a sort number for
 * building a hierarchy, and lets Android pass it between components as a Parcelable. writeToParcel
 * writes the thirteen fields in a fixed order, and CREATOR rebuilds a Channel by reading them back
 * in that same order through the all-fields constructor, so both sides must change together.
 */
package com.fenvatro.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description：频道(包括资讯及栏目)实体对象
 */
public class Channel implements Parcelable {
	
	private int HostId;
	private int Id; // 主键ID
	private String Title; // 分类名称
	private int ParentId; // 父ID
	private String ClassList;
	private int ClassLayer; // 分类层数
	private int SortId; // 排序号
	private String PageUrl;
	private int KindId; // 种类,0为子栏目,1为外部链接,2为单网页
	private String ImgUrl; // 分类图片
	private int Count; // 该栏目子栏目总数
	private int IsChild; // 是否被其它栏目使用,0为没有,大于为被使用多少次
	private String Content; // 分类介绍

	/**
	 * The empty constructor leaves ints at 0 and strings null, so a Channel built this way reports
	 * ParentId 0 and ClassLayer 0 until they are set.
	 */
	public Channel(){
		
	}

	/**
	 * Parameter order here is exactly the parcel order, which createFromParcel depends on.
	 */
	public Channel(int hostId, int id, String title, int parentId,
			String classList, int classLayer, int sortId, String pageUrl,
			int kindId, String imgUrl, int count, int isChild, String content) {
		super();
		HostId = hostId;
		Id = id;
		Title = title;
		ParentId = parentId;
		ClassList = classList;
		ClassLayer = classLayer;
		SortId = sortId;
		PageUrl = pageUrl;
		KindId = kindId;
		ImgUrl = imgUrl;
		Count = count;
		IsChild = isChild;
		Content = content;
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

	public int getParentId() {
		return ParentId;
	}

	public void setParentId(int parentId) {
		ParentId = parentId;
	}

	public String getClassList() {
		return ClassList;
	}

	public void setClassList(String classList) {
		ClassList = classList;
	}

	public int getClassLayer() {
		return ClassLayer;
	}

	public void setClassLayer(int classLayer) {
		ClassLayer = classLayer;
	}

	public int getSortId() {
		return SortId;
	}

	public void setSortId(int sortId) {
		SortId = sortId;
	}

	public String getPageUrl() {
		return PageUrl;
	}

	public void setPageUrl(String pageUrl) {
		PageUrl = pageUrl;
	}

	public int getKindId() {
		return KindId;
	}

	public void setKindId(int kindId) {
		KindId = kindId;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public int getCount() {
		return Count;
	}

	public void setCount(int count) {
		Count = count;
	}

	public int getIsChild() {
		return IsChild;
	}

	public void setIsChild(int isChild) {
		IsChild = isChild;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * Returns 0 because the parcel holds only ints and strings, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is int, int, string, int, string, int, int, string, int, string, int, int,
		// string; inserting or swapping a field here without the same change in createFromParcel
		// shifts every later read onto the wrong value.
		dest.writeInt(HostId);
		dest.writeInt(Id);
		dest.writeString(Title);		
		dest.writeInt(ParentId);		
		dest.writeString(ClassList);
		dest.writeInt(ClassLayer);			
		dest.writeInt(SortId);
		dest.writeString(PageUrl);
		dest.writeInt(KindId);
		dest.writeString(ImgUrl);
		dest.writeInt(Count);
		dest.writeInt(IsChild);
		dest.writeString(Content);
	}

	public static final Parcelable.Creator<Channel> CREATOR = new Creator<Channel>() {

		@Override
		public Channel[] newArray(int size) {
			return new Channel[size];
		}

		@Override
		public Channel createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the nested readInt and readString calls
			// consume the parcel in the order writeToParcel wrote it; reading a string where an
			// int was written would throw off every remaining field.
			return new Channel(source.readInt(), source.readInt(), source
					.readString(), source.readInt(), source.readString(), source
					.readInt(), source.readInt(), source.readString(), source
					.readInt(), source.readString(), source.readInt(), source
					.readInt(), source.readString());
		}
	};

}
