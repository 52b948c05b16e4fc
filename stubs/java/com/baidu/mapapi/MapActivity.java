/*
 * Stand-in for the Baidu map SDK's MapActivity (the SDK is not served by any registry here).
 * A plain stand-in: an Activity that hosts MapViews.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	/** The stand-in MapViews need nothing from the manager, so there is nothing to bind. */
	public boolean initMapActivity(BMapManager manager) {
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
