/*
 * Stand-in for the Baidu map SDK's OverlayItem (the SDK is not served by any registry here).
 * A plain stand-in: a point with a title and a snippet.
 */
package com.baidu.mapapi;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
