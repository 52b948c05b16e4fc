/*
 * Robolectric tests for the message board in Messages, opened with the home menu's "留言板" intent,
 * together with its own Login, Registration, LeavaMeassage and QuickLeaveMeassage screens. setUp
 * builds the board and stores its loaded list; after each pause and resume, loaded() is called
 * again to fetch the list anew. The board shows a page of ten messages with a footer that loads
 * the rest, and it starts again from the first page on resume. A message left by a signed-in
 * account, a newly registered one or the quick form without an account must appear as the first
 * row when the board reloads.
 */
package com.fenvatro.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.more.adapter.MessageAdapter;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The message board (Messages, menu code 6), its own sign-in and leaving messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * The controller is kept so that tests can pause and resume the board, which reloads its list.
	 */
	private ActivityController<Messages> board;
	private ListView list;

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
		board = Robolectric.buildActivity(Messages.class, Reach.menu("留言板")).setup();
		list = loaded();
	}

	private ListView loaded() {
		ListView l = (ListView) board.get().findViewById(R.id._list_1);
		// The wait needs both an attached adapter and a shown list before rows are read.
		AppRun.until(() -> l.getAdapter() != null && l.isShown());
		return l;
	}

	/** The title and the user name on the board's first row. */
	static String firstRow(ListView l) {
		// Passing a null convertView builds a fresh row, and its title and user name are joined
		// with " / " for a single comparison.
		View row = l.getAdapter().getView(0, null, l);
		return ((TextView) row.findViewById(R.id.title)).getText() + " / " + ((TextView) row.findViewById(R.id.usrname)).getText();
	}

	private void more() {
		board.get().findViewById(R.id.down_textView1).performClick();
		AppRun.until(() -> board.get().findViewById(R.id.down_textView1).getVisibility() == View.GONE); // no more pages
	}

	@Test
	public void theBoardShowsTenMessagesAPageWithRepliesAndMoreFromTheFooter() {
		assertTrue(board.get().findViewById(R.id.button_back).isShown());
		assertEquals(11, list.getCount()); // ten and the "more" footer
		// The footer wraps the list's adapter in a HeaderViewListAdapter, so the board's own
		// MessageAdapter is unwrapped to reach rows without the footer.
		MessageAdapter messages = (MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View replied = messages.getView(1, null, list);
		assertEquals("\n目前只有周六班，周日班筹备中。", Reach.text(replied, R.id.recontent));
		assertTrue(replied.findViewById(R.id.recontent).getVisibility() == View.VISIBLE);
		// Row 0 reuses the replied row's view, so the reply field going GONE shows that the
		// adapter hides it again on an unanswered message.
		View unanswered = messages.getView(0, replied, list);
		assertEquals("配送建议", Reach.text(unanswered, R.id.title));
		assertEquals(View.GONE, unanswered.findViewById(R.id.recontent).getVisibility());

		more();
		assertEquals(13, list.getCount());
		// Pause and resume reset the board to its first page, from 13 entries back to 11, and the
		// footer loads the rest again.
		board.pause().resume(); // back on the board: from the first page again
		list = loaded();
		assertEquals(11, list.getCount());
		more();
		assertEquals(13, list.getCount());
	}

	@Test
	public void leavingAMessageNeedsTheBoardLoginAndTheMessageShows() {
		Reach.click(board.get(), R.id.button_right);
		Login login = Reach.follow(board.get(), Login.class);
		Reach.click(login, R.id.login_button);
		// An empty account is refused at once; a wrong password needs the server and is reported
		// in a dialog.
		assertEquals("帐号不能为空", ShadowToast.getTextOfLatestToast());
		Reach.type(login, R.id.et_username, "guest");
		Reach.type(login, R.id.et_password, "wrong");
		Reach.click(login, R.id.login_button);
		Reach.untilDialog("密码不正确");
		Reach.type(login, R.id.et_password, "guest123");
		Set<Thread> before = AppRun.threads();
		Reach.click(login, R.id.login_button);
		LeavaMeassage leave = Reach.follow(login, LeavaMeassage.class);
		Reach.type(leave, R.id.leave_message_title, "周末有品茶活动吗");
		Reach.type(leave, R.id.leave_message_content, "想带朋友一起来。");
		ViewGroup form = (ViewGroup) leave.findViewById(R.id.leave_message_content).getParent();
		// The submit button has no id used here, so it is taken as the last child of the content
		// field's parent.
		form.getChildAt(form.getChildCount() - 1).performClick(); // 提交
		Reach.untilToast("留言成功");
		AppRun.until(() -> leave.isFinishing());
		AppRun.untilWorkersEnd(before);

		board.pause().resume();
		list = loaded();
		// After the board reloads, the new message is the first row, under the signed-in name.
		assertEquals("周末有品茶活动吗 / guest", firstRow(list));
		Reach.click(board.get(), R.id.button_right); // now signed in: straight to the form
		Reach.next(board.get(), LeavaMeassage.class);
	}

	@Test
	public void anAccountIsRegisteredOrAMessageLeftWithoutOne() {
		Reach.click(board.get(), R.id.button_right);
		Login login = Reach.follow(board.get(), Login.class);
		Reach.click(login, R.id.button_right);
		Registration register = Reach.follow(login, Registration.class);
		Reach.type(register, R.id.quick_message_user, "guest");
		Reach.type(register, R.id.quick_message_password1, "tea&1+2=3");
		Reach.type(register, R.id.quick_message_password2, "tea&1+2=3");
		Reach.click(register, R.id.quick_submit);
		// A name that is already taken is refused by the server; after the name is changed, the
		// same passwords register the account.
		Reach.untilToast("会员帐号已经存在请更换");
		Reach.type(register, R.id.quick_message_user, "茶客");
		Reach.click(register, R.id.quick_submit);
		Intent leave = Reach.next(register, LeavaMeassage.class);
		// Registering goes straight to the message form, carrying the new name in userNameString.
		assertEquals("茶客", leave.getStringExtra("userNameString"));
		Login signIn = Reach.open(Login.class, new Intent(board.get(), Login.class));
		Reach.type(signIn, R.id.et_username, "茶客");
		Reach.type(signIn, R.id.et_password, "tea&1+2=3"); // "&", "+" and "=" reach the server as typed
		Reach.click(signIn, R.id.login_button);
		Reach.next(signIn, LeavaMeassage.class);

		Login again = Reach.open(Login.class, new Intent(board.get(), Login.class));
		// The direct-message button opens the quick form, which needs no account but refuses an
		// empty name.
		Reach.click(again, R.id.dicrtmessage_button);
		QuickLeaveMeassage quick = Reach.follow(again, QuickLeaveMeassage.class);
		Reach.click(quick, R.id.login_submit);
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		Reach.type(quick, R.id.Quick_message_name, "小周");
		Reach.type(quick, R.id.Quick_message_QQ, "54321");
		Reach.type(quick, R.id.Quick_message_title, "周日营业吗");
		Reach.type(quick, R.id.Quick_message_content, "周日想来买茶。");
		Set<Thread> before = AppRun.threads();
		Reach.click(quick, R.id.login_submit);
		Reach.untilToast("留言成功");
		AppRun.untilWorkersEnd(before);
		board.pause().resume();
		list = loaded();
		// The quick message shows as the first row under the name typed into the form.
		assertEquals("周日营业吗 / 小周", firstRow(list));
	}
}
