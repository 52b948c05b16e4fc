/*
 * Drives the More menu under Robolectric after the test server and the app are up, and checks
 * where each row leads. Rows are read as one label list, header list first and footer list second,
 * and are tapped by label. Most rows open a screen. The hotline row asks before calling, the
 * update row opens a dialog, and favourites needs a login first. Other tests check that the back
 * button shows only when the menu is opened outside the tab host, that sharing reaches a signed-in
 * platform and a long press signs it out, and that rows the tabs already show are dropped.
 */
package com.fenvatro.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.content.Web;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.e13111310462240.TabHostActivity;
import com.fenvatro.lbs.LBSMainActivity;
import com.fenvatro.lbs.ShopMapActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The More menu (MoreActivity, menu code -1): its rows and what each does. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
	private MoreActivity more;

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
		// Clears the SINA test account so no test starts with it; the sharing test sets its own
		// account before it logs in.
		UMServiceFactory.setTestAccount(SHARE_MEDIA.SINA, null);
		more = Reach.open(MoreActivity.class, Reach.menu("更多功能"));
	}

	/**
	 * Builds each row view fresh from its adapter, with no view to reuse, and reads its text.
	 * Header rows come before footer rows, and row() relies on that order to split an index
	 * between the two lists.
	 */
	static List<String> rows(MoreActivity more) {
		List<String> labels = new ArrayList<String>();
		for (int id : new int[] { R.id.list_head, R.id.list_foot }) {
			ListView list = (ListView) more.findViewById(id);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View v = list.getAdapter().getView(i, null, list);
				labels.add(Reach.text(v, R.id.more_list_text));
			}
		}
		return labels;
	}

	/** Taps the header or footer row with this label. */
	static void row(MoreActivity more, String label) {
		// The label's index in the joined list picks the list and the position. For example, with
		// 4 header rows, index 5 falls in the footer at position 1. The label must be a current
		// row.
		int i = rows(more).indexOf(label);
		ListView head = (ListView) more.findViewById(R.id.list_head);
		int n = head.getAdapter().getCount();
		Reach.tap(i < n ? head : (ListView) more.findViewById(R.id.list_foot), i < n ? i : i - n);
	}

	private Intent opens(String label, Class<?> cls) {
		row(more, label);
		return Reach.next(more, cls);
	}

	@Test
	public void eachRowDoesItsJob() {
		// Ten rows show here because setUp sets no tab list to filter them.
		assertEquals(Arrays.asList("关于我们", "分享", "会员登录", "在线反馈", "邀请好友", "客服热线", "检查更新", "我的收藏", "实体店定位", "周边"), rows(more));
		// The menu was opened from the menu entry, so the back button shows, unlike the tab case
		// below.
		assertTrue(more.findViewById(R.id.button_back).isShown());
		Intent about = opens("关于我们", Web.class);
		// The About row hands Web the server's About page, with the app id, in the "url" extra.
		assertEquals("http://server.example/AppData/About?AppId=13111310462240", about.getStringExtra("url"));
		opens("会员登录", HX_Login.class);
		opens("在线反馈", HX_Feedback.class);
		opens("邀请好友", InviteActivity.class);
		opens("实体店定位", ShopMapActivity.class);
		opens("周边", LBSMainActivity.class);

		row(more, "客服热线");
		// The hotline row shows a confirmation first, and only its positive button starts the
		// call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = AppRun.nextStarted(more);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-12345678", call.getDataString());

		row(more, "检查更新");
		Reach.untilDialog("更新提醒");
		Reach.click(more, R.id.button_back);
		// After the update dialog has come up, back still finishes the menu activity.
		assertTrue(more.isFinishing());
	}

	@Test
	public void theMoreTabHasNoBackButton() {
		TabHostActivity tabs = Reach.open(TabHostActivity.class, null);
		// Takes the content intent that the tab host holds for "tab3", so the activity starts
		// exactly as that tab would start it.
		Intent tab3 = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("tab3")).getContentAsIntent();
		MoreActivity tab = Reach.open(MoreActivity.class, tab3);
		assertFalse(tab.findViewById(R.id.button_back).isShown());
	}

	@Test
	public void favouritesAskForALoginFirst() {
		row(more, "我的收藏");
		// Favourites while signed out raises a dialog, and its positive button leads to HX_Login.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		HX_Login login = Reach.follow(more, HX_Login.class);
		MemberLoginTest.login(login, "qinghe", "pwd1");
		AppRun.until(() -> login.isFinishing()); // asked for: back to the menu, not to the profile
		assertTrue(MyApp.getInstance().isLogin());
		// Once signed in, favourites opens CollectList directly, and the login row opens member
		// information instead of the login screen.
		opens("我的收藏", CollectList.class);
		opens("会员登录", HX_Member_Information.class);
	}

	@Test
	public void theAppIsSharedToSignedInPlatformsAndALongPressSignsOneOut() {
		// The account must be set before the login screen opens, so that the first third-party
		// login row signs in to SINA.
		UMServiceFactory.setTestAccount(SHARE_MEDIA.SINA, "sina-10001");
		row(more, "会员登录");
		HX_Login login = Reach.follow(more, HX_Login.class);
		Reach.tap((ListView) login.findViewById(R.id.other_login), 0);
		AppRun.nextStarted(login);

		row(more, "分享");
		// Sharing finishes off the test thread, so the test waits for a recorded share and checks
		// the newest one.
		AppRun.until(() -> UMServiceFactory.getShares().size() > 0);
		UMServiceFactory.Share share = UMServiceFactory.getShares().get(UMServiceFactory.getShares().size() - 1);
		assertEquals(SHARE_MEDIA.SINA, share.platform);
		assertEquals("http://server.example/download/app-update.apk", share.text);

		ListView head = (ListView) more.findViewById(R.id.list_head);
		View shareRow = head.getAdapter().getView(1, null, head);
		// Position 1 of the header list is the share row.
		assertFalse(head.getOnItemLongClickListener().onItemLongClick(head, shareRow, 1, 1)); // on to the context menu
		more.onContextItemSelected(new RoboMenuItem(1)); // 新浪微博
		Reach.untilToast("已解除授权");
		assertFalse(UMInfoAgent.isOauthed(more, SHARE_MEDIA.SINA));
		// A second sign-out of the same platform finds nothing left to remove.
		more.onContextItemSelected(new RoboMenuItem(1));
		Reach.untilToast("该平台没有授权信息");
	}

	@Test
	public void rowsThatTheTabsAlreadyShowAreLeftOut() {
		MyApp.getInstance().setMoreIdList(Arrays.asList(-2, 100, -6, -4)); // tabs: home, news, service, nearby
		MoreActivity filtered = Reach.open(MoreActivity.class, Reach.menu("更多功能"));
		// Only the hotline and 周边 rows are dropped for these codes, and the other eight keep their
		// order.
		assertEquals(Arrays.asList("关于我们", "分享", "会员登录", "在线反馈", "邀请好友", "检查更新", "我的收藏", "实体店定位"), rows(filtered));
	}
}
