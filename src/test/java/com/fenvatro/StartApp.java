/*
 * Runs the app's start path end to end under Robolectric and prints each hop. AppRun starts the
 * replacement server and the launcher. The guide's skip view leads to TabHostActivity, and the
 * current tab's content Intent builds MainActivity. Each screen is built from the Intent its
 * predecessor queued, so the steps only work in this order. Nothing is asserted: the output is the
 * tab labels, the home title, the banners and the menu rows.
 */
package com.fenvatro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Adbanners;
import com.fenvatro.bean.Menus;
import com.fenvatro.e13111310462240.GuideActivity;
import com.fenvatro.e13111310462240.MainActivity;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.e13111310462240.TabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The start command (README): starts the replacement server, launches the app from its launcher in
 * Robolectric, follows it through the guide to the home tab and prints what the home screen shows.
 * Not part of the test suite (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppRun.server();
		Intent next = AppRun.launch();
		System.out.println("WelcomeActivity -> " + next.getComponent().getShortClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		// This is the click the printout labels as the guide's skip. The Intent it queues is read
		// straight back from the guide's shadow.
		guide.findViewById(19900905).performClick();
		next = shadowOf(guide).getNextStartedActivity();
		System.out.println("GuideActivity (skip) -> " + next.getComponent().getShortClassName());
		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class, next).setup().get();
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		StringBuilder titles = new StringBuilder();
		// Tabs are found by tag "tab0", "tab1" and so on until getSpecByTag returns null. The loop
		// relies on tags running without gaps from zero, so a gap would end the list early.
		for (int i = 0; host.getSpecByTag("tab" + i) != null; i++) {
			TextView label = (TextView) shadowOf(host.getSpecByTag("tab" + i)).getIndicatorAsView().findViewById(R.id.btn_text);
			titles.append(i == 0 ? "" : " | ").append(label.getText());
		}
		System.out.println("Tabs: " + titles);
		// Takes the content Intent of whichever tab the host has selected after setup, and builds
		// MainActivity from it as that tab would.
		TabHost.TabSpec current = host.getSpecByTag(tabs.getTabHost().getCurrentTabTag());
		Intent home = shadowOf(current).getContentAsIntent();
		System.out.println("Current tab: " + tabs.getTabHost().getCurrentTabTag() + " -> " + home.getComponent().getShortClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		System.out.println("Home: " + ((TextView) main.findViewById(R.id.top_title)).getText());
		Gallery gallery = (Gallery) main.findViewById(R.id.focusGallery);
		System.out.println("Banners (" + gallery.getAdapter().getClass().getSimpleName() + "):");
		// Banners are printed from MyApp's list, not from the gallery adapter, whose class name is
		// all that is shown of it.
		for (Adbanners banner : MyApp.getInstance().getAdbanners_list()) {
			System.out.println("  [type " + banner.getAdType() + "] " + banner.getTitle());
		}
		ListView list = (ListView) main.findViewById(R.id.main_list);
		System.out.println("Menus (" + list.getAdapter().getCount() + "):");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Menus menu = (Menus) list.getAdapter().getItem(i);
			System.out.println("  " + menu.getTitle() + " - " + menu.getContent());
		}
	}
}
