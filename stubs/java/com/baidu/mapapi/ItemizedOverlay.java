/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay (the SDK is not served by any registry here).
 * A plain stand-in: it keeps the items that populate() collects and routes a tap on the map to the
 * nearest item within a finger's reach; nothing is drawn.
 */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	/** How far from an item, in map pixels, a tap still hits it. */
	private static final double HIT_PIXELS = 24;

	private volatile List<Item> items = new ArrayList<Item>();

	/**
	 * Nothing is drawn, so the marker is not kept. Does not call size() or createItem(): a
	 * subclass's fields are not set yet here.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/** Sets the marker's bounds so that the middle of its bottom edge sits on the item's point. */
	public static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(int). */
	protected final void populate() {
		List<Item> list = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			list.add(createItem(i));
		}
		items = list;
	}

	/** Nothing is drawn, so the focused item looks no different. */
	public void setFocus(Item item) {
	}

	/** A tap on or near an item goes to onTap(int) with that item's index. */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		List<Item> list = items;
		double scale = mapView.scale();
		int hit = -1;
		double nearest = HIT_PIXELS;
		for (int i = 0; i < list.size(); i++) {
			GeoPoint p = list.get(i).getPoint();
			double dx = (p.getLongitudeE6() - point.getLongitudeE6()) * scale;
			double dy = (p.getLatitudeE6() - point.getLatitudeE6()) * scale;
			double distance = Math.sqrt(dx * dx + dy * dy);
			if (distance <= nearest) {
				nearest = distance;
				hit = i;
			}
		}
		return hit >= 0 && onTap(hit);
	}

	protected boolean onTap(int index) {
		return false;
	}
}
