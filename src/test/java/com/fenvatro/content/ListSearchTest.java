/*
 * Drives the home screen's search box and checks the result screen, List_Search. The search helper
 * fills the box, clicks the search control and returns the intent that click started, which each
 * test then opens as a List_Search. The tests count rows, read a row's title and summary, and tap
 * rows to see which screen and extras each hit leads to. The expected counts and texts depend on
 * what the test server returns for each word.
 */
package com.fenvatro.content;

import com.fenvatro.Reach;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.e13111310462240.MainActivity;
import com.fenvatro.e13111310462240.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListSearchTest {

	/** Types the word into the home search box and taps search. */
	private static Intent search(MainActivity main, String word) {
		((EditText) main.findViewById(R.id.home_et)).setText(word);
		// Clicking the search control starts a new screen instead of showing results in place, so
		// the intent is taken from what the activity started.
		main.findViewById(R.id.home_zd).performClick();
		return AppRun.nextStarted(main);
	}

	/**
	 * The hits sit in the art_list_lv list of the search screen.
	 */
	private static ListView list(List_Search screen) {
		return (ListView) screen.findViewById(R.id.art_list_lv);
	}

	@Test
	public void theHomeSearchListsTheHitsAndARowOpensTheArticle() {
		List_Search hits = Reach.open(List_Search.class, search(Reach.home(), "龙井"));
		ListView list = list(hits);
		assertEquals(5, Reach.rows(list));
		assertEquals("秋季龙井品鉴会回顾", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		assertEquals("五十位茶友共品新茶", ((TextView) list.getChildAt(0).findViewById(R.id.zhaiyao)).getText().toString());

		Intent article = Reach.tap(hits, list, 0);
		assertEquals(ContentArt_Contents.class.getName(), article.getComponent().getClassName());
		assertEquals("http://server.example/appdata/Article_GetModel?id=103", Reach.extra(article, "url"));
	}

	@Test
	public void aHitOpensTheScreenOfItsKind() {
		MainActivity main = Reach.home();
		List_Search hits = Reach.open(List_Search.class, search(main, "龙井"));
		assertEquals(5, Reach.rows(list(hits)));
		// Row 3 of the same five hits is a picture hit. It opens ContentPicture and passes the
		// hit's id as a string extra, where article hits pass a url.
		Intent picture = Reach.tap(hits, list(hits), 3);
		assertEquals(ContentPicture.class.getName(), picture.getComponent().getClassName());
		assertEquals("201", Reach.extra(picture, "id"));

		// This is a second search from the same home screen, with a single hit that is a content
		// page. It uses the article screen too, but is told apart by isArt set to false and a
		// Contents_GetModel url.
		List_Search contents = Reach.open(List_Search.class, search(main, "联系"));
		assertEquals(1, Reach.rows(list(contents)));
		Intent page = Reach.tap(contents, list(contents), 0);
		assertEquals(ContentArt_Contents.class.getName(), page.getComponent().getClassName());
		assertEquals("false", Reach.extra(page, "isArt"));
		assertEquals("http://server.example/appdata/Contents_GetModel?id=303", Reach.extra(page, "url"));
	}
}
