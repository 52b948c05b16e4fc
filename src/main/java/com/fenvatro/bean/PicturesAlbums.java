/*
 * Serializable holder of a single image URL, readable but never settable here.
 */
package com.fenvatro.bean;

import java.io.Serializable;

/**
 * 图片相册实体
 */
public class PicturesAlbums implements Serializable {

	private String ImgUrl;

	public String getImgUrl() {
		return ImgUrl;
	}

}
