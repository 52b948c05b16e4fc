/*
 * Checks the Web screen in two ways it is opened. Opened from the home menu's 官方网站 entry, it loads
 * the menu's address, shows the title, hands tel: links to the dialer and leaves unrelated keys
 * unhandled. Opened as a bottom tab, each back press only warns with a toast. The tab intent is
 * built with GotoUtility.gotoJump with true as its last argument, while the menu path goes through
 * Reach.menu.
 */
package com.fenvatro.content;

import com.fenvatro.Reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Menus;
import com.fenvatro.e13111310462240.HomeTest;
import com.fenvatro.e13111310462240.MainActivity;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.tool.GotoUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	@Test
	public void aWebMenuLoadsItsAddressAndAPhoneLinkOpensTheDialer() {
		MainActivity main = Reach.home();
		Web web = Reach.open(Web.class, Reach.menu(main, "官方网站"));
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://server.example/AppData/About?AppId=13111310462240", shadowOf(view).getLastLoadedUrl());
		assertEquals("官方网站", ((TextView) web.findViewById(R.id.top_title)).getText().toString());

		// The page's WebViewClient is called directly with a tel: link. The screen must answer by
		// starting ACTION_DIAL with the same URI.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:020-12345678");
		Intent dial = AppRun.nextStarted(web);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:020-12345678"), dial.getData());

		// A key other than back is not consumed, so dispatchKeyEvent returns false.
		assertFalse(web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void asATabEachBackAfterTheExitWindowAsksAgain() throws InterruptedException {
		AppRun.server();
		AppRun.launch();
		MyApp app = MyApp.getInstance();
		Intent tab = null; // the web page as a bottom tab opens it (TabHostActivity)
		// Finds the 官方网站 menu and builds its intent the way the tab bar does. If no menu has that
		// title, tab stays null.
		for (Menus m : app.getEa().getMenus()) {
			if (m.getTitle().equals("官方网站")) {
				tab = new GotoUtility(Robolectric.buildActivity(Activity.class).get(), app.getAppId(), app.getServerUrl()).gotoJump(m.getJsonUrl(), m.getTitle(), m.getCategory(), true);
			}
		}
		Web web = Reach.open(Web.class, tab);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Each of the three back presses comes more than two seconds after the previous one. So
		// each press warns again and none of them exits; HomeTest.exits would report a System.exit
		// call.
		for (int i = 0; i < 3; i++) {
			// The toast is cleared so the one read next is the one this press shows.
			ShadowToast.reset();
			assertFalse(HomeTest.exits(() -> web.dispatchKeyEvent(back)));
			assertEquals(web.getString(R.string.fenvatro_back_exit), ShadowToast.getTextOfLatestToast());
			Thread.sleep(2500); // past the two seconds in which a second press exits
		}
	}
}
