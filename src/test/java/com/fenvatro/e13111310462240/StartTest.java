/*
 * Tests start-up through WelcomeActivity and the guide that follows it. setUp starts the test
 * server, and tearDown starts it again for tests that stopped it. A first launch fetches the
 * configuration, keeps it in MyApp and stores the navigation through DBManager. A later launch can
 * use that stored copy when the server is down. With no copy and no server, a warning dialog
 * offers a reload. Once the guide is finished or skipped, MyApp.getOpenTime is false and a launch
 * goes straight to TabHostActivity.
 */
package com.fenvatro.e13111310462240;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.db.DBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.ContentServer;

/** Start-up (WelcomeActivity) and the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppRun.server();
	}

	@After
	public void tearDown() {
		ContentServer.ensureStarted();
	}

	@Test
	public void firstStartLoadsAndCachesTheConfigThenOpensTheGuide() {
		// The first start leads to the guide, and by then the configuration has been loaded.
		Intent next = AppRun.launch();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		MyApp app = MyApp.getInstance();
		assertEquals("http://server.example", app.getServerUrl());
		assertEquals(4, app.getListnavigation().size());
		assertEquals(5, app.getAdbanners_pictures().size());
		assertNotNull(app.getAdbanners_pictures().get(0));
		// There must be one menu picture entry per menu.
		assertEquals(app.getEa().getMenus().size(), app.getMenusPicturesD().size());
		// The navigation is also stored in the database, with the same four entries as in memory.
		assertEquals(4, DBManager.getNavigations().size());
	}

	@Test
	public void offlineTheCachedCopyIsUsed() {
		AppRun.launch();
		// After one launch has cached the configuration, the server is stopped and the in-memory
		// navigation is cleared. So the second launch can only get the navigation from the cache.
		ContentServer.stop();
		MyApp.getInstance().setListnavigation(null);
		Intent next = AppRun.launch();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("资讯", MyApp.getInstance().getListnavigation().get(1).getTitle());
		assertEquals(5, MyApp.getInstance().getAdbanners_list().size());
		// Menu 2's jsonUrl is 11, the same id the home list opens in HomeTest.
		assertEquals("11", MyApp.getInstance().getEa().getMenus().get(2).getJsonUrl());
	}

	@Test
	public void withNoCacheAndNoServerTheRetryDialogReloads() {
		// No launch has run in this test, so nothing is cached when the server is stopped.
		ContentServer.stop();
		final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The dialog appears only after the failed load, so the test waits for it.
		AppRun.until(new AppRun.Condition() {
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(welcome.getString(R.string.fenvatro_net_warn), shadowOf(dialog).getMessage().toString());
		// With the server back, the negative button must reload, and start-up then goes on to the
		// guide.
		ContentServer.ensureStarted();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(GuideActivity.class.getName(), AppRun.nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void theGuideStartButtonOpensTheTabsAndTheGuideDoesNotComeBack() {
		// The guide is built from the intent that a launch produces.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, AppRun.launch()).setup().get();
		// The pager is taken by position: it is the first child of the content root's first view.
		ViewGroup root = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		ViewPager pager = (ViewPager) root.getChildAt(0);
		// The guide has three pages, and the start button is pressed on the last one, index 2.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		guide.findViewById(R.id.start).performClick();
		assertEquals(TabHostActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Pressing start finishes the guide and clears openTime, so the next launch skips the
		// guide and opens the tabs.
		assertTrue(guide.isFinishing());
		assertFalse(MyApp.getInstance().getOpenTime());
		assertEquals(TabHostActivity.class.getName(), AppRun.launch().getComponent().getClassName());
	}

	@Test
	public void theGuideSkipButtonOpensTheTabs() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, AppRun.launch()).setup().get();
		// The skip button is found by this fixed numeric view id, not by an R id.
		guide.findViewById(19900905).performClick();
		assertEquals(TabHostActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertFalse(MyApp.getInstance().getOpenTime());
	}
}
