/*
 * Robolectric tests for a member's profile in HX_Member_Information, opened from
 * MemberListActivity or straight from an intent. They cover the collect button's login prompt, the
 * error view when the server is stopped, editing one's own profile in HX_Modify_Member, and the
 * logo upload through the pick and crop intents. In the upload test, output stream suppliers on
 * the shadow ContentResolver either write the cropped picture to a real file or fail every write.
 * The static helpers fromList, shown and logIn are shared with CollectListTest, and tearDown
 * restarts the server after tests that stopped it.
 */
package com.fenvatro.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.content.MemberListActivity;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import replacement.ContentServer;
import org.robolectric.shadows.ShadowDialog;

/** A member's profile (HX_Member_Information), its collect button, editing and the logo upload. */
@RunWith(RobolectricTestRunner.class)
public class MemberProfileTest {

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
	}

	@After
	public void tearDown() {
		ContentServer.ensureStarted();
	}

	/** The profile of the member list's row pos. */
	static HX_Member_Information fromList(int pos) {
		MemberListActivity members = Reach.open(MemberListActivity.class, Reach.menu("会员企业"));
		android.widget.ListView list = (android.widget.ListView) members.findViewById(R.id.art_list_lv);
		// The list must hold more than one row before the tap, since callers use rows 1 and 2.
		AppRun.until(() -> list.getAdapter().getCount() > 1);
		Reach.tap(list, pos);
		return shown(Reach.follow(members, HX_Member_Information.class));
	}

	static HX_Member_Information shown(HX_Member_Information profile) {
		// The content view becoming visible marks the profile's data as loaded.
		AppRun.until(() -> profile.findViewById(R.id.content).isShown());
		return profile;
	}

	static void logIn(String name, String password) {
		HX_Login login = MemberLoginTest.openLogin();
		MemberLoginTest.login(login, name, password);
		// Taking the started intent here means later nextStarted calls in a test see only the
		// activities started after this sign-in.
		AppRun.nextStarted(login); // the profile it opens
	}

	@Test
	public void theProfileShowsTheMemberAndCollectingAsksForALogin() {
		HX_Member_Information profile = fromList(1); // 绿野茶园, a gold member
		assertEquals("绿野茶园", Reach.text(profile, R.id.menber_enterprise_name));
		assertEquals("企业电话：020-22223333", Reach.text(profile, R.id.menber_tel_name));
		assertEquals("企业地址：广州市从化区山下村", Reach.text(profile, R.id.menber_address_name));
		assertEquals(R.drawable.huangjinhuiyuan, shadowOf(((ImageView) profile.findViewById(R.id.Member_Level)).getBackground()).getCreatedFromResId());
		// The member's description reaches the WebView as HTML through loadDataWithBaseURL.
		assertEquals("<p>自有茶园，产销一体。</p>", shadowOf((WebView) profile.findViewById(R.id.member_information_webview)).getLastLoadDataWithBaseURL().data);
		assertEquals("收藏", Reach.text(profile, R.id.button_right));
		// Not logged in, the collect button asks for a login; confirming opens HX_Login with
		// Askfor set to true.
		Reach.click(profile, R.id.button_right);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent login = Reach.next(profile, HX_Login.class);
		assertTrue(login.getBooleanExtra("Askfor", false));
	}

	@Test
	public void withoutTheServerTheProfileShowsItsError() {
		logIn("lvye", "pwd2"); // 绿野茶园's own profile, with its 修改 button
		// The intent is taken from a profile that loaded, then reused after the server stops, so
		// only the missing data differs.
		Intent intent = fromList(1).getIntent();
		ContentServer.stop();
		HX_Member_Information profile = Reach.open(HX_Member_Information.class, intent);
		AppRun.until(() -> profile.findViewById(R.id.loadError).isShown());
		assertEquals("数据加载失败。请稍后重试", Reach.text(profile, R.id.loadError));
		// With nothing loaded, the logo keeps its default login_photo drawable and the modify
		// button starts no activity.
		assertEquals(R.drawable.login_photo, shadowOf(((ImageView) profile.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId());
		Reach.click(profile, R.id.button_right); // nothing loaded to modify
		assertNull(shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void onesOwnProfileIsEditedAndSaved() {
		logIn("qinghe", "pwd1");
		// The profile of member 1, the account just signed in, so the right button reads "修改"
		// instead of the collect label.
		ActivityController<HX_Member_Information> own = Robolectric.buildActivity(HX_Member_Information.class,
				new Intent(MyApp.getInstance(), HX_Member_Information.class).putExtra("member_id", 1)).setup();
		shown(own.get());
		assertEquals("修改", Reach.text(own.get(), R.id.button_right));
		Reach.click(own.get(), R.id.button_right);
		HX_Modify_Member modify = Reach.follow(own.get(), HX_Modify_Member.class);
		assertEquals("020-12345678", Reach.text(modify, R.id.company_tel_Edit));
		Reach.type(modify, R.id.company_adress_Edit, "广州市天河区新茶路1号");
		Set<Thread> before = AppRun.threads();
		Reach.click(modify, R.id.button_right);
		// Saving closes the modify screen; the workers are waited out before the profile is paused
		// and resumed to reload its data.
		AppRun.until(() -> modify.isFinishing());
		AppRun.untilWorkersEnd(before);
		own.pause().resume();
		AppRun.until(() -> Reach.text(own.get(), R.id.menber_address_name).endsWith("新茶路1号"));
		// The changed address shows after the reload, while the company name is unchanged.
		assertEquals("青禾茶坊有限公司", Reach.text(own.get(), R.id.menber_enterprise_name));
	}

	@Test
	public void tappingOnesOwnLogoUploadsACroppedPicture() throws Exception {
		logIn("qinghe", "pwd1");
		HX_Member_Information own = shown(Reach.open(HX_Member_Information.class,
				new Intent(MyApp.getInstance(), HX_Member_Information.class).putExtra("member_id", 1)));
		// The logo tap shows a chooser dialog; its gallery button starts an ACTION_PICK intent.
		Reach.click(own, R.id.logo);
		Dialog choose = ShadowDialog.getLatestDialog();
		((Button) choose.findViewById(R.id.fromGallery)).performClick();
		Intent pick = AppRun.nextStarted(own);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answering the pick with a media URI makes the profile start the crop intent next.
		shadowOf(own).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = AppRun.nextStarted(own);
		assertEquals("com.android.camera.action.CROP", crop.getAction());

		// Robolectric's media store names a file for the saved picture; its bytes go to that file.
		Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		// The supplier reads the DATA column of the media store row, creates the file's parent
		// folders and opens that file, so the saved bytes land on disk; an IOException becomes an
		// AssertionError because the supplier cannot throw checked exceptions.
		shadowOf(own.getContentResolver()).registerOutputStreamSupplier(saved, () -> {
			try (Cursor c = own.getContentResolver().query(saved, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				c.moveToFirst();
				File file = new File(c.getString(0));
				file.getParentFile().mkdirs();
				return new FileOutputStream(file);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		});
		// A blank 200 by 200 bitmap in the "data" extra serves as the cropped result.
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Set<Thread> before = AppRun.threads();
		shadowOf(own).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Reach.untilDialog("图片上传成功").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.untilWorkersEnd(before);
		String model = HttpURLConnectionGetUnit.httpget("http://server.example/Appdata/Members2_GetModel?id=1&appid=13111310462240");
		// The member's model, fetched straight from the server, must point ImgUrl at the uploaded
		// file.
		assertTrue(model, model.contains("\"ImgUrl\":\"http://server.example/images/upload-1.jpg\""));

		// The next picture can't be saved (the storage is full): there is no file to upload.
		shadowOf(own.getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), () -> new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				throw new IOException("No space left on device");
			}

			@Override
			public void close() throws IOException {
				throw new IOException("No space left on device");
			}
		});
		// The same crop intent is answered again, and the save of media row 2 fails on every write
		// and on close, which ends in the failure toast.
		shadowOf(own).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		Reach.untilToast("图片上传失败");
	}
}
