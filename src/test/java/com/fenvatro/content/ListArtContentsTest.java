/*
 * Checks the article list (ListArt_Contents): pages of 12 rows with a footer that loads the rest,
 * and the extras a row tap sends. Also checked: reloading for a city returned by the picker, and a
 * contents list whose rows open contents pages. Each test goes through Reach.home, so the server
 * and app start afresh every time.
 */
package com.fenvatro.content;

import com.fenvatro.Reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ListArtContentsTest {

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.art_list_lv);
	}

	@Test
	public void articlesCome12APageTheFooterLoadsTheRestAndARowOpensTheArticle() {
		ListArt_Contents news = Reach.open(ListArt_Contents.class, Reach.menu(Reach.home(), "公司新闻"));
		ListView list = list(news);
		// The first page holds 12 rows plus a footer. One footer click brings the count to 15 and
		// removes the footer, since nothing more remains.
		assertEquals(12, Reach.rows(list));
		Reach.footer(list).performClick();
		AppRun.until(() -> list.getAdapter().getCount() == 15);
		assertNull(Reach.footer(list));

		Intent article = Reach.tap(news, list, 0);
		assertEquals(ContentArt_Contents.class.getName(), article.getComponent().getClassName());
		assertEquals("品牌故事：一片茶叶的旅程", Reach.extra(article, "title"));
		assertEquals("http://server.example/appdata/Article_GetModel?id=101", Reach.extra(article, "url"));
		assertEquals("36", Reach.extra(article, "click"));
	}

	@Test
	public void theCityButtonOpensThePickerAndTheListReloadsForTheChosenCity() {
		ListArt_Contents news = Reach.open(ListArt_Contents.class, Reach.menu(Reach.home(), "公司新闻"));
		assertEquals(12, Reach.rows(list(news)));
		Button city = (Button) news.findViewById(R.id.button_right);
		city.performClick();
		// The city button starts CityList for a result, which the test answers itself instead of
		// running the picker.
		ShadowActivity.IntentForResult picker = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(CityList.class.getName(), picker.intent.getComponent().getClassName());

		// what the picker does when 广州 is tapped: it has saved the city list and sets the city
		DBManager.InsertCitys(JsonPrise.CityBean_JsonPrise(HttpURLConnectionGetUnit.httpget(
				InternetURL.getCitys(MyApp.getInstance().getServerUrl()))));
		// MyApp's id and the result extra both carry city 1. After the result arrives, the list
		// reloads to 8 rows and the button shows the name saved for that id.
		MyApp.getInstance().setCityid(1);
		shadowOf(news).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("cityid", 1));
		AppRun.until(() -> list(news).getAdapter().getCount() == 8);
		assertEquals("广州", city.getText().toString());
	}

	@Test
	public void aContentsListShowsItsContentsAndARowOpensTheContentsPage() {
		ListArt_Contents about = Reach.open(ListArt_Contents.class, Reach.menu(Reach.home(), "关于公司"));
		assertEquals(2, Reach.rows(list(about)));
		Intent page = Reach.tap(about, list(about), 1);
		assertEquals("公司简介", Reach.extra(page, "title"));
		// isArt "false" marks a contents row, whose url points at Contents_GetModel instead of
		// Article_GetModel.
		assertEquals("false", Reach.extra(page, "isArt"));
		assertEquals("http://server.example/appdata/Contents_GetModel?id=301", Reach.extra(page, "url"));
	}
}
