/*
 * Starts the server and app, sets up the tab host, and checks that it started PushService. It runs
 * that service and waits until two notifications are posted, then checks the first one's title and
 * text. After clearing them, a second run of the same start intent stops itself, and the test
 * asserts it posted nothing.
 */
package com.fenvatro.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvatro.AppRun;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.TabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** The start registers the push device and starts PushService, which posts the server's new messages. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void theStartRegistersTheDeviceAndNewMessagesArePostedOnce() {
		AppRun.server();
		AppRun.launch();
		MyApp app = MyApp.getInstance();
		// setup() runs the activity through create, start and resume, and the service start is
		// then read from the application's queue of started services.
		Robolectric.buildActivity(TabHostActivity.class, new Intent(app, TabHostActivity.class)).setup();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());

		final ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// startId 1 here and 2 below mark the first and second runs of the same intent.
		Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		AppRun.until(new AppRun.Condition() {
			public boolean met() {
				return manager.size() == 2;
			}
		});
		// Notification id 1 is expected to hold the first message.
		Notification first = manager.getNotification(1);
		assertEquals("优惠通知", shadowOf(first).getContentTitle());
		assertEquals("明前龙井礼盒已到店，会员九折。", shadowOf(first).getContentText());
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		final PushService again = Robolectric.buildService(PushService.class, start).create().startCommand(0, 2).get();
		AppRun.until(new AppRun.Condition() {
			public boolean met() {
				// The second run ends by stopping itself, so waiting for that means it has
				// finished posting.
				return shadowOf(again).isStoppedBySelf();
			}
		});
		assertEquals(0, manager.size());
	}
}
