package com.fenvatro.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.AdPictures;
import com.fenvatro.bean.FenvatroCommonVariable;
import com.fenvatro.bean.Menus;
import com.fenvatro.bean.Navigation;
import com.fenvatro.db.DBManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ContentServer;

/** The start-up data load that WelcomeActivity runs, through GetList and DBManager. */
@RunWith(RobolectricTestRunner.class)
public class StartupDataTest {
	private static final String SERVER = "http://server.example";
	private static final String APP_ID = "13111310462240";

	@Before
	public void setUp() {
		ContentServer.ensureStarted();
		ContentServer.reset();
		MyApp.getInstance().setAppId(APP_ID);
	}

	@After
	public void tearDown() {
		ContentServer.ensureStarted();
	}

	@Test
	public void configBannersMenusAndNavigationComeBackParsedAndCached() {
		FenvatroCommonVariable ea = GetList.GetFenvatroCommonVariable(SERVER, APP_ID);
		AdPictures ap = GetList.GetAdPictures(SERVER, APP_ID);

		assertEquals(SERVER, ea.getServerUrl());
		assertEquals(4, ea.getNavigation().size());
		assertEquals(-2, ea.getNavigation().get(0).getCategory());
		assertEquals("公司新闻", ea.getMenus().get(2).getTitle());
		assertEquals(101, ea.getMenus().get(2).getCategory());
		assertEquals("11", ea.getMenus().get(2).getJsonUrl());
		assertTrue(ap.getAdWidth() > 0 && ap.getAdHeight() > 0);
		assertEquals(5, ap.getAdbanners().size());
		for (int type = 1; type <= 5; type++) {
			assertEquals(type, ap.getAdbanners().get(type - 1).getAdType());
		}

		DBManager.InsertEa(ea);
		DBManager.InsertAdPictures(ap);
		DBManager.InsertAdbanner(ap);
		DBManager.InsertMenus(ea.getMenus());
		DBManager.InsertNavigations(ea.getNavigation());

		assertEquals(SERVER, DBManager.getEa().getServerUrl());
		assertEquals(ap.getAdHeight(), DBManager.getAdPictures().getAdHeight());
		assertEquals(ap.getAdbanners().get(4).getAdUrl(), DBManager.getadbanners().get(4).getAdUrl());
		ArrayList<Menus> menus = DBManager.getMenus();
		assertEquals(ea.getMenus().size(), menus.size());
		assertEquals("公司新闻", menus.get(2).getTitle());
		assertEquals(ea.getMenus().get(2).getImgUrl(), menus.get(2).getImgUrl());
		assertEquals(101, menus.get(2).getCategory());
		assertEquals("11", menus.get(2).getJsonUrl());
		ArrayList<Navigation> navs = DBManager.getNavigations();
		assertEquals("资讯", navs.get(1).getTitle());
		assertEquals(100, navs.get(1).getCategory());
		assertEquals("0", navs.get(1).getJsonUrl());
	}

	@Test
	public void aServerThatIsNotRunningGivesNullResults() {
		ContentServer.stop();
		assertTrue(HttpURLConnectionGetUnit.httpget(SERVER + "/appdata/Extension_GetList?appid=" + APP_ID).startsWith("error"));
		assertNull(GetList.GetFenvatroCommonVariable(SERVER, APP_ID));
		assertNull(GetList.GetAdPictures(SERVER, APP_ID));
	}
}
