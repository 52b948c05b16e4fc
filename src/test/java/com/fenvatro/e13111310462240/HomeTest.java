/*
 * Covers the tab host and the home screen, MainActivity. It tests the tabs built from the
 * navigation entries, the back-twice and exit-menu ways out, the banner gallery, the menu list and
 * the search box. setUp starts the test server and the app and prepares the TabHostActivity
 * intent. home() builds the home menu's MainActivity intent through GotoUtility.gotoJump with
 * category -2. exits, which WebTest also uses, installs a SecurityManager whose checkExit throws,
 * so a System.exit call ends the step with an exception instead of stopping the JVM.
 */
package com.fenvatro.e13111310462240;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.content.ContentArt_Contents;
import com.fenvatro.content.ContentPicture;
import com.fenvatro.content.ListArt_Contents;
import com.fenvatro.content.ListPicture;
import com.fenvatro.content.ListTitle;
import com.fenvatro.content.MemberListActivity;
import com.fenvatro.content.List_Search;
import com.fenvatro.content.Web;
import com.fenvatro.more.MoreActivity;

import java.security.Permission;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The bottom tabs and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The TabHostActivity intent, made in setUp after the app has been launched.
	 */
	private Intent tabs;

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
		tabs = new Intent(MyApp.getInstance(), TabHostActivity.class);
	}

	/** Runs a step that ends in System.exit, and tells whether it got there. */
	public static boolean exits(Runnable step) {
		// The replacement manager allows every permission check, so exit is the only thing it
		// refuses. Without the empty checkPermission, other calls made during the step could be
		// refused with a SecurityException and be taken for an exit.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			step.run();
			// Runs the tasks posted to the main looper during the step, so an exit made from one
			// of them is caught here too.
			shadowOf(Looper.getMainLooper()).idle();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// The previous manager is put back whether or not the step exited.
			System.setSecurityManager(old);
		}
	}

	@Test
	public void oneTabPerNavigationEntryOpensItsScreenWithTheHomeTabSelected() {
		TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class, tabs).setup().get();
		ShadowTabHost host = shadowOf(activity.getTabHost());
		String[] screens = { MainActivity.class.getName(), ListTitle.class.getName(), MemberListActivity.class.getName(),
				MoreActivity.class.getName() };
		// The tabs are tagged tab0 to tab3 in navigation order. Each must open the listed screen
		// and show its navigation entry's title on the indicator.
		for (int i = 0; i < screens.length; i++) {
			TabHost.TabSpec spec = host.getSpecByTag("tab" + i);
			assertEquals(screens[i], shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			assertEquals(MyApp.getInstance().getListnavigation().get(i).getTitle(),
					((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.btn_text)).getText());
		}
		// There is no fifth tab, matching the four navigation entries.
		assertEquals(null, host.getSpecByTag("tab4"));
		assertEquals("tab0", activity.getTabHost().getCurrentTabTag());
		// The app's more-id list must hold these four codes in this order, one per tab.
		assertEquals(Arrays.asList(-2, 100, -11, -1), MyApp.getInstance().getMoreIdList());
	}

	@Test
	public void backTwiceLeaves() {
		final TabHostActivity activity = Robolectric.buildActivity(TabHostActivity.class, tabs).setup().get();
		final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press must not exit; it only shows the back-exit toast. A second press
		// right after it must exit.
		assertTrue(!exits(new Runnable() {
			public void run() {
				activity.dispatchKeyEvent(back);
			}
		}));
		assertEquals(activity.getString(R.string.fenvatro_back_exit), ShadowToast.getTextOfLatestToast());
		assertTrue(exits(new Runnable() {
			public void run() {
				activity.dispatchKeyEvent(back);
			}
		}));
		// Leaving also starts an intent with CATEGORY_HOME.
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void onTheHomeMenuScreenABackPressAfterTheTwoSecondsAsksAgain() throws InterruptedException {
		// MainActivity opened from the 回到首页 menu entry, not as a tab, follows the same two-second
		// rule.
		final MainActivity main = Reach.open(MainActivity.class, Reach.menu(home(), "回到首页"));
		final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The three presses are spaced 2.5 seconds apart, so each one warns again. Only the
		// fourth, sent right after the third, exits.
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				Thread.sleep(2500); // past the two seconds
			}
			assertTrue(!exits(() -> main.dispatchKeyEvent(back)));
			assertEquals(main.getString(R.string.fenvatro_back_exit), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(exits(() -> main.dispatchKeyEvent(back)));
	}

	private MainActivity home() {
		// Category -2 with an empty url and true as the last argument gives the home-screen
		// intent. The built Activity is the context that gotoJump takes.
		Intent intent = new com.fenvatro.tool.GotoUtility(Robolectric.buildActivity(Activity.class).get(), MyApp.getInstance().getAppId(),
				MyApp.getInstance().getServerUrl()).gotoJump("", "首页", -2, true);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	@Test
	public void theBannersShowAdvanceAndOpenTheirTargets() {
		MainActivity main = home();
		// The gallery is shown and galleryFlow is hidden. The gallery advances on its own, so the
		// test waits until the selection moves one step from where it started.
		final Gallery gallery = (Gallery) main.findViewById(R.id.focusGallery);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.galleryFlow).getVisibility());
		final int first = gallery.getSelectedItemPosition();
		AppRun.until(new AppRun.Condition() {
			public boolean met() {
				return gallery.getSelectedItemPosition() == first + 1;
			}
		});
		String[] targets = { ContentArt_Contents.class.getName(), ContentPicture.class.getName(), ListArt_Contents.class.getName(),
				ListPicture.class.getName(), Web.class.getName() };
		for (int i = 0; i < targets.length; i++) {
			// Clicks go to positions 5 to 9, while titles are compared with banners 0 to 4. So
			// position i + 5 must lead to banner i; for example, position 7 leads to the third
			// banner, which opens ListArt_Contents.
			gallery.performItemClick(null, i + 5, i + 5);
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(targets[i], next.getComponent().getClassName());
			assertEquals(MyApp.getInstance().getAdbanners_list().get(i).getTitle(), next.getStringExtra("title"));
			if (i == 3) { // the picture-list banner sends the list of the menu with the same target
				assertEquals(Reach.menu("新品推荐").getStringExtra("url"), next.getStringExtra("url"));
			}
		}
	}

	@Test
	public void theMenuListShowsEachMenuAndOpensIt() {
		MainActivity main = home();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		// The list has one row per menu.
		assertEquals(MyApp.getInstance().getEa().getMenus().size(), list.getAdapter().getCount());
		// Row 2 is built straight from the adapter and clicked at position 2. The menu behind it
		// must open ListArt_Contents with the int id 11.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("公司新闻", ((TextView) row.findViewById(R.id.title)).getText());
		assertEquals("青禾茶坊最新动态", ((TextView) row.findViewById(R.id.brief_introduction)).getText());
		list.performItemClick(row, 2, 2);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ListArt_Contents.class.getName(), next.getComponent().getClassName());
		assertEquals(11, next.getIntExtra("id", 0));

		// 分享应用 has no icon: in a row recycled from one with an icon it shows none
		ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.tubiao);
		// Waits until row 0's icon has loaded, so the row passed back in has a drawable to clear.
		AppRun.until(() -> icon.getDrawable() != null);
		// Row 0 is passed back as the convertView for position 13. The adapter must clear the
		// recycled image instead of leaving row 0's icon in place.
		list.getAdapter().getView(13, list.getChildAt(0), list);
		assertNull(icon.getDrawable());
	}

	@Test
	public void theSearchBoxOpensTheResultsOrTheWebForAnEmptyWord() {
		MainActivity main = home();
		((EditText) main.findViewById(R.id.home_et)).setText("龙井");
		main.findViewById(R.id.home_zd).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(List_Search.class.getName(), search.getComponent().getClassName());
		// The url for the search must end with the keyword parameter in percent-encoded form.
		assertTrue(search.getStringExtra("url").endsWith("keyword=%E9%BE%99%E4%BA%95"));
		((EditText) main.findViewById(R.id.home_et)).setText(" ");
		main.findViewById(R.id.home_zd).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Web.class.getName(), web.getComponent().getClassName());
		assertEquals("http://go.example/", web.getStringExtra("url"));
	}

	@Test
	public void theExitMenuAsksAndLeaves() {
		final MainActivity main = home();
		// Clicks the menu item with id 4, which must show a dialog with the exit message.
		shadowOf(main).clickMenuItem(4);
		final AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.fenvatro_exit_messege), shadowOf(dialog).getMessage().toString());
		// The positive button must both exit the process and finish the activity.
		assertTrue(exits(new Runnable() {
			public void run() {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}));
		assertTrue(main.isFinishing());
	}
}
