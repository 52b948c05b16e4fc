/*
 * Stand-in for the Baidu map SDK's MapView (the SDK is not served by any registry here).
 * A plain stand-in: no map tiles or overlays are drawn. It keeps its overlay list, centre and zoom
 * level, and lays out its child views at their points with a flat projection around the centre
 * (256 * 2^zoom pixels for 360 degrees).
 */
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	/** The SDK opens on Beijing. */
	private GeoPoint center = new GeoPoint(39945000, 116404000);
	private int zoomLevel = 12;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/** Nothing is drawn, so the zoom buttons, overlay drawing and traffic layer have no effect. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
		requestLayout();
	}

	void setMapCenter(GeoPoint point) {
		center = point;
		requestLayout();
	}

	/** Pixels per microdegree at the current zoom level. */
	double scale() {
		return 256.0 * Math.pow(2, zoomLevel) / 360e6;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int x = 0;
			int y = 0;
			int alignment = LayoutParams.TOP_LEFT;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				alignment = params.alignment;
				if (params.point != null) {
					x = (int) ((r - l) / 2 + (params.point.getLongitudeE6() - center.getLongitudeE6()) * scale());
					y = (int) ((b - t) / 2 - (params.point.getLatitudeE6() - center.getLatitudeE6()) * scale());
				}
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if ((alignment & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
				x -= w / 2;
			}
			if ((alignment & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
				y -= h;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		/** The point the view is anchored on; null anchors it at the top left of the map. */
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
