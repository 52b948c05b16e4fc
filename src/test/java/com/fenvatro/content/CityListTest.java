/*
 * Checks the city picker opened by the member list's right button. With a known last location, it
 * offers the located city and the server's five cities, and a tap sets MyApp's city id. A tap
 * while still locating does nothing. With the server stopped, both lists show error footers whose
 * taps retry. Each test starts the server and app afresh and reaches the member list through the
 * home menu's Intent. tearDown restarts the server so a test that stopped it leaves the next one
 * online.
 */
package com.fenvatro.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.R;

import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ContentServer;

/** The city picker (CityList), as the member list's city button opens it. */
@RunWith(RobolectricTestRunner.class)
public class CityListTest {
	/**
	 * The picker's caller, rebuilt before each test.
	 */
	private MemberListActivity members;

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
		members = Reach.open(MemberListActivity.class, Reach.menu("会员企业"));
	}

	@After
	public void tearDown() {
		ContentServer.ensureStarted();
	}

	/**
	 * The click only queues the picker's Intent. Building CityList from that Intent is what
	 * actually runs the picker.
	 */
	private CityList openPicker() {
		Reach.click(members, R.id.button_right);
		return Reach.open(CityList.class, AppRun.nextStarted(members));
	}

	@Test
	public void theLocatedCityIsOfferedAndATapSetsTheCity() {
		Location shenzhen = new Location(LocationManager.GPS_PROVIDER);
		shenzhen.setLatitude(22.55);
		shenzhen.setLongitude(114.06);
		shenzhen.setTime(System.currentTimeMillis());
		// The fix is planted on the app's LocationManager before the picker opens, so the picker's
		// lookup already finds it.
		shadowOf((LocationManager) MyApp.getInstance().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, shenzhen);
		// The threads alive now are recorded so untilWorkersEnd waits only for the workers the
		// picker starts.
		Set<Thread> before = AppRun.threads();
		CityList picker = openPicker();
		ListView located = (ListView) picker.findViewById(R.id.location_city);
		ListView cities = (ListView) picker.findViewById(R.id.hot_cities);
		// Each list drops its loading footer once its data has arrived. The rows are read only
		// after that and after the picker's workers have ended.
		AppRun.until(() -> located.getFooterViewsCount() == 0 && cities.getFooterViewsCount() == 0);
		AppRun.untilWorkersEnd(before);
		assertEquals("深圳", located.getAdapter().getItem(0));
		assertEquals(5, cities.getAdapter().getCount());
		assertEquals("广州", cities.getAdapter().getItem(0));

		Reach.tap(located, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The located row resolves to city id 2, and that id goes both into the result Intent and
		// into MyApp.
		assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("cityid", 0));
		assertEquals(2, MyApp.getInstance().getCityid());

		CityList again = openPicker();
		AppRun.until(() -> ((ListView) again.findViewById(R.id.hot_cities)).getFooterViewsCount() == 0);
		Reach.click(again, R.id.button_right); // 全部
		assertEquals(0, MyApp.getInstance().getCityid());
		assertTrue(again.isFinishing());
	}

	@Test
	public void aTapOnTheLocatingRowWaitsForTheLocation() {
		CityList picker = openPicker();
		ListView located = (ListView) picker.findViewById(R.id.location_city);
		// No location is planted in this test, so the located list's single laid-out row is its
		// locating row. The touch is sent only after the city list has loaded.
		AppRun.until(() -> ((ListView) picker.findViewById(R.id.hot_cities)).getFooterViewsCount() == 0 && located.getChildCount() == 1);
		View row = located.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// A real down/up pair at the row's centre, with the up 50 ms after the down, is used
		// instead of performItemClick. This sends the tap through the list's own touch handling.
		located.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2, row.getTop() + row.getHeight() / 2, 0));
		located.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, row.getWidth() / 2, row.getTop() + row.getHeight() / 2, 0));
		// Half a second of main-looper time lets any delayed click handling run. The picker not
		// finishing and the located list keeping its one footer show that the tap only waited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(picker.isFinishing());
		assertEquals(1, located.getFooterViewsCount());
	}

	@Test
	public void withoutTheServerBothListsShowTheirErrorsAndTapsRetry() {
		// The server is stopped before the picker opens, so both loads fail. tearDown starts it
		// again.
		ContentServer.stop();
		CityList picker = openPicker();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setTime(System.currentTimeMillis());
		// A fix with only its time set, leaving latitude and longitude at 0, is enough to start
		// the located-city lookup. That lookup then shows its error against the stopped server.
		shadowOf((LocationManager) picker.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		View[] errors = new View[2]; // the error footers of the located city and of the city list
		AppRun.until(() -> {
			errors[0] = ((ListView) picker.findViewById(R.id.location_city)).findViewById(R.id.error);
			errors[1] = ((ListView) picker.findViewById(R.id.hot_cities)).findViewById(R.id.error);
			// The array lets the lambda hand the footers it found back out to the test.
			return errors[0].isShown() && errors[1].isShown();
		});
		// Retrying the located city alone turns its footer to loading while the city list's error
		// stays shown. This shows each footer retries only its own list.
		errors[0].performClick();
		AppRun.until(() -> ((ListView) picker.findViewById(R.id.location_city)).findViewById(R.id.loading).isShown());
		assertTrue(errors[1].isShown());

		// With the server back, the city list's retry succeeds with the same five cities as the
		// online test.
		ContentServer.ensureStarted();
		errors[1].performClick();
		ListView cities = (ListView) picker.findViewById(R.id.hot_cities);
		AppRun.until(() -> cities.getFooterViewsCount() == 0);
		assertEquals(5, cities.getAdapter().getCount());
	}
}
