package com.fenvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Menus;
import com.fenvatro.content.CityList;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.e13111310462240.MainActivity;
import com.fenvatro.tool.GotoUtility;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: reaching screens and waiting for what they show, as a user does. */
public final class Reach {

	private Reach() {
	}

	/** The Intent the home menu with this title opens, as the home screen (MainActivity) builds it. */
	public static Intent menu(String title) {
		MyApp app = MyApp.getInstance();
		Activity home = Robolectric.buildActivity(MainActivity.class).get();
		for (Menus m : app.getEa().getMenus()) {
			if (m.getTitle().equals(title)) {
				return new GotoUtility(home, app.getAppId(), app.getServerUrl()).gotoJump(m.getJsonUrl(), m.getTitle(), m.getCategory(), false);
			}
		}
		throw new AssertionError("no menu " + title);
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the next Activity that from starts, checks its class and starts it. */
	public static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return open(cls, next(from, cls));
	}

	/** Waits for the next Activity that from starts, checks its class and returns its Intent. */
	public static Intent next(Activity from, Class<?> cls) {
		Intent next = AppRun.nextStarted(from);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	public static void untilToast(final String text) {
		AppRun.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for an alert dialog with this title or message. */
	public static AlertDialog untilDialog(String text) {
		AppRun.until(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && (text.equals(String.valueOf(shadowOf(d).getTitle())) || text.equals(String.valueOf(shadowOf(d).getMessage())));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Picks a city in the city picker, as the form's city label opens it. */
	public static void pickCity(Activity caller, int viewId, String city) {
		click(caller, viewId);
		Intent pick = AppRun.nextStarted(caller);
		CityList picker = open(CityList.class, pick);
		ListView cities = (ListView) picker.findViewById(R.id.hot_cities);
		AppRun.until(() -> cities.getAdapter().getCount() > 1);
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if (city.equals(cities.getAdapter().getItem(i))) {
				tap(cities, i);
			}
		}
		assertTrue(picker.isFinishing());
		shadowOf(caller).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Taps row pos of a list, with the row view its adapter makes. */
	public static void tap(AdapterView<?> list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
	}

	/** Taps row pos of a list on the screen and returns the Intent the screen sends. */
	public static Intent tap(Activity screen, AdapterView<?> list, int pos) {
		tap(list, pos);
		return AppRun.nextStarted(screen);
	}

	/** Starts the app against the replacement server and opens the home screen. */
	public static MainActivity home() {
		AppRun.server();
		AppRun.launch();
		MainActivity main = open(MainActivity.class, null);
		ListView list = (ListView) main.findViewById(R.id.main_list);
		AppRun.until(() -> list.getAdapter() != null);
		return main;
	}

	/** Taps the home menu row with this title and returns the Intent it sends. */
	public static Intent menu(MainActivity main, String title) {
		ListView list = (ListView) main.findViewById(R.id.main_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Menus) list.getAdapter().getItem(i)).getTitle().equals(title)) {
				return tap(main, list, i);
			}
		}
		throw new AssertionError("no menu " + title);
	}

	/** Waits until the list shows rows (footers aside) and returns how many. */
	public static int rows(ListView list) {
		AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The list's footer view, or null when it has none. */
	public static View footer(ListView list) {
		if (list.getFooterViewsCount() == 0) {
			return null;
		}
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	public static String extra(Intent intent, String key) {
		return String.valueOf(intent.getExtras().get(key));
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
