package com.fenvatro.image;

/**
 * 图片缩放地址
 */
public class ZoomImage {
	/**
	 * Returns the URL to load for an image of width x height. The image server takes no size
	 * parameters, so this is the original URL; views scale the image themselves. The result is
	 * also used as a view tag, so it must depend only on the arguments.
	 */
	public String imageZoomUrl(String url, int width, int height) {
		return url;
	}
}
