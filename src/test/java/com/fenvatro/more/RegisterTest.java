package com.fenvatro.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Member registration (HX_Resigter), from the login screen's "注册" button. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private HX_Resigter form;

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
		HX_Login login = MemberLoginTest.openLogin();
		Reach.click(login, R.id.button_right);
		form = Reach.follow(login, HX_Resigter.class);
		Reach.type(form, R.id.username_Edit, "xinke");
		Reach.type(form, R.id.tel_Edit, "13800138000");
		Reach.type(form, R.id.password_Edit, "secret1");
		Reach.type(form, R.id.passwordagain_Edit, "secret1");
		Reach.type(form, R.id.et_company, "新客茶行");
	}

	@Test
	public void aNewMemberRegistersWithACityAndCanThenLogIn() {
		Reach.pickCity(form, R.id.tv_choice_city, "杭州");
		assertEquals("杭州", ((TextView) form.findViewById(R.id.tv_choice_city)).getText().toString());
		Reach.click(form, R.id.button_right);
		Intent profile = Reach.next(form);
		assertEquals(HX_Member_Information.class.getName(), profile.getComponent().getClassName());
		assertEquals(15, profile.getIntExtra("member_id", 0));
		assertTrue(MyApp.getInstance().isLogin());

		MyApp.getInstance().setLogin(false);
		HX_Login login = MemberLoginTest.openLogin();
		MemberLoginTest.login(login, "xinke", "secret1");
		assertEquals(15, Reach.next(login).getIntExtra("member_id", 0));
	}

	@Test
	public void theFormIsCheckedBeforeSendingAndTakenNamesRefused() {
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
		Reach.type(form, R.id.username_Edit, "lvye");
		Reach.click(form, R.id.button_right);
		Reach.untilToast("用户名已经存在，请重新填写一个");
	}
}
