/*
 * Stand-in for the Baidu map SDK's MapController (the SDK is not served by any registry here).
 * A plain stand-in: it sets the zoom level and centre that its MapView keeps.
 */
package com.baidu.mapapi;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		mapView.setZoomLevel(zoomLevel);
		return zoomLevel;
	}

	/** Moves the centre to the point at once (there is no animation to show). */
	public void animateTo(GeoPoint point) {
		mapView.setMapCenter(point);
	}
}
