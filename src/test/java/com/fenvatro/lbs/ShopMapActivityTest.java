/*
 * Robolectric tests for ShopMapActivity, the store map opened from an intent that carries only a
 * title. setUp matches LBSMainActivityTest and reuses its fix helper, which places the device at
 * HERE. The tests find the store overlay by its size of three, tap a store, flip to the list and
 * back, and re-centre on the device. Further tests check the toast shown when the server is
 * stopped and a position that changes while the activity is paused. Time moves forward by idling
 * the main looper's shadow, which lets the flip animations and repeated location fixes run.
 */
package com.fenvatro.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.fenvatro.AppRun;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.e13111310462240.WelcomeActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import replacement.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ShopMapActivityTest {
	/**
	 * GeoPoint takes degrees times one million, so 23.13, 113.27 becomes 23130000, 113270000, the
	 * same position that setUp records.
	 */
	private static final GeoPoint HERE = new GeoPoint(23130000, 113270000);
	private static final GeoPoint TIANHE = new GeoPoint(23137500, 113324500);
	private static final GeoPoint YUEXIU = new GeoPoint(23124700, 113269000);
	/**
	 * The launched WelcomeActivity; its Application is the context for the store map intent.
	 */
	private Activity start;

	@Before
	public void setUp() {
		AppRun.server();
		start = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.nextStarted(start);
		LBSMainActivityTest.fix(start, 23.13, 113.27);
	}

	@After
	public void tearDown() {
		ContentServer.ensureStarted();
	}

	/** The store map as the More screen's "实体店定位" row opens it. */
	private ActivityController<ShopMapActivity> open() {
		Intent intent = new Intent();
		intent.putExtra("title", "实体店定位");
		intent.setClass(start.getApplication(), ShopMapActivity.class);
		// setup() runs create, start and resume, and the controller is returned so a test can
		// pause, resume or destroy the activity later.
		return Robolectric.buildActivity(ShopMapActivity.class, intent).setup();
	}

	private static ItemizedOverlay<?> stores(MapView map) {
		for (Overlay o : map.getOverlays()) {
			// The store overlay is recognised only by holding exactly three items, so the method
			// returns null until the stores have loaded and would not find the overlay if the
			// store count changed.
			if (o instanceof ItemizedOverlay && ((ItemizedOverlay<?>) o).size() == 3) {
				return (ItemizedOverlay<?>) o;
			}
		}
		return null;
	}

	private static void centredOn(MapView map, GeoPoint p) {
		// The centre must match the point exactly in both E6 coordinates; a centre that is only
		// close to it never satisfies the wait.
		AppRun.until(() -> map.getMapCenter().getLatitudeE6() == p.getLatitudeE6()
				&& map.getMapCenter().getLongitudeE6() == p.getLongitudeE6());
	}

	/** Lets the 3D flip (two animations of 500 ms) run to its end. */
	private static void flip() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void storesAreMarkedAndTheListFlipsBackToAStore() {
		ShopMapActivity shop = open().get();
		MapView map = (MapView) shop.findViewById(R.id.bmapView);
		AppRun.until(() -> stores(map) != null);
		centredOn(map, HERE);
		// more fixes of the same position: still one mark there, in one overlay
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// After 30 seconds of repeated fixes there are three overlays in total, and the loop
		// requires each itemized overlay other than the stores overlay to hold a single item.
		assertEquals(3, map.getOverlays().size());
		for (Overlay o : map.getOverlays()) {
			if (o instanceof ItemizedOverlay && o != stores(map)) {
				assertEquals(1, ((ItemizedOverlay<?>) o).size());
			}
		}

		// Tapping the stores overlay at TIANHE fills the title and address views inside the map
		// with that store's details.
		stores(map).onTap(TIANHE, map);
		assertEquals("青禾茶坊天河旗舰店", ((TextView) map.findViewById(R.id.title)).getText().toString());
		assertEquals("广州市天河区茶香路88号", ((TextView) map.findViewById(R.id.address)).getText().toString());

		// changeButton starts the flip to the list; the map is GONE and the three-row list is
		// VISIBLE only after flip() has let both halves finish.
		shop.findViewById(R.id.changeButton).performClick();
		flip();
		ListView list = (ListView) shop.findViewById(R.id.map_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, map.getVisibility());
		assertEquals(3, list.getAdapter().getCount());

		// Choosing list row 1 flips back to the map and centres it on YUEXIU.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		flip();
		assertEquals(View.VISIBLE, map.getVisibility());
		centredOn(map, YUEXIU);
		// Later fixes must not remove the stores overlay; button_right then moves the map back to
		// the device position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertNotNull(stores(map));

		shop.findViewById(R.id.button_right).performClick();
		centredOn(map, HERE);
	}

	@Test
	public void noStoresGivesTheToast() {
		// The server is stopped before the map opens, so the store request fails and the toast
		// appears.
		ContentServer.stop();
		open();
		AppRun.until(() -> "当前无实体店".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void leavingTheMapKeepsLocating() {
		ActivityController<ShopMapActivity> c = open();
		MapView map = (MapView) c.get().findViewById(R.id.bmapView);
		centredOn(map, HERE);
		// The position changes only while the activity is paused, and after resume the map must
		// centre on the new point, 22.5405, 114.0236 in E6 form.
		c.pause();
		LBSMainActivityTest.fix(start, 22.5405, 114.0236);
		c.resume();
		centredOn(map, new GeoPoint(22540500, 114023600));

		// After the map is destroyed, the nearby screen must still report the city for the new
		// position.
		c.pause().stop().destroy();
		Activity lbs = Robolectric.buildActivity(LBSMainActivity.class,
				LBSMainActivityTest.menu(start, -4)).setup().get();
		LBSMainActivityTest.waitForLine(lbs, "我的位置：深圳市");
	}
}
