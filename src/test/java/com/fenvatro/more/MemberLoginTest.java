/*
 * Robolectric tests for member sign-in on HX_Login, registration on HX_Resigter and account
 * binding on HX_Login_binding, all reached from the More menu. setUp clears the Umeng test
 * accounts for Sina and Tencent, so third-party sign-in has no account until a test sets one. The
 * tests cover the remembered form, empty and wrong input, sign-in through Sina and QQ including
 * binding a new QQ account, and the checks the registration form makes before sending. Setting
 * MyApp's login flag to false stands for a later run of the app. The static helpers openLogin,
 * login and registerForm are also used by the other member tests.
 */
package com.fenvatro.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import replacement.ContentServer;

/** Member sign-in (HX_Login), from the More menu's "会员登录" row, and registration (HX_Resigter). */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
		// A null account means the platform has no account to sign in with.
		UMServiceFactory.setTestAccount(SHARE_MEDIA.SINA, null);
		UMServiceFactory.setTestAccount(SHARE_MEDIA.TENCENT, null);
	}

	/**
	 * Opens MoreActivity from the home menu, taps the sign-in row and follows the HX_Login that
	 * the tap starts.
	 */
	static HX_Login openLogin() {
		MoreActivity more = Reach.open(MoreActivity.class, Reach.menu("更多功能"));
		MoreMenuTest.row(more, "会员登录");
		return Reach.follow(more, HX_Login.class);
	}

	static void login(HX_Login login, String name, String password) {
		Reach.type(login, R.id.username_Edit, name);
		Reach.type(login, R.id.password_Edit, password);
		// The helper only types and clicks; callers wait for whatever toast or started activity
		// they expect.
		Reach.click(login, R.id.hx_login_buttn);
	}

	@Test
	public void aMemberLogsInAndSeesTheProfileAndTheFormIsRefilledLater() {
		HX_Login login = openLogin();
		((CheckBox) login.findViewById(R.id.remenberPasswordButton)).setChecked(true);
		// Snapshot taken before the click so that the sign-in's workers can be waited out after
		// the profile starts.
		Set<Thread> before = AppRun.threads();
		login(login, "lvye", "pwd2");
		Intent profile = Reach.next(login, HX_Member_Information.class);
		AppRun.untilWorkersEnd(before);
		// The second test account maps to member id 2, which MyApp must now hold along with its
		// login flag, and the login screen finishes itself.
		assertEquals(2, profile.getIntExtra("member_id", 0));
		assertTrue(MyApp.getInstance().isLogin());
		assertEquals(2, MyApp.getInstance().getMemberid());
		assertTrue(login.isFinishing());

		MyApp.getInstance().setLogin(false); // a later run: the sign-in itself lives in memory only
		HX_Login again = openLogin();
		// Because the remember box was ticked, a fresh login screen comes back with the name and
		// password already filled in.
		assertEquals("lvye", Reach.text(again, R.id.username_Edit));
		assertEquals("pwd2", Reach.text(again, R.id.password_Edit));
	}

	@Test
	public void wrongNamesAndPasswordsAreRefusedAndEmptyFieldsCaught() {
		HX_Login login = openLogin();
		login(login, "", "pwd2");
		// Empty fields are refused at once, since the toast is read straight after the click;
		// server refusals need untilToast because their answer arrives later.
		assertEquals("用户名为空，请输入用户名", ShadowToast.getTextOfLatestToast());
		login(login, "lvye", "");
		assertEquals("密码为空，请输入正确的密码", ShadowToast.getTextOfLatestToast());
		login(login, "nobody", "pwd2");
		Reach.untilToast("登录失败，用户名不存在");
		login(login, "lvye", "wrong");
		Reach.untilToast("登录失败，密码不正确");
		// After the failed attempts the form must be shown again and no login recorded.
		AppRun.until(() -> login.findViewById(R.id.content).isShown());
		assertFalse(MyApp.getInstance().isLogin());
	}

	@Test
	public void aBoundSinaAccountSignsInThroughUmeng() {
		HX_Login login = openLogin();
		Reach.tap((ListView) login.findViewById(R.id.other_login), 0); // no Sina account: the form comes back
		AppRun.until(() -> login.findViewById(R.id.content).isShown());
		// Row 0 of other_login is the Sina sign-in; once an account is set, the second tap opens
		// the profile of member 1 and closes the login screen.
		UMServiceFactory.setTestAccount(SHARE_MEDIA.SINA, "sina-10001");
		Reach.tap((ListView) login.findViewById(R.id.other_login), 0);
		Intent profile = AppRun.nextStarted(login);
		assertEquals(1, profile.getIntExtra("member_id", 0));
		assertTrue(login.isFinishing());
	}

	@Test
	public void anUnknownQqAccountIsBoundToAnExistingMember() {
		// An unbound QQ account, signed in through row 1 of other_login, leads to a dialog whose
		// positive button offers to register a new account.
		UMServiceFactory.setTestAccount(SHARE_MEDIA.TENCENT, "qq-777");
		HX_Login login = openLogin();
		Set<Thread> before = AppRun.threads();
		Reach.tap((ListView) login.findViewById(R.id.other_login), 1);
		android.app.AlertDialog offer = Reach.untilDialog("温馨提示：");
		assertEquals("注册新帐号", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button leads instead to the binding screen, where an existing member's name
		// and password attach the QQ account.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		HX_Login_binding bind = Reach.follow(login, HX_Login_binding.class);
		AppRun.untilWorkersEnd(before); // the offer is gone, and so is the thread that showed it
		// An empty name is refused on the spot, and the binding form stays shown.
		Reach.click(bind, R.id.hx_login_buttn);
		assertEquals("用户名为空，请输入用户名", ShadowToast.getTextOfLatestToast());
		AppRun.until(() -> bind.findViewById(R.id.content).isShown()); // the form stays
		Reach.click(bind, R.id.button_right);
		// The register button on the binding screen passes the QQ openid and the code "qq" on to
		// HX_Resigter.
		Intent register = Reach.next(bind, HX_Resigter.class);
		assertEquals("qq-777", register.getStringExtra("openid"));
		assertEquals("qq", register.getStringExtra("code"));
		Reach.type(bind, R.id.username_Edit, "lvye");
		Reach.type(bind, R.id.password_Edit, "pwd2");
		before = AppRun.threads();
		Reach.click(bind, R.id.hx_login_buttn);
		// Binding to the second test account opens that member's profile, id 2.
		assertEquals(2, AppRun.nextStarted(bind).getIntExtra("member_id", 0));
		AppRun.untilWorkersEnd(before);

		MyApp.getInstance().setLogin(false);
		HX_Login again = openLogin();
		before = AppRun.threads();
		// With the binding now kept on the server, the same QQ account signs straight in to member
		// 2 on a fresh login screen.
		Reach.tap((ListView) again.findViewById(R.id.other_login), 1);
		assertEquals(2, AppRun.nextStarted(again).getIntExtra("member_id", 0));
		AppRun.untilWorkersEnd(before);
	}

	/** The registration form, from the login screen's "注册" button, filled in but for the city. */
	static HX_Resigter registerForm() {
		HX_Login login = openLogin();
		Reach.click(login, R.id.button_right);
		HX_Resigter form = Reach.follow(login, HX_Resigter.class);
		Reach.type(form, R.id.username_Edit, "xinke");
		Reach.type(form, R.id.tel_Edit, "13800138000");
		Reach.type(form, R.id.password_Edit, "secret1");
		Reach.type(form, R.id.passwordagain_Edit, "secret1");
		Reach.type(form, R.id.et_company, "新客茶行");
		return form;
	}

	@Test
	public void aNewMemberRegistersWithACityAndCanThenLogIn() {
		HX_Resigter form = registerForm();
		Reach.pickCity(form, R.id.tv_choice_city, "杭州");
		assertEquals("杭州", Reach.text(form, R.id.tv_choice_city));
		Set<Thread> before = AppRun.threads();
		Reach.click(form, R.id.button_right);
		Intent profile = Reach.next(form, HX_Member_Information.class);
		AppRun.untilWorkersEnd(before);
		// Registration opens the new member's profile and marks MyApp as logged in; the id it
		// returns, 15, must also come back from a later password sign-in.
		assertEquals(15, profile.getIntExtra("member_id", 0));
		assertTrue(MyApp.getInstance().isLogin());

		MyApp.getInstance().setLogin(false);
		HX_Login login = openLogin();
		login(login, "xinke", "secret1");
		assertEquals(15, AppRun.nextStarted(login).getIntExtra("member_id", 0));
	}

	@Test
	public void theRegisterFormIsCheckedBeforeSendingAndTakenNamesRefused() {
		HX_Resigter form = registerForm();
		// The city is checked first, then that the two passwords match, then the phone number:
		// "12345" is refused and "020-12345678" accepted.
		Reach.click(form, R.id.button_right);
		assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
		Reach.pickCity(form, R.id.tv_choice_city, "广州");
		Reach.type(form, R.id.passwordagain_Edit, "secret2");
		Reach.click(form, R.id.button_right);
		assertEquals("两次输入密码不相同，请更正", ShadowToast.getTextOfLatestToast());
		Reach.type(form, R.id.passwordagain_Edit, "secret1");
		Reach.type(form, R.id.tel_Edit, "12345");
		Reach.click(form, R.id.button_right);
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		Reach.type(form, R.id.tel_Edit, "020-12345678");
		// A name that already exists passes every local check, and the server then refuses it.
		Reach.type(form, R.id.username_Edit, "lvye");
		Reach.click(form, R.id.button_right);
		Reach.untilToast("用户名已经存在，请重新填写一个");
		// With the server stopped, the same submission ends in the failure toast.
		ContentServer.stop(); // no answer: the form says so
		Reach.click(form, R.id.button_right);
		Reach.untilToast("注册失败，请稍后尝试");
		ContentServer.ensureStarted();
		// The back button stays available and closes the form.
		assertTrue(form.findViewById(R.id.button_back).isShown());
		Reach.click(form, R.id.button_back);
		assertTrue(form.isFinishing());
	}
}
