/*
 * Checks the page that shows both articles and contents pages (ContentArt_Contents). Covered:
 * text, click count, date and reviews from the server; a new review appearing after returning from
 * the review form; the collect button's login prompt and its favourite for members; and sharing
 * through the share dialog. The WebView is shadowed, so load waits for each new
 * loadDataWithBaseURL record and then fires onPageFinished by hand. Callers pass the last record
 * seen so that a reload can be told apart from the first load. signOut clears the test share
 * account and MyApp's login after each test, so neither carries over.
 */
package com.fenvatro.content;

import com.fenvatro.Reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.more.HX_Login;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContentArtContentsTest {

	@After
	public void signOut() {
		UMServiceFactory.setTestAccount(SHARE_MEDIA.SINA, null);
		MyApp.getInstance().setLogin(false);
	}

	/** Waits for the page load after the last one seen, then lets the WebView report it finished. */
	private static Object load(ContentArt_Contents screen, Object last) {
		WebView web = (WebView) screen.findViewById(R.id.webview_art);
		// Comparison is by identity. Passing null waits for any load, and passing an earlier
		// record waits for a different one.
		AppRun.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != last);
		// The page-finished callback is fired by hand, with a null URL, so the screen's client
		// runs its finish handling.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		return shadowOf(web).getLastLoadDataWithBaseURL();
	}

	private static String text(ContentArt_Contents screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static ContentArt_Contents open(String menu) {
		ContentArt_Contents screen = Reach.open(ContentArt_Contents.class, Reach.menu(Reach.home(), menu));
		load(screen, null);
		return screen;
	}

	@Test
	public void anArticleShowsItsTextCountTimeAndReviewsAndAnAddedReviewShowsOnReturn() {
		// The article is reached as a user reaches it: home menu, then the news list, then its
		// first row.
		ListArt_Contents news = Reach.open(ListArt_Contents.class, Reach.menu(Reach.home(), "公司新闻"));
		Reach.rows((ListView) news.findViewById(R.id.art_list_lv));
		Intent row = Reach.tap(news, (ListView) news.findViewById(R.id.art_list_lv), 0);
		// The controller is kept so the article can later be paused and resumed like a screen the
		// user returns to.
		ActivityController<ContentArt_Contents> c = Robolectric.buildActivity(ContentArt_Contents.class, row).setup();
		ContentArt_Contents article = c.get();
		Object page = load(article, null);
		assertTrue(shadowOf((WebView) article.findViewById(R.id.webview_art)).getLastLoadDataWithBaseURL().data.contains("采茶人"));
		assertEquals("点击次数 : 36", text(article, R.id.tv_clicknum));
		assertEquals("时间 : 2024-11-20", text(article, R.id.tv_time));
		ListView reviews = (ListView) article.findViewById(R.id.disscussList);
		assertEquals(2, reviews.getAdapter().getCount());

		// The review form receives the article id as the string extra "101".
		article.findViewById(R.id.addReView).performClick();
		Intent add = AppRun.nextStarted(article);
		assertEquals("101", Reach.extra(add, "id"));
		AddReviewsActivity form = Reach.open(AddReviewsActivity.class, add);
		((EditText) form.findViewById(R.id.et_add_content)).setText("想去茶园看看");
		form.findViewById(R.id.button_right).performClick();
		// The article is resumed only after the form has finished, so the reload below can include
		// the posted review.
		AppRun.until(form::isFinishing);

		// Pausing and resuming makes the article load again. load(article, page) waits for a
		// record other than the first one, after which the review count goes from 2 to 3.
		c.pause().resume();
		load(article, page);
		assertEquals(3, reviews.getAdapter().getCount());
	}

	@Test
	public void collectOffersTheLoginToGuestsAndAddsTheFavouriteForMembers() {
		ContentArt_Contents article = open("品牌故事");
		// For a guest the collect button is shown, and a click raises a dialog. The dialog's
		// positive button opens HX_Login with Askfor set to "true".
		assertTrue(article.findViewById(R.id.button_right).isShown());
		article.findViewById(R.id.button_right).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent login = AppRun.nextStarted(article);
		assertEquals(HX_Login.class.getName(), login.getComponent().getClassName());
		assertEquals("true", Reach.extra(login, "Askfor"));

		// Signing in as member 2 through MyApp is all the second click needs to post the
		// favourite. The server's favourites for member 2 are then fetched directly and must
		// include this article.
		MyApp.getInstance().setLogin(true);
		MyApp.getInstance().setMemberid(2);
		// Recording threads before the click lets the test wait for the posting worker to end
		// before querying the server.
		Set<Thread> before = AppRun.threads();
		article.findViewById(R.id.button_right).performClick();
		AppRun.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		AppRun.untilWorkersEnd(before);
		assertTrue(HttpURLConnectionGetUnit.httpget(InternetURL.Members2_GetFavorite(
				MyApp.getInstance().getServerUrl(), 2, 2)).contains("品牌故事"));
	}

	@Test
	public void shareSendsTheArticleLinkThroughThePlatformPicked() {
		ContentArt_Contents article = open("品牌故事");
		// The test account is set after the page has loaded and before the share dialog opens;
		// signOut clears it.
		UMServiceFactory.setTestAccount(SHARE_MEDIA.SINA, "sina-1");
		article.findViewById(R.id.button_right1).performClick();
		ShareDilog dialog = (ShareDilog) ShadowDialog.getLatestDialog();
		ListView platforms = (ListView) dialog.findViewById(R.id.share_dialog_listview);
		assertEquals(3, platforms.getAdapter().getCount());
		// Shares are counted before the tap, so the new share is found at index before whatever
		// earlier tests recorded.
		int before = UMServiceFactory.getShares().size();
		// Row 0 is clicked with a null view. It picks SINA, and the share text is the page title,
		// a colon, then the share link for id 101.
		platforms.performItemClick(null, 0, 0);
		List<UMServiceFactory.Share> shares = UMServiceFactory.getShares();
		AppRun.until(() -> shares.size() > before);
		assertEquals(SHARE_MEDIA.SINA, shares.get(before).platform);
		assertEquals("品牌故事:http://www.share-host.example/Easy/Article/fx.aspx?id=101",
				shares.get(before).text);
	}

	@Test
	public void aContentsPageShowsItsText() {
		// Contents pages open in the same screen as articles, and their text also goes through
		// loadDataWithBaseURL.
		ContentArt_Contents page = open("联系我们");
		WebView web = (WebView) page.findViewById(R.id.webview_art);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("020-12345678"));
		assertEquals(View.GONE, page.findViewById(R.id.loadError).getVisibility());
	}
}
