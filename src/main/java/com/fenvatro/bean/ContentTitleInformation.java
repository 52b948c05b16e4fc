/*
 * Carries one article or content item: title, author, source, keywords, summary, lead-in, body
 * text and image address, plus a view count, several int flags and an add time. It implements
 * Parcelable so Android can pass it between components; writeToParcel and the Parcel constructor
 * must list the fields in identical order and type, and CREATOR simply forwards to that
 * constructor.
 */
package com.fenvatro.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentTitleInformation implements Parcelable {

	private int HostId;
	private int Id;
	private int ClassId; // 分类号
	private String Title;
	private String Author;
	private String Form; // 信息来源
	private String Keyword; // 内容关键词
	private String Zhaiyao; // 摘要
	private String Daodu; // 导读
	private String ImgUrl;
	private String Content;// 内容主体
	private int Click;// 查看数
	private int IsMsg;// 留言否
	private int IsTop;// 推荐否
	private int IsRed;// 是否系统推荐
	private int IsHot;// 热点否
	private int IsSlide;// 幻灯否
	private int IsLock;
	private String AddTime;// 添加时间

	private int FavId;

	/**
	 * No-argument constructor for callers that fill the item through setters; every field starts
	 * at 0 or null.
	 */
	public ContentTitleInformation() {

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

	public int getClassId() {
		return ClassId;
	}

	public void setClassId(int classId) {
		ClassId = classId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAuthor() {
		return Author;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public String getForm() {
		return Form;
	}

	public void setForm(String form) {
		Form = form;
	}

	public String getKeyword() {
		return Keyword;
	}

	public void setKeyword(String keyword) {
		Keyword = keyword;
	}

	public String getZhaiyao() {
		return Zhaiyao;
	}

	public void setZhaiyao(String zhaiyao) {
		Zhaiyao = zhaiyao;
	}

	public String getDaodu() {
		return Daodu;
	}

	public void setDaodu(String daodu) {
		Daodu = daodu;
	}

	public String getImgUrl() {
		return ImgUrl;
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

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	/**
	 * Returns 0 since no file descriptors are written to the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads nineteen values in the exact sequence writeToParcel writes them: three ints, eight
	 * strings, seven ints, then one string. If a field is added to one method but not the other,
	 * every later read lands on the wrong slot and the rebuilt object holds mismatched values.
	 */
	public ContentTitleInformation(Parcel in) {
		HostId = in.readInt();
		Id = in.readInt();
		ClassId = in.readInt();
		Title = in.readString();
		Author = in.readString();
		Form = in.readString();
		Keyword = in.readString();
		Zhaiyao = in.readString();
		Daodu = in.readString();
		ImgUrl = in.readString();
		Content = in.readString();
		Click = in.readInt();
		IsMsg = in.readInt();
		IsTop = in.readInt();
		IsRed = in.readInt();
		IsHot = in.readInt();
		IsSlide = in.readInt();
		IsLock = in.readInt();
		AddTime = in.readString();
	}

	/**
	 * newArray only allocates a typed array of null slots; createFromParcel hands the whole parcel
	 * to the Parcel constructor, so the read order lives in one place.
	 */
	public static final Parcelable.Creator<ContentTitleInformation> CREATOR = new Creator<ContentTitleInformation>() {
		@Override
		public ContentTitleInformation[] newArray(int size) {

			return new ContentTitleInformation[size];
		}

		@Override
		public ContentTitleInformation createFromParcel(Parcel source) {

			return new ContentTitleInformation(source);
		}
	};

	public int getFavId() {
		return FavId;
	}

	public void setFavId(int favId) {
		FavId = favId;
	}

	/**
	 * Keep this sequence in step with the Parcel constructor above; for example, moving Click
	 * before Content here would make the constructor read Click's int where it expects the Content
	 * string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(HostId);
		dest.writeInt(Id);
		dest.writeInt(ClassId);
		dest.writeString(Title);
		dest.writeString(Author);
		dest.writeString(Form);
		dest.writeString(Keyword);
		dest.writeString(Zhaiyao);
		dest.writeString(Daodu);
		dest.writeString(ImgUrl);
		dest.writeString(Content);
		dest.writeInt(Click);
		dest.writeInt(IsMsg);
		dest.writeInt(IsTop);
		dest.writeInt(IsRed);
		dest.writeInt(IsHot);
		dest.writeInt(IsSlide);
		dest.writeInt(IsLock);
		dest.writeString(AddTime);
	}

}
