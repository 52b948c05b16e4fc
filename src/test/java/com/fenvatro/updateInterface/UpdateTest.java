package com.fenvatro.updateInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.MainActivity;
import com.fenvatro.tool.GotoUtility;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check, on start of the main screen and from its menu. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Before
	public void setUp() {
		AppRun.server();
		AppRun.launch();
	}

	private MainActivity home() {
		Intent intent = new GotoUtility(Robolectric.buildActivity(android.app.Activity.class).get(), MyApp.getInstance().getAppId(),
				MyApp.getInstance().getServerUrl()).gotoJump("", "首页", -2, true);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static AlertDialog dialogTitled(final String title) {
		AppRun.until(new AppRun.Condition() {
			public boolean met() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && title.equals(String.valueOf(shadowOf(d).getTitle()));
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerVersionIsOfferedOnStartAndDownloadedWithANotificationThatInstallsIt() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		home();
		dialogTitled("更新提醒").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final NotificationManager manager = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		AppRun.until(new AppRun.Condition() {
			public boolean met() {
				Notification n = shadowOf(manager).getNotification(0);
				return n != null && n.icon == android.R.drawable.stat_sys_download_done;
			}
		});
		Intent install = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "fenvatroDownload/app-update.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(8192, apk.length());
		assertTrue(UpdateConfig.getIsFinished());
	}

	@Test
	public void theMenuCheckSaysWhenTheAppIsUpToDate() {
		MainActivity main = home();
		dialogTitled("更新提醒").dismiss();
		shadowOf(MyApp.getInstance().getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		shadowOf(main).clickMenuItem(3);
		assertTrue(shadowOf(dialogTitled("温馨提示")).getMessage().toString().contains("已经是最新版本"));
	}
}
