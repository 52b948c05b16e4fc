/*
 * Stand-in for the Baidu map SDK's Overlay (the SDK is not served by any registry here).
 * A plain stand-in: a layer kept in a MapView's overlay list; nothing is drawn.
 */
package com.baidu.mapapi;

public class Overlay {

	/** A tap on the map at the given point; true when this layer handled it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
