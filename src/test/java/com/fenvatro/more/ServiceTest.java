/*
 * Runs the feedback, service centre and invite flows against the test server, with the server and
 * app started before each test. Feedback rejects empty input and a badly formed phone number
 * before it posts anything. The posted text is then read back from the server's feedback list. The
 * service centre confirms a call and builds a mail chooser, and inviting sends the download link
 * by SMS or by mail.
 */
package com.fenvatro.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback (HX_Feedback), the service centre (Service, menu code -6) and inviting friends (InviteActivity). */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
	}

	/**
	 * Opens a new More menu through the "更多功能" menu entry on each call.
	 */
	private static MoreActivity more() {
		return Reach.open(MoreActivity.class, Reach.menu("更多功能"));
	}

	@Test
	public void feedbackIsCheckedAndSent() {
		MoreActivity more = more();
		MoreMenuTest.row(more, "在线反馈");
		HX_Feedback feedback = Reach.follow(more, HX_Feedback.class);
		// With both fields empty, the empty-input check fires before the phone format check.
		Reach.click(feedback, R.id.button_right);
		assertEquals("你的输入为空，请重新输入", ShadowToast.getTextOfLatestToast());
		Reach.type(feedback, R.id.editText1, "希望增加夜间配送。");
		// "12345" fails the phone format; the 11-digit number entered later passes.
		Reach.type(feedback, R.id.editTest2, "12345");
		Reach.click(feedback, R.id.button_right);
		assertEquals("你输入的电话号码格式不正确", ShadowToast.getTextOfLatestToast());
		Reach.type(feedback, R.id.editTest2, "13800138000");
		// Threads are recorded before sending, so untilWorkersEnd waits only for the ones the send
		// starts; without this the board could be read before the post lands.
		Set<Thread> before = AppRun.threads();
		Reach.click(feedback, R.id.button_right);
		Reach.untilToast("反馈成功，谢谢你宝贵的建议");
		AppRun.until(() -> feedback.isFinishing());
		AppRun.untilWorkersEnd(before);
		// Reads page 1 of the feedback list straight from the server, ten entries per page.
		String board = HttpURLConnectionGetUnit.httpget("http://server.example/appdata/Feedback_GetPageList?page=1&pagesize=10&AppId=13111310462240");
		assertTrue(board, board.contains("希望增加夜间配送。"));
	}

	@Test
	public void theServiceCentreCallsAndMails() {
		Service service = Reach.open(Service.class, Reach.menu("服务中心"));
		assertTrue(service.findViewById(R.id.button_back).isShown());
		Reach.click(service, R.id.contact_service);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = AppRun.nextStarted(service);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:020-12345678", call.getDataString());
		Reach.click(service, R.id.send_email);
		// The started intent is a chooser, and the mail intent itself sits inside it as
		// EXTRA_INTENT.
		Intent mail = AppRun.nextStarted(service).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("service@server.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The mail body ends with the About page link.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://server.example/AppData/About?AppId=13111310462240"));
	}

	@Test
	public void friendsAreInvitedBySmsOrMailWithTheShareText() {
		MoreActivity more = more();
		MoreMenuTest.row(more, "邀请好友");
		InviteActivity invite = Reach.follow(more, InviteActivity.class);
		assertEquals("邀请好友", Reach.text(invite, R.id.top_title));
		ListView ways = (ListView) invite.findViewById(R.id.listview);
		Reach.tap(ways, 0);
		Intent sms = AppRun.nextStarted(invite);
		// "smsto:" with no number leaves the recipient open, and the body carries the download
		// link.
		assertEquals("smsto:", sms.getDataString());
		assertEquals("http://server.example/download/app-update.apk", sms.getStringExtra("sms_body"));
		Reach.tap(ways, 1);
		Intent mail = AppRun.nextStarted(invite).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://server.example/download/app-update.apk", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
