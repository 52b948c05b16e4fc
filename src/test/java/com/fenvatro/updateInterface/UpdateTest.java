/*
 * Checks the update check both when the main screen starts and from its menu. Accepting the
 * start-up dialog downloads the APK to external storage. The download notification, id 0, then
 * opens an install view of that file. The menu check reports the app as up to date once the
 * installed version code is raised.
 */
package com.fenvatro.updateInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.fenvatro.AppRun;
import com.fenvatro.Reach;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The update check, on start of the main screen and from its menu. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void aNewerVersionIsOfferedOnStartAndDownloadedWithANotificationThatInstallsIt() {
		// External storage is reported as mounted before the main screen starts, because the APK
		// is then looked for under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Reach.home();
		Reach.untilDialog("更新提醒").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final NotificationManager manager = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		AppRun.until(new AppRun.Condition() {
			public boolean met() {
				Notification n = shadowOf(manager).getNotification(0);
				// The test polls until notification 0 shows the download-done icon, which marks
				// the end of the download.
				return n != null && n.icon == android.R.drawable.stat_sys_download_done;
			}
		});
		Intent install = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The expected file is fenvatroDownload/app-update.apk under external storage, and it
		// should be 8192 bytes.
		File apk = new File(Environment.getExternalStorageDirectory(), "fenvatroDownload/app-update.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(8192, apk.length());
		assertTrue(UpdateConfig.getIsFinished());
	}

	@Test
	public void theMenuCheckSaysWhenTheAppIsUpToDate() {
		MainActivity main = Reach.home();
		// The start-up dialog is dismissed so the dialog awaited below comes from the menu check.
		Reach.untilDialog("更新提醒").dismiss();
		// Raising the installed versionCode to 2 makes the menu check find nothing newer.
		shadowOf(MyApp.getInstance().getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		// Menu item 3 is the one that runs the update check.
		shadowOf(main).clickMenuItem(3);
		assertTrue(shadowOf(Reach.untilDialog("温馨提示")).getMessage().toString().contains("已经是最新版本"));
	}
}
