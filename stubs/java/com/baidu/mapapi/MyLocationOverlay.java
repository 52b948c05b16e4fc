/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay (the SDK is not served by any registry here).
 * A plain stand-in: the own-position mark and the compass are not drawn, so switching them on or
 * off does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return true;
	}

	public void disableMyLocation() {
	}

	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}
}
