/*
 * Robolectric tests for LBSMainActivity, the screen that shows the device's city and a list of
 * nearby categories. Each test starts the app's server and WelcomeActivity, then sets the last
 * known GPS position to 23.13, 113.27 before opening LBSMainActivity. The checks cover the
 * location line, the category list and the search intent a row starts, the back button in its two
 * entry modes, and a retry after a failed lookup. The static helpers fix, menu and waitForLine are
 * package-visible, and ShopMapActivityTest reuses them.
 */
package com.fenvatro.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Menus;
import com.fenvatro.content.List_Search;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.e13111310462240.WelcomeActivity;
import com.fenvatro.tool.GotoUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import replacement.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LBSMainActivityTest {
	/**
	 * The launched WelcomeActivity; every intent in these tests is built from it as the starting
	 * context.
	 */
	private Activity start;

	@Before
	public void setUp() {
		AppRun.server();
		start = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.nextStarted(start);
		// The position is recorded after the welcome activity exists because fix needs a Context
		// to reach the LocationManager.
		fix(start, 23.13, 113.27);
	}

	@After
	public void tearDown() {
		// A test that stops the content server would otherwise leave it stopped for the next test.
		ContentServer.ensureStarted();
	}

	/** The device's last known position, which the Baidu location stand-in reports. */
	static void fix(Context context, double lat, double lng) {
		// The fix is stored under the GPS provider of the shadowed LocationManager and stamped
		// with the current time, so each call replaces the position recorded earlier.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** What the home menu entry with this code opens (MainActivity's menu list). */
	static Intent menu(Activity from, int category) {
		MyApp app = MyApp.getInstance();
		// Takes the first menu entry whose category equals the code and builds its intent with
		// gotoJump, passing false as the last argument; if no entry matches, the AssertionError
		// fails the test and names the code.
		for (Menus m : app.getEa().getMenus()) {
			if (m.getCategory() == category) {
				return new GotoUtility(from, app.getAppId(), app.getServerUrl())
						.gotoJump(m.getJsonUrl(), m.getTitle(), m.getCategory(), false);
			}
		}
		throw new AssertionError("no menu " + category);
	}

	private static LBSMainActivity open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// first lookup has begun when the activity is returned.
		return Robolectric.buildActivity(LBSMainActivity.class, intent).setup().get();
	}

	static void waitForLine(Activity lbs, String text) {
		TextView line = (TextView) lbs.findViewById(R.id.myloacation_text);
		// Compares the whole text exactly, so a line that only begins with the expected words does
		// not satisfy the wait.
		AppRun.until(() -> line.getText().toString().equals(text));
	}

	@Test
	public void nearbyShowsMyCityAndACategoryOpensItsSearch() {
		LBSMainActivity lbs = open(menu(start, -4));
		waitForLine(lbs, "我的位置：广州市");
		assertEquals("周边", ((TextView) lbs.findViewById(R.id.top_title)).getText().toString());

		ListView list = (ListView) lbs.findViewById(R.id.list2);
		// The list holds eight categories, and row 1 is both read for its label and clicked, with
		// position 1 and id 1.
		assertEquals(8, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("咖啡", ((TextView) row.findViewById(R.id.list2_text)).getText().toString());
		list.performItemClick(row, 1, 1);
		Intent search = shadowOf(lbs).getNextStartedActivity();
		assertEquals(List_Search.class.getName(), search.getComponent().getClassName());
		// The expected URL asks for page 1 with page size 10 and the app's AppId, and ends with
		// the percent-encoded keyword.
		assertEquals("http://server.example/appdata/Search_GetList?page=1&pagesize=10"
				+ "&AppId=13111310462240&keyword=%E5%92%96%E5%95%A1", search.getStringExtra("url"));
		assertEquals("咖啡", search.getStringExtra("title"));
	}

	@Test
	public void theTabHidesBackAndTheMoreRowShowsIt() {
		MyApp app = MyApp.getInstance();
		// gotoJump with true as its last argument builds the tab form of the screen, which hides
		// the back button.
		Intent tab = new GotoUtility(start, app.getAppId(), app.getServerUrl()).gotoJump("", "周边", -4, true);
		assertEquals(View.INVISIBLE, open(tab).findViewById(R.id.button_back).getVisibility());

		// An intent carrying only a title, as the More screen's row sends it, leaves the back
		// button visible and still sets the top title.
		Intent moreRow = new Intent().setClass(start, LBSMainActivity.class).putExtra("title", "周边");
		LBSMainActivity lbs = open(moreRow);
		assertEquals(View.VISIBLE, lbs.findViewById(R.id.button_back).getVisibility());
		assertEquals("周边", ((TextView) lbs.findViewById(R.id.top_title)).getText().toString());
	}

	@Test
	public void aFailedLookupSaysSoAndATapLocatesAgain() {
		// With the server stopped before the screen opens, the lookup fails and the line shows the
		// failure text instead of a city.
		ContentServer.stop();
		LBSMainActivity lbs = open(menu(start, -4));
		waitForLine(lbs, "定位失败，点击重试");
		// The server is restarted before the tap, so the second lookup that the tap starts can
		// succeed and show the city again.
		ContentServer.ensureStarted();
		lbs.findViewById(R.id.myloacation_text).performClick();
		waitForLine(lbs, "我的位置：广州市");
	}
}
