/*
 * Checks a server for a newer app version and, if the user accepts, downloads the package with
 * progress shown in an ongoing notification. inStart and inMenu each start a thread with its own
 * Looper: getInfo stores the server version and download URL in UpdateConfig, and judgeVersion
 * compares them with the installed version. A newer version opens a dialog whose accept button
 * calls download, which runs FileDownloader on another thread and sends progress to handler.
 * handler updates the notification and, at the end, makes tapping it open the installer.
 */
package com.fenvatro.updateInterface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.tool.Tool;

import java.io.File;

import org.json.JSONObject;

public class UpdateCheck {
	private static String TAG = "UpdateCheck";
	/**
	 * Set by download; handler reads its file size, so progress messages only arrive after it is
	 * assigned.
	 */
	private FileDownloader loader;

	private static Notification notification;
	private static final int NOTIFY_ID = 0;
	private static NotificationManager notificationManager;

	public UpdateCheck(Context context) {
		UpdateConfig.setContext(context);
	}

	// 获取服务器端的版本信息
	private void getInfo() throws Exception {
		// A failed request returns a marker string instead of JSON, so the JSONObject constructor
		// throws and the calling thread's catch takes over.
		String info = HttpURLConnectionGetUnit.httpget(getUpdatesUrl(
				MyApp.getInstance().getServerUrl(), MyApp.getInstance()
						.getAppId()));
		JSONObject jo = new JSONObject(info);
		// getInt and getString throw on a missing key, which also ends the check through that
		// catch; for Version 5 the stored name is "5.0".
		UpdateConfig.setNewVersion(jo.getInt("Version"));
		UpdateConfig.setDownloadPath(jo.getString("DownUrl"));
		// 版本名由版本号加".0"组成
		UpdateConfig.setNewVersionName(UpdateConfig.getNewVersion() + ".0");
	}

	// 更新检测接口拼接
	private String getUpdatesUrl(String url, String appId) {
		// Joined as given: url U and appId 7 give U/Appdata/Check_Updates?appid=7&types=0.
		return url + "/Appdata/Check_Updates?appid=" + appId + "&types=0";
	}

	// 判断版本信息
	private Boolean judgeVersion() {
		System.out.println("本地包名：" + UpdateConfig.getPackageName());
		System.out.println("旧版本号：" + UpdateConfig.getOldVersion());
		System.out.println("旧版本名：" + UpdateConfig.getOldVersionName());
		System.out.println("服务器上的包名：" + UpdateConfig.getNewPackageName());
		System.out.println("新版本号：" + UpdateConfig.getNewVersion());
		System.out.println("下载地址：" + UpdateConfig.getDownloadPath());

		// Only a strictly greater server version counts: server 5 against installed 5 gives false,
		// server 6 gives true.
		Boolean isNew = false;
		// 判断软件的版本号
		if (UpdateConfig.getNewVersion() <= UpdateConfig.getOldVersion()) {
			isNew = false;
		} else {
			isNew = true;
		}
		return isNew;
	}

