/*
 * Robolectric tests for CollectList, the favourites screen reached from the More menu's "我的收藏"
 * row. Before each test the server is started, the app launched and a member logged in through
 * MemberProfileTest.logIn. A ViewPager holds three pages whose lists are found by the fixed ids
 * above. The delete helper triggers a row's context-menu delete without a long press: it builds a
 * RoboMenuItem whose group chooses the page and whose menu info carries the row position. Thread
 * snapshots taken with AppRun.threads, together with untilWorkersEnd, let background work end
 * before the next step.
 */
package com.fenvatro.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.bean.ImgTitleInformation;
import com.fenvatro.bean.Members;
import com.fenvatro.content.ContentArt_Contents;
import com.fenvatro.content.ContentPicture;
import com.fenvatro.content.adapter.SwichPagerCollect;
import com.fenvatro.e13111310462240.R;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Favourites (CollectList): members, articles and pictures pages, opened from the More menu. */
@RunWith(RobolectricTestRunner.class)
public class CollectListTest {
	// the ids the three pages give their lists
	static final int MEMBERS = 89897, ARTICLES = 89898, PICTURES = 89899;

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
		// Logging in needs both the running server and the launched app, so it comes last.
		MemberProfileTest.logIn("qinghe", "pwd1");
	}

	static CollectList open() {
		MoreActivity more = Reach.open(MoreActivity.class, Reach.menu("更多功能"));
		MoreMenuTest.row(more, "我的收藏");
		// Opens MoreActivity with the intent of the home menu's "更多功能" entry, taps its favourites
		// row, then follows the activity that the tap starts.
		return Reach.follow(more, CollectList.class);
	}

	static ListView page(CollectList collect, int id) {
		// findViewById is checked for null before the cast, because a page's list may not exist
		// yet, and its adapter is attached only after its data arrives.
		AppRun.until(() -> collect.findViewById(id) != null && ((ListView) collect.findViewById(id)).getAdapter() != null);
		return (ListView) collect.findViewById(id);
	}

	/** The long press menu's "删除收藏" on row pos of the page whose menu group is group. */
	static void delete(CollectList collect, int group, final int pos) {
		// The anonymous RoboMenuItem reports an AdapterContextMenuInfo with a null view, position
		// pos and id pos; in these tests group 1 deletes from the members page and group 3 from
		// the pictures page.
		MenuItem item = new RoboMenuItem(group) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, pos, pos);
			}
		};
		((RoboMenuItem) item).setGroupId(group);
		// Passing FEATURE_CONTEXT_MENU routes the item to the activity's context-menu handling, as
		// a real long-press menu would.
		collect.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
		Reach.untilToast("删除收藏成功");
	}

	@Test
	public void thePagesShowTheFavouritesAndARowOpensWithoutTheCollectButton() {
		CollectList collect = open();
		assertFalse(collect.findViewById(R.id.button_right).isShown());
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) collect.findViewById(R.id.pager);
		SwichPagerCollect titles = (SwichPagerCollect) pager.getAdapter();
		// The three page titles are joined with spaces so a single assertion checks their order.
		assertEquals("会员 资讯 产品", titles.getTitle(0) + " " + titles.getTitle(1) + " " + titles.getTitle(2));

		ListView members = page(collect, MEMBERS);
		assertEquals("绿野茶园", ((Members) members.getAdapter().getItem(0)).getCompany());
		Reach.tap(members, 0);
		Intent profile = AppRun.nextStarted(collect);
		// The member row opens the profile with member_id 2 and isShowCollect false, which hides
		// the collect button for an item that is already a favourite.
		assertEquals(2, profile.getIntExtra("member_id", 0));
		assertFalse(profile.getBooleanExtra("isShowCollect", true));

		ListView articles = page(collect, ARTICLES);
		assertEquals(101, ((ContentTitleInformation) articles.getAdapter().getItem(0)).getId());
		Reach.tap(articles, 0);
		assertFalse(Reach.follow(collect, ContentArt_Contents.class).findViewById(R.id.button_right).isShown());

		// The snapshot is taken before switching to the pictures page so that the worker threads
		// this page starts can be waited out before the row is tapped.
		Set<Thread> before = AppRun.threads();
		pager.setCurrentItem(2);
		ListView pictures = page(collect, PICTURES);
		assertEquals(201, ((ImgTitleInformation) pictures.getAdapter().getItem(0)).getId());
		AppRun.untilWorkersEnd(before);
		Reach.tap(pictures, 0);
		assertFalse(Reach.follow(collect, ContentPicture.class).findViewById(R.id.button_right).isShown());

		before = AppRun.threads();
		// Deletes row 0 on the pictures page; the list must end up empty and the delete's workers
		// must finish before the test ends.
		delete(collect, 3, 0);
		AppRun.until(() -> pictures.getAdapter().getCount() == 0);
		AppRun.untilWorkersEnd(before);
	}

	@Test
	public void aCollectedMemberShowsInFavouritesUntilALongPressDeletesIt() {
		// Collecting a second member first, so the members page shows two rows with the new one at
		// the top.
		HX_Member_Information profile = MemberProfileTest.fromList(2); // 山泉茶具行
		Set<Thread> before = AppRun.threads();
		Reach.click(profile, R.id.button_right);
		Reach.untilToast("收藏成功");
		AppRun.untilWorkersEnd(before);

		CollectList collect = open();
		ListView members = page(collect, MEMBERS);
		assertEquals(2, members.getAdapter().getCount());
		assertEquals("山泉茶具行", ((Members) members.getAdapter().getItem(0)).getCompany());
		// Group 1 targets the members page; deleting row 0 leaves only the member that was there
		// before.
		delete(collect, 1, 0);
		AppRun.until(() -> members.getAdapter().getCount() == 1);

		// Reopening the screen from the More menu shows whether the deletion has lasted beyond the
		// screen that made it.
		ListView again = page(open(), MEMBERS);
		assertEquals(1, again.getAdapter().getCount());
		assertEquals("绿野茶园", ((Members) again.getAdapter().getItem(0)).getCompany());
	}
}
