/*
 * Stand-in for the Baidu map SDK's location manager (the SDK is not served by any registry here).
 * A plain stand-in: while started, it reports to its listeners, on the main thread, the fix that
 * Android's own LocationManager last knew, at once and then every notify interval.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private long intervalMs = 10000;
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			Location fix = lastKnownFix();
			if (fix != null) {
				for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
					listener.onLocationChanged(fix);
				}
			}
			handler.postDelayed(this, intervalMs);
		}
	};

	MKLocationManager(Context context) {
		this.context = context;
	}

	/** Sets the longest and shortest seconds between reports; the longest is used. */
	public void setNotifyInternal(int maxSeconds, int minSeconds) {
		intervalMs = maxSeconds * 1000L;
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	void start() {
		if (!started) {
			started = true;
			handler.post(report);
		}
	}

	void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			Location fix = manager.getLastKnownLocation(provider);
			if (fix != null && (best == null || fix.getTime() > best.getTime())) {
				best = fix;
			}
		}
		return best;
	}
}
