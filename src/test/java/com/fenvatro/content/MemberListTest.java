/*
 * Exercises the member list reached from the 会员企业 menu. It covers paging through a load-more
 * footer, a city filter that restarts paging, and retrying after a page fails. setUp starts the
 * test server and the app, opens the list and waits until its adapter holds more than one item, so
 * each test begins with the first page shown. rows() leaves out footer views, so its counts are
 * member rows only. With the test data the first page holds 12 members and the whole list 14,
 * after which the footer is removed.
 */
package com.fenvatro.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.bean.Members;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.more.HX_Member_Information;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.ContentServer;

/** The member list (MemberListActivity, menu code -11). */
@RunWith(RobolectricTestRunner.class)
public class MemberListTest {
	private MemberListActivity members;
	private ListView list;

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
		members = Reach.open(MemberListActivity.class, Reach.menu("会员企业"));
		list = (ListView) members.findViewById(R.id.art_list_lv);
		AppRun.until(() -> list.getAdapter().getCount() > 1);
	}

	/**
	 * ListView.getCount includes footer views, so subtracting them leaves only the member rows.
	 */
	private int rows() {
		return list.getCount() - list.getFooterViewsCount();
	}

	@Test
	public void membersComeTwelveAPageInTheirGroupsRowsAndMoreFromTheFooter() throws InterruptedException {
		assertEquals(12, rows());
		assertEquals(1, list.getFooterViewsCount());
		for (int i = 0; i < 4; i++) {
			Members m = (Members) list.getAdapter().getItem(i);
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(m.getCompany(), Reach.text(row, R.id.menber_enterprise_name));
			ImageView level = (ImageView) row.findViewById(R.id.Member_Level);
			// A row with no badge drawable counts as 0. Otherwise the drawable's resource id is
			// compared with the one chosen for the member's group.
			int badge = level.getDrawable() == null ? 0 : shadowOf(level.getDrawable()).getCreatedFromResId();
			// The group id indexes this table, and an empty group id maps to index 0, meaning no
			// badge. Ids 1 to 3 map to the three drawables in the order listed. For example, group
			// "2" expects R.drawable.huangjinhuiyuan.
			int[] badges = { 0, R.drawable.baiyinhuiyuan, R.drawable.huangjinhuiyuan, R.drawable.zuanshihuiyuan };
			assertEquals(badges[m.getGroupId().isEmpty() ? 0 : Integer.parseInt(m.getGroupId())], badge);
		}
		members.findViewById(R.id.layout_footer).performClick();
		Thread.sleep(1500); // the next page has come back; the list's rows change only on the main thread
		// After the sleep, the list and its adapter must agree on the count before the test waits
		// for the footer to be removed.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		AppRun.until(() -> list.getFooterViewsCount() == 0);
		// 12 rows from the first page plus 2 from the second make 14. The footer is gone because
		// no further page remains.
		assertEquals(14, rows());

		// Tapping the last row, index 13, must start HX_Member_Information with that member's id
		// as the int extra member_id.
		Reach.tap(list, 13);
		Intent profile = Reach.next(members, HX_Member_Information.class);
		assertEquals(((Members) list.getAdapter().getItem(13)).getId(), profile.getIntExtra("member_id", 0));
	}

	@Test
	public void theCityButtonFiltersByCity() {
		// Picking a city puts the city on the right-hand button and reloads the list. Every one of
		// the six members shown must have an address that starts with that city.
		Reach.pickCity(members, R.id.button_right, "深圳");
		assertEquals("深圳", Reach.text(members, R.id.button_right));
		AppRun.until(() -> rows() == 6);
		for (int i = 0; i < 6; i++) {
			assertTrue(((Members) list.getAdapter().getItem(i)).getAddress().startsWith("深圳"));
		}
	}

	@Test
	public void aCityPickAfterTheLastPageBringsTheFooterBack() {
		// The last page is loaded first, so the footer is already gone when the city is picked.
		members.findViewById(R.id.layout_footer).performClick();
		AppRun.until(() -> list.getFooterViewsCount() == 0);
		Reach.click(members, R.id.button_right);
		Intent pick = AppRun.nextStarted(members);
		CityList picker = Reach.open(CityList.class, pick);
		Reach.click(picker, R.id.button_right); // 全部
		Set<Thread> before = AppRun.threads();
		// The picker's result code is delivered back to the member list, with no data intent.
		shadowOf(members).receiveResult(pick, shadowOf(picker).getResultCode(), null);
		// Choosing all cities must restart paging: the footer comes back and only the first 12
		// rows show.
		AppRun.until(() -> list.getFooterViewsCount() == 1 && rows() == 12);
		AppRun.untilWorkersEnd(before);
		// The footer is found through the list again, because it was removed and then added back.
		Reach.footer(list).findViewById(R.id.layout_footer).performClick();
		AppRun.until(() -> rows() == 14);
	}

	@Test
	public void aPageThatFailsToLoadCanBeLoadedAgain() {
		// With the server stopped, the load-more click fails. Once its worker ends, the footer
		// must still be there with its hint back to 加载更多, so the page can be requested again.
		ContentServer.stop();
		Set<Thread> before = AppRun.threads();
		members.findViewById(R.id.layout_footer).performClick();
		AppRun.untilWorkersEnd(before);
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("加载更多", Reach.text(members, R.id.artlv_footer_hint_textview));

		// After the server is restarted, a click on the same footer loads the second page and the
		// list reaches 14 rows.
		ContentServer.ensureStarted();
		members.findViewById(R.id.layout_footer).performClick();
		AppRun.until(() -> list.getFooterViewsCount() == 0);
		assertEquals(14, rows());
	}
}