	// 软件运行时更新检测，不显示当前为最新版本
	public void inStart() {
		// Looper.prepare lets this thread build dialogs and toasts, and Looper.loop keeps it alive
		// to handle their events.
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					getInfo();
					if (judgeVersion()) {
						getNewApp();
					} else {
						// Quit is requested before Looper.loop, so loop returns at once and the
						// thread ends without showing anything.
						Looper.myLooper().quit();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Looper.myLooper().quit();
				}
				Looper.loop();
			}
		}.start();
	}

	// 菜单里更新检测，显示当前为最新版本
	public void inMenu() {
		// Made on the calling thread before the worker starts, so that thread must have a Looper.
		Toast.makeText(UpdateConfig.getContext(), "正在检测更新，请稍候……",
				Toast.LENGTH_SHORT).show();
		new Thread() {
			public void run() {
				Looper.prepare();
				try {
					getInfo();
					if (judgeVersion()) {
						getNewApp();
					} else {
						notNewApp();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UpdateConfig.getContext(), "连接服务器失败，请稍候再试",
							Toast.LENGTH_SHORT).show();
					// No dialog exists on this path, so ending the loop is left to
					// Tool.quitLooperLater.
					Tool.quitLooperLater();
				}
				Looper.loop();
			}
		}.start();
	}

	// 对话框关闭后（其按钮可能弹出提示）结束检测线程的消息循环
	private DialogInterface.OnDismissListener quitOnDismiss = new DialogInterface.OnDismissListener() {
		// Without this, the check thread's loop would keep running after the user closes either
		// dialog.
		public void onDismiss(DialogInterface dialog) {
			Tool.quitLooperLater();
		}
	};

	// 下载最新版本
	private void getNewApp() {
		StringBuffer mess = new StringBuffer();
		mess.append("发现新版本:");
		mess.append(", 是否更新?");

		Dialog dialog = new AlertDialog.Builder(UpdateConfig.getContext())
				.setTitle("更新提醒")
				.setMessage(mess.toString())
				// 更新
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// A download starts only when UpdateConfig reports the previous one
						// finished; otherwise the user is told to wait.
						if (UpdateConfig.getIsFinished()) {
							dialog.cancel();
							// 下载文件
							System.out.println(Environment
									.getExternalStorageState() + "------mounted");
							// MEDIA_MOUNTED means readable and writable; handler later looks for
							// the package in this same fenvatroDownload directory.
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {

								File sd = new File(Environment
										.getExternalStorageDirectory()
										+ "/fenvatroDownload");
								download(UpdateConfig.getDownloadPath(), sd);
							} else {
								Toast.makeText(UpdateConfig.getContext(),
										"SDCard不存在或者写保护", Toast.LENGTH_LONG)
										.show();
							}
						} else {
							Toast.makeText(UpdateConfig.getContext(),
									"下载正在进行中，请稍后……", Toast.LENGTH_SHORT).show();
						}
					}
				})
				// 取消
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		dialog.setOnDismissListener(quitOnDismiss);
		dialog.show();
	}

	// 不需要下载时（当前是最新版本）
	private void notNewApp() {
		StringBuffer notVersion = new StringBuffer();
		notVersion.append("当前版本,");
		notVersion.append("\n已经是最新版本！");
		Dialog dialog = new AlertDialog.Builder(UpdateConfig.getContext())
				.setTitle("温馨提示")
				.setMessage(notVersion.toString())
				// 确定
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.create();
		dialog.setOnDismissListener(quitOnDismiss);
		dialog.show();
	}

	/**
	 * The loader is created and the notification posted on the calling thread; only the transfer
	 * runs on the new thread. A setup exception shows a toast and no transfer starts.
	 */
	private void download(String path, File downLoadFilePath) {
		try {
			// 获取系统通知服务
			notificationManager = (NotificationManager) UpdateConfig
					.getContext().getSystemService(
							Context.NOTIFICATION_SERVICE);

			// 获取当前时间，作为通知的时间，用来对通知进行排序
			long when = System.currentTimeMillis();
			// 创建一个通知，android.R.drawable.stat_sys_download指定该通知的图标
			notification = new Notification(
					android.R.drawable.stat_sys_download, "开始下载", when);
			// 此处将通知以常驻通知形式显示。
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			// 将layout 文件创建成一个view对象
			RemoteViews remoteviews = new RemoteViews(UpdateConfig.getContext()
					.getPackageName(), R.layout.download_notification_layout);
			// 对通知自定义的界面对象设置所要下载的文件的名字
			remoteviews.setTextViewText(R.id.fileName,
					UpdateConfig.getFileName());
			// 将此view对象赋为通知的内容部分
			notification.contentView = remoteviews;
			// 下拉状态栏时显示的通知标题内容和通知内容,当前没有处理，空intent对象
			Intent intent = new Intent();
			// PendingIntent表示将来某时刻的一个动作，通过包含的Intent执行动作。
			PendingIntent contentIntent = PendingIntent.getActivity(
					UpdateConfig.getContext(), 0, intent, 0);
			// 将contentIntent赋为通知的contentIntent
			notification.contentIntent = contentIntent;
			// loader文件下载器 loader是FileDownloader类的对象
			loader = new FileDownloader(UpdateConfig.getContext(), path,
					downLoadFilePath, 3);
			// 设置进度初始大小
			remoteviews.setProgressBar(R.id.progress, loader.getFileSize(), 0,
					false);
			// 启动通知
			notificationManager.notify(NOTIFY_ID, notification);
			// 开启子线程，触发download方法，实现下载功能。
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Blocks this worker until the transfer ends; each progress callback
						// becomes a what=1 message holding the downloaded size.
						loader.download(new DownloadProgressListener() {
							// 重写DownloadProgressListener中的方法onDownloadSize
							public void onDownloadSize(int size) {
								Message msg = new Message();
								msg.what = 1;
								msg.getData().putInt("size", size);
								// 消息放到消息队列中，由handler处理
								handler.sendMessage(msg);
							}
						});
					} catch (Exception e) {
						// Any failure becomes a what=-1 message, which removes the notification.
						handler.obtainMessage(-1).sendToTarget();
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(UpdateConfig.getContext(), "连接服务器失败",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * new Handler() binds to the Looper of the thread that constructs UpdateCheck, so all
	 * notification updates run there and that thread must have a Looper.
	 */
	private Handler handler = new Handler() {
		// handler接收一个正数表示文件下载过程中所获取的大小
		public void handleMessage(Message msg) {
			// 消息栏中下载进度条
			switch (msg.what) {
			case 1:
				notification.contentView.setProgressBar(R.id.progress,
						loader.getFileSize(), msg.getData().getInt("size"),
						false);
				// 计算当前下载进度的百分比例
				int result = (int) (((float) msg.getData().getInt("size") / (float) loader
						.getFileSize()) * 100);
				// Example: size 512 of 2048 gives 0.25 * 100 = 25, shown as 25%; the float casts
				// keep the division from truncating to 0.
				notification.contentView.setTextViewText(R.id.rate, result + "%");
				if (msg.getData().getInt("size") == loader.getFileSize()) {
					// Download finished - now install it
					Toast.makeText(UpdateConfig.getContext(), "下载成功",
							Toast.LENGTH_LONG).show();
					notification.icon = android.R.drawable.stat_sys_download_done;
					notification.tickerText = "下载完成";
					// 点击通知后自动清除
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.contentView.setTextViewText(R.id.fileName,
							UpdateConfig.getFileName() + "（点击安装更新）");
					String download = Environment.getExternalStorageDirectory()
							+ "/fenvatroDownload";
					// 用于安装下载好的apk
					Intent i = new Intent(Intent.ACTION_VIEW);
					// Builds the package path from the directory passed to download and
					// UpdateConfig.getFileName.
					i.setDataAndType(Uri.fromFile((new File(download,
							UpdateConfig.getFileName()))),
							"application/vnd.android.package-archive");
					// 用户点击消息栏中的通知时，启动安装程序
					PendingIntent contextIntent = PendingIntent.getActivity(
							UpdateConfig.getContext(), 0, i, 0);
					// 当用户点击时将此Pendingintent赋给用户
					notification.contentIntent = contextIntent;
				}
				// Reposted with the same id on every progress message, replacing the previous
				// content instead of adding an entry.
				notificationManager.notify(NOTIFY_ID, notification);

				break;
			// 下载失败
			case -1:
				notificationManager.cancel(NOTIFY_ID);
				Toast.makeText(UpdateConfig.getContext(), "下载失败",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
