package com.fenvatro.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.MainActivity;
import com.fenvatro.e13111310462240.R;

import org.robolectric.Robolectric;

/** The content screens as a user reaches them: the real start-up, the home screen, its rows. */
final class Home {

	private Home() {
	}

	/** Starts the app against the replacement server and opens the home screen. */
	static MainActivity open() {
		AppRun.server();
		AppRun.launch();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		AppRun.until(() -> list.getAdapter() != null);
		return main;
	}

	/** Taps the home menu row with this title and returns the Intent it sends. */
	static Intent menu(MainActivity main, String title) {
		ListView list = (ListView) main.findViewById(R.id.main_list);
		for (int i = 0; i < MyApp.getInstance().getEa().getMenus().size(); i++) {
			if (MyApp.getInstance().getEa().getMenus().get(i).getTitle().equals(title)) {
				return tap(main, list, i);
			}
		}
		throw new AssertionError("no menu " + title);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps row position of a list on the screen and returns the Intent the screen sends. */
	static Intent tap(Activity screen, AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		return AppRun.nextStarted(screen);
	}

	/** Waits until the list shows rows (footers aside) and returns how many. */
	static int rows(ListView list) {
		AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The list's footer view, or null when it has none. */
	static View footer(ListView list) {
		if (list.getFooterViewsCount() == 0) {
			return null;
		}
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return adapter.getView(adapter.getCount() - 1, null, list);
	}

	static String extra(Intent intent, String key) {
		return String.valueOf(intent.getExtras().get(key));
	}
}
