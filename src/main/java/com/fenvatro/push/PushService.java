/*
 * Background service. On each start it reads the registered devices from DBControler and calls
 * each device's named static method by reflection to get its messages. It then posts a
 * notification for every message not yet recorded in the "push" preferences. The work runs on a
 * new thread under a static lock, so overlapping starts run one after another. A failure for one
 * device is logged and the loop moves on to the next.
 */
package com.fenvatro.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.List;

/**
 * 推送服务：启动后在子线程中对每个已注册设备反射调用其类的静态方法
 * （参数为appId，返回List&lt;PushMessage&gt;），把未显示过的消息作为通知发出，然后停止
 */
public class PushService extends Service {
	private static final String TAG = "PushService";
	/** 同时只处理一次启动，避免两次启动重复通知同一条消息 */
	private static final Object LOCK = new Object();

	/** 一条推送消息 */
	public static class PushMessage {
		public int id;
		public String title;
		public String content;

		public PushMessage(int id, String title, String content) {
			this.id = id;
			this.title = title;
			this.content = content;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// onStartCommand runs on the main thread, but the reflected methods may do network calls,
		// so all the work moves to this thread.
		new Thread() {
			@Override
			public void run() {
				synchronized (LOCK) {
					// The device list is read and the database closed before the loop, so no
					// connection stays open during the network calls.
					DBControler db = new DBControler(PushService.this);
					List<DeviceBean> devices = db.getDevices();
					db.close();
					for (DeviceBean device : devices) {
						// The try sits inside the loop, so one device's exception does not skip
						// the devices after it.
						try {
							postMessages(device, getMessages(device));
						} catch (Exception e) {
							Log.e(TAG, "获取推送失败：" + device.getAppId(), e);
						}
					}
				}
				// Called outside the lock. stopSelf(startId) stops the service only if no later
				// start has arrived, so a newer run is not cut short.
				stopSelf(startId);
			}
		}.start();
		// Not restarted if the process is killed; the next explicit start runs the check again.
		return START_NOT_STICKY;
	}

	@SuppressWarnings("unchecked")
	private List<PushMessage> getMessages(DeviceBean device) throws Exception {
		// The target must be a public static method taking one String, because getMethod finds
		// only public methods and invoke(null, ...) needs a static one. The cast is unchecked, so
		// a wrong element type surfaces later as ClassCastException, still inside the caller's
		// try.
		return (List<PushMessage>) Class.forName(device.getClassName())
				.getMethod(device.getMethodName(), String.class)
				.invoke(null, device.getAppId());
	}

	/** 发出没有显示过的消息，点击通知打开应用 */
	private void postMessages(DeviceBean device, List<PushMessage> messages) {
		SharedPreferences shown = getSharedPreferences("push", Context.MODE_PRIVATE);
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		for (PushMessage message : messages) {
			// For example, app id "a1" with message id 7 gives the key "a1_7", so equal message
			// ids from different apps are tracked apart.
			String key = device.getAppId() + "_" + message.id;
			if (shown.getBoolean(key, false)) {
				continue;
			}
			// Using the message id as the request code gives each message its own PendingIntent,
			// instead of all of them sharing one.
			PendingIntent pending = PendingIntent.getActivity(this, message.id, launch, 0);
			manager.notify(message.id, new NotificationCompat.Builder(this)
					.setSmallIcon(device.getIcon())
					.setTicker(message.title)
					.setContentTitle(device.getTitle())
					.setContentText(message.content)
					.setContentIntent(pending)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.getNotification());
			// Recorded right after posting, so later runs skip this message. commit writes
			// synchronously on this worker thread.
			shown.edit().putBoolean(key, true).commit();
		}
	}
}
