/*
 * Gathers static helpers: image loading with a file cache, dp and px conversion, network-state
 * checks and phone number patterns. GetInternetImg writes downloads into the directory that
 * MyApp.ImageCache returns for cacheDir and reads them back on later calls that end in the same
 * file name.
 */
package com.fenvatro.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public class Tool {
	// 本线程做的提示和对话框靠它的消息循环显示：提示显示并消失后（5秒）再结束该循环
	public static void quitLooperLater() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has called Looper.prepare; after 5000 ms the posted runnable quits that same Looper,
		// which ends its loop.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Looper.myLooper().quit();
			}
		}, 5000);
	}

	// 获取网络图片，优先读取本地缓存，不存在时下载到缓存目录
	public static Bitmap GetInternetImg(String Url, String cacheDir, Context context) {
		// Example: a URL ending in /img/a.png is cached as a.png, and a URL without '/' gives
		// index 0 and uses the whole string; two URLs that end in the same name share one cache
		// file.
		String fileName = Url.substring(Url.lastIndexOf("/") + 1); // 图片的名称,如2639767001323875373.png
		// 创建图片缓存地址对象
		File imgFile = new File(MyApp.getInstance().ImageCache(cacheDir), fileName);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1; // 不缩小
		Bitmap bitmap = null;

		// 如果存在
		if (imgFile.exists()) {
			if(MyApp.getInstance().isDebug_State()){
				Log.v(MyApp.getInstance().getDebug_Tag(), "图片已在SD卡中");
			}
			// A cached file that fails to decode gives a null bitmap and is not downloaded again.
			bitmap = BitmapFactory.decodeFile(imgFile.getPath(), opts);
			
		} else { // 如果不存在
			try {
				if(MyApp.getInstance().isDebug_State()){
					Log.v(MyApp.getInstance().getDebug_Tag(), "图片不在SD卡中");
				}

				URL imgUrl = new URL(Url);
				HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
				conn.setConnectTimeout(5000);// 设置超时
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// A non-200 status returns null. Only an exception falls back to the default
				// fenvatro_img.
				if (conn.getResponseCode() == 200) {
					InputStream inputStream = conn.getInputStream();
					try {
						// 将图片写入SD卡file文件中
						FileOutputStream fos = new FileOutputStream(imgFile);
						try {
							byte[] buffer = new byte[1024];
							int len;
							while ((len = inputStream.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
							}
						} finally {
							fos.close();
						}
					} finally {
						inputStream.close();
					}
					// SD卡中有图片，就可以从file中取
					bitmap = BitmapFactory.decodeFile(imgFile.getPath(), opts);
				} else {
					bitmap = null;
				}
			} catch (Exception e) {
				imgFile.delete();// 下载中断时不留下残缺的缓存文件
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.fenvatro_img);// fenvatro_img 默认加载图片
				Log.e(MyApp.getInstance().getDebug_Tag(), "网络图片获取失败", e);
			}
		}
		return bitmap;
	}

	/**
	 * 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param context
	 *            上下文
	 * @param dpValue
	 *            (DisplayMetrics类中属性density)
	 * @return
	 */
	public static int dp2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 11 dp is
		// 16.5 + 0.5 = 17 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 
	 * 根据手机的分辨率 px(像素) 的单位 转成为 dp
	 * 
	 * @param context
	 *            上下文
	 * @param pxValue
	 *            (DisplayMetrics类中属性density)
	 * @return
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Example: 25 px at density 1.5 is 16.67 + 0.5 = 17.17, truncated to 17 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param c
	 *            上下文
	 * @return false不可用;true可用
	 */
	public static boolean isConnect(Context c) {
		try {
			// Any exception is logged and the method reports no connection.
			ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	/**
	 * 判断网络是否可用：
	 * 
	 * @param c
	 *            上下文
	 * @return false不可用;true可用
	 */
	public static boolean isNetworkAvailable(Context c) {
		boolean net = false;
		try {
			// 获得网络连接服务
			ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 判断当前网络是否可用
			if (connectivity != null && connectivity.getActiveNetworkInfo().isAvailable()) {
				Log.i("提示：", "---------------->网络可用！");
				net = true;
			} else {
				Log.i("提示：", "---------------->网络不可用！");
				net = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			net = false;
		}
		return net;
	}

	/**
	 * 判断电话号码是否合法
	 * 
	 * @param mobiles
	 *            参数号，可为手机号和电话号
	 * @return 真为合法，假为不合法
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts an optional three- or four-digit prefix, that prefix followed by a hyphen, or
		// one whitespace character, then exactly eight digits; for example 010-12345678 and
		// 12345678 both match.
		Pattern p = Pattern.compile("(\\d{3,4}|\\d{3,4}-|\\s)?\\d{8}");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 判断是否是手机号
	 * 
	 * @param mobiles
	 * @return 真为合法，假为不合法
	 */
	public static boolean isTelNo(String mobiles) {
		// Accepts 11 digits starting 13 with any third digit, 15 with any digit except 4, or 18
		// with 0 or 5 to 9; for example 13812345678 matches and 15412345678 does not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
