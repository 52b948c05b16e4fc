/*
 * Tests HeadNaviActivity, the screen behind home menu code -12. Its categories become radio tabs
 * over a ViewPager of fragment pages: pull-to-refresh lists with load-more, and a posting form.
 * setUp starts the test server and WelcomeActivity, so the configuration is loaded before open()
 * builds the intent. The helpers drive the UI directly: tab() clicks a tab and gets its page,
 * rows() waits for a row count, loadMore() scrolls to the end and reports the scroll as idle, and
 * pull() sends a drag of touch events.
 */
package com.fenvatro.headNavi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.bean.ImgTitleInformation;
import com.fenvatro.bean.Menus;
import com.fenvatro.content.ContentArt_Contents;
import com.fenvatro.content.ContentPicture;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.e13111310462240.WelcomeActivity;
import com.fenvatro.more.HX_Login;
import com.fenvatro.tool.GotoUtility;
import com.fenvatro.tool.Post;
import com.fenvatro.widgetInit.MyListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HeadNaviActivityTest {
	/**
	 * The welcome screen from setUp, used as the context for GotoUtility in open().
	 */
	private Activity start;

	@Before
	public void setUp() {
		AppRun.server();
		start = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AppRun.nextStarted(start);
	}

	/** The home menu's "分类浏览" entry (code -12) as MainActivity's menu list opens it, tabs loaded. */
	private HeadNaviActivity open() {
		MyApp app = MyApp.getInstance();
		Intent intent = null;
		// If several menus have category -12, the last one wins. If none does, intent stays null.
		for (Menus m : app.getEa().getMenus()) {
			if (m.getCategory() == -12) {
				intent = new GotoUtility(start, app.getAppId(), app.getServerUrl())
						.gotoJump(m.getJsonUrl(), m.getTitle(), m.getCategory(), false);
			}
		}
		HeadNaviActivity navi = Robolectric.buildActivity(HeadNaviActivity.class, intent).setup().get();
		RadioGroup tabs = (RadioGroup) navi.findViewById(R.id.rg_main);
		// Eight children mean four tabs, each followed by a divider, which shows the categories
		// have arrived.
		AppRun.until(() -> tabs.getChildCount() == 8);
		return navi;
	}

	/** Taps tab i (each tab is followed by a divider) and returns its page. */
	private static View tab(HeadNaviActivity navi, int i) {
		((RadioGroup) navi.findViewById(R.id.rg_main)).getChildAt(2 * i).performClick();
		// Runs the pending main-thread work so the pager has switched pages before the page view
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) navi.findViewById(R.id.viewpage);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** The page's list once it holds n rows (besides its refresh header and load-more footer). */
	private static MyListView rows(View page, int n) {
		MyListView lv = (MyListView) page.findViewById(R.id.lv_fragment);
		// getCount includes the refresh header and the load-more footer, hence the minus 2. For
		// example, a count of 12 means 10 rows.
		AppRun.until(() -> lv.getCount() - 2 == n);
		return lv;
	}

	private static void click(MyListView lv, int row) {
		// Positions count the refresh header as 0, so row 1 is the first item.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	@Test
	public void categoriesBecomeTabsAndARowOpensItsArticle() {
		HeadNaviActivity navi = open();
		assertEquals("分类浏览", ((TextView) navi.findViewById(R.id.top_title)).getText().toString());
		RadioGroup tabs = (RadioGroup) navi.findViewById(R.id.rg_main);
		assertEquals("新品推荐", ((RadioButton) tabs.getChildAt(2)).getText().toString());
		// The right-hand button is hidden on list tabs. The form tab shows it as 提交.
		assertEquals(View.INVISIBLE, navi.findViewById(R.id.button_right).getVisibility());

		MyListView lv = rows(tab(navi, 0), 10);
		click(lv, 1);
		Intent art = shadowOf(navi).getNextStartedActivity();
		assertEquals(ContentArt_Contents.class.getName(), art.getComponent().getClassName());
		assertEquals("http://server.example/appdata/Article_GetModel?id=101", art.getStringExtra("url"));
		assertEquals("品牌故事：一片茶叶的旅程", art.getStringExtra("title"));
	}

	@Test
	public void postingNeedsASignInAndBothFields() {
		HeadNaviActivity navi = open();
		// Tab 3 is the posting form, not a list.
		View form = tab(navi, 3);
		Button submit = (Button) navi.findViewById(R.id.button_right);
		assertEquals("提交", submit.getText().toString());
		View gate = form.findViewById(R.id.ll_check_login);
		// When not signed in, the gate view is visible. Tapping it starts HX_Login with Askfor set
		// to true.
		assertEquals(View.VISIBLE, gate.getVisibility());
		gate.performClick();
		Intent login = shadowOf(navi).getNextStartedActivity();
		assertEquals(HX_Login.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("Askfor", false));
		// Submitting while signed out only shows a toast.
		submit.performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());

		MyApp.getInstance().setLogin(true); // as a sign-in through HX_Login leaves it
		EditText title = (EditText) form.findViewById(R.id.et_add_title);
		EditText content = (EditText) form.findViewById(R.id.et_add_content);
		title.setText("周末茶会");
		// The fields are checked in turn: a title alone warns about missing content, and content
		// alone warns about a missing title.
		submit.performClick();
		assertEquals("没有填写内容呢", ShadowToast.getTextOfLatestToast());
		title.setText("");
		content.setText("本周六下午三点，欢迎来店品茶。");
		submit.performClick();
		assertEquals("没有填写标题", ShadowToast.getTextOfLatestToast());
		title.setText("周末茶会");
		submit.performClick();
		// The test waits for the success toast, which comes once the post has finished.
		AppRun.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));

		// posted to the first choice, 公司新闻: a pull on its list brings it in first
		MyListView lv = rows(tab(navi, 0), 10);
		// After the pull, the new post is first, at position 1. The count stays 12, which is the
		// header, 10 rows and the footer.
		pull(lv);
		AppRun.until(() -> "周末茶会".equals(((ContentTitleInformation) lv.getItemAtPosition(1)).getTitle()));
		assertEquals(12, lv.getCount());
	}

	@Test
	public void picturesLoadPageByPageToTheLastOne() throws InterruptedException {
		// 7 more pictures in 新品推荐 (class 31, 14 there) make 21: pages of 10, 10 and 1
		for (int i = 1; i <= 7; i++) {
			// Seven pictures are posted straight to the server's H_Add endpoint before the screen
			// opens, so the first load already includes them.
			List<NameValuePair> post = new ArrayList<NameValuePair>();
			post.add(new BasicNameValuePair("AppId", "13111310462240"));
			post.add(new BasicNameValuePair("Kid", "1"));
			post.add(new BasicNameValuePair("Title", "新茶" + i));
			post.add(new BasicNameValuePair("Content", "新到"));
			post.add(new BasicNameValuePair("ClassId", "31"));
			Post.sendPost("http://server.example/appdata/H_Add", post);
		}
		HeadNaviActivity navi = open();
		// Tab 1 is the picture list, and its first page holds 10 rows.
		MyListView lv = rows(tab(navi, 1), 10);
		// a pull while page 2 is still loading (both results in before the list takes either) shows
		// page 1, and paging goes on from there
		Set<Thread> before = AppRun.threads();
		loadMore(lv);
		pull(lv);
		// Waits up to 15 seconds for each thread started by the load-more and the pull. Only then
		// does it idle the main looper, so the list receives both results together.
		for (Thread t : AppRun.threads()) {
			if (!before.contains(t)) {
				t.join(15000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// After the pull, paging goes from 10 to 20 to 21 rows. A load-more after the last page
		// only shows the 全部加载完成 toast.
		rows(lv, 10);
		loadMore(lv);
		rows(lv, 20);
		loadMore(lv);
		rows(lv, 21);
		loadMore(lv);
		assertEquals("全部加载完成", ShadowToast.getTextOfLatestToast());

		click(lv, 1);
		ImgTitleInformation first = (ImgTitleInformation) lv.getItemAtPosition(1);
		Intent pic = shadowOf(navi).getNextStartedActivity();
		assertEquals(ContentPicture.class.getName(), pic.getComponent().getClassName());
		assertEquals("http://server.example/appdata/Pictures_GetModel?id=" + first.getId(), pic.getStringExtra("url"));
		assertEquals(first.getTitle(), pic.getStringExtra("title"));
	}

	/** Scrolls to the last row and stops there, as a user's fling ends. */
	private static void loadMore(MyListView lv) {
		// Index count - 2 is the last data row, because the header is at 0 and the footer at count
		// - 1.
		lv.setSelection(lv.getCount() - 2);
		// Lets 100 ms of main-looper time pass so the selection is laid out before the idle
		// report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Reporting SCROLL_STATE_IDLE at the end of the list is what sets off the next page in
		// these tests.
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down: back to its top, then its header out by more than its height; lets go. */
	private static void pull(MyListView lv) {
		// The drag starts at y 10 and moves down in 40-pixel steps up to 2010, then lets go at
		// 2010. Each event's time equals its y value.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 2010; y += 40) {
			lv.onTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(0, 2020, MotionEvent.ACTION_UP, 10, 2010, 0));
	}
}
