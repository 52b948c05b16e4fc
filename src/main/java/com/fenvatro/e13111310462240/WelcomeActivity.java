/*
 * Shows the welcome screen and loads the app's startup data on a background thread before moving
 * on. getData fetches the common variables and ad pictures from the server, stores fresh results
 * through DBManager, and falls back to the stored copies when a fetch returns null. It then puts
 * banners, bitmaps, navigation and the server URL on MyApp. Its result reaches UIhandler as
 * message 1 (success) or 0 (failure). Message 1 opens the next screen; message 0 shows a dialog
 * whose retry button starts loadRunnable again.
 */
package com.fenvatro.e13111310462240;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.AdPictures;
import com.fenvatro.bean.Adbanners;
import com.fenvatro.bean.FenvatroCommonVariable;
import com.fenvatro.bean.Menus;
import com.fenvatro.db.DBManager;
import com.fenvatro.function.GetList;
import com.fenvatro.tool.Tool;

import java.util.ArrayList;

/**
 * 
 * <p>
 * Description:欢迎界面
 * </p>
 * 
 */
public class WelcomeActivity extends Activity {
	private SharedPreferences aPreferences;
	private FenvatroCommonVariable Ea = null;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * even though getData runs on a worker thread.
	 */
	private UIhandler handler = new UIhandler();
	private String ServalUrl = "";
	private String AppId = "";
	private MyApp myApp = null;
	private final String XMLNAME = "HOST_ADRESS";

	private ArrayList<Bitmap> menusPicturesD = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		// Must run before the thread starts, because getData reads aPreferences, ServalUrl and
		// AppId.
		initData();

		new Thread(loadRunnable).start();

	}

	/**
	 * 初始化变量
	 */
	private void initData() {
		ServalUrl = getResources().getString(R.string.serverurlhead);
		AppId = getResources().getString(R.string.AppId);

		myApp = (MyApp) getApplicationContext();
		myApp.setServerUrl(ServalUrl);
		myApp.setAppId(AppId);

		// 判断是否是首次进入
		aPreferences = getSharedPreferences(XMLNAME, MODE_PRIVATE);

		// A missing key reads as true here, so this only writes true for an absent or already-true
		// flag; it never resets a false one.
		if (aPreferences.getBoolean("IsFirst", true)) {
			aPreferences.edit().putBoolean("IsFirst", true).commit();
		}
	}

	private Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			if (getData()) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * 获取数据，判断是连接服务器还是加载本地数据库
	 * 
	 * @return 返回是否成功标识
	 */
	protected boolean getData() {
		boolean isSuc = false;
		try {
			// The first launch queries the resource URL, and later launches query the saved
			// Host_Adress (default ServalUrl). IsFirst becomes false after the first call returns,
			// even when it returned null.
			if (aPreferences.getBoolean("IsFirst", true)) {
				Ea = GetList.GetFenvatroCommonVariable(ServalUrl, AppId);
				aPreferences.edit().putBoolean("IsFirst", false).commit();
			} else {
				myApp.setServerUrl(aPreferences.getString("Host_Adress",
						ServalUrl));
				Ea = GetList.GetFenvatroCommonVariable(myApp.getServerUrl(), AppId);
			}
			// Adbanners 处理
			AdPictures ap = GetList.GetAdPictures(ServalUrl, AppId);
			ArrayList<Adbanners> list_adbanners = null;
			if (ap != null) {
				DBManager.InsertAdbanner(ap);
				DBManager.InsertAdPictures(ap);
				list_adbanners = ap.getAdbanners();
			} else {
				// A null fetch result means the stored banners and sizes are used instead.
				ap = DBManager.getAdPictures();
				list_adbanners = DBManager.getadbanners();
				ap.setAdbanners(list_adbanners);
			}
			// Fresh variables replace the stored ones; a failed fetch reuses the stored copy.
			if (Ea == null) {
				Ea = DBManager.getEa();
			} else {
				DBManager.InsertEa(Ea);
			}
			myApp.setEa(Ea);
			myApp.setAdbanners_list(list_adbanners);
			myApp.setmWidth(ap.getAdWidth());
			myApp.setmHeigth(ap.getAdHeight());
			// Bitmaps are added in banner order, so index i of the pictures matches banner i.
			if (list_adbanners != null) {
				ArrayList<Bitmap> list_adpicures = new ArrayList<Bitmap>();
				for (int i = 0; i < list_adbanners.size(); i++) {
					list_adpicures.add(Tool.GetInternetImg(list_adbanners
							.get(i).getAdUrl(), AppId, getApplication()));
				}
				myApp.setAdbanners_pictures(list_adpicures);
			}

			// menus 处理
			if (Ea.getMenus() != null) {
				DBManager.InsertMenus(Ea.getMenus());
				addMenusPic(Ea.getMenus());
			} else {
				addMenusPic(DBManager.getMenus());
				Ea.setMenus(DBManager.getMenus());
			}

			// navigation 处理
			if (Ea.getNavigation() != null && Ea.getNavigation().size() != 0) {
				DBManager.InsertNavigations(Ea.getNavigation());
				myApp.setListnavigation(Ea.getNavigation());
			} else {
				myApp.setListnavigation(DBManager.getNavigations());
			}

			// ServerUrl 处理
			String serverUrl = Ea.getServerUrl();
			// An empty URL from the server falls back to the stored variables' URL.
			if (serverUrl == null || serverUrl.equals("")) {
				serverUrl = DBManager.getEa().getServerUrl();
			}

			if (serverUrl != null && !serverUrl.equals("") && serverUrl.startsWith("http://")) {
				if (Ea.getServerUrl() == null || Ea.getServerUrl().equals("")) {
					myApp.setServerUrl(ServalUrl);
				} else {
					myApp.setServerUrl(Ea.getServerUrl());
					aPreferences.edit().putString("Host_Adress",Ea.getServerUrl()).commit();
				}
			}

			// Success means only a non-empty navigation list; any exception above leaves isSuc
			// false and leads to message 0.
			isSuc = MyApp.getInstance().getListnavigation().size() != 0;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuc;
	}

	/**
	 * 弹出窗口
	 */
	protected void alert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.fenvatro_dialog_title);
		builder.setMessage(R.string.fenvatro_net_warn);
		builder.setPositiveButton(R.string.fenvatro_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton(R.string.fenvatro_try_again,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						new Thread(loadRunnable).start();
						dialog.dismiss();
					}
				});
		// This skips showing the dialog on an activity that is already closing.
		if (!isFinishing()) {
			builder.show();// 显示
		}
	}

	private class UIhandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				alert();
				break;
			case 1:
				Intent intent;
				// The guide opens when getOpenTime is true and GuideSwich parses above zero, for
				// example "1"; "0" goes to the tabs. finish() removes this screen from the back
				// stack.
				if (MyApp.getInstance().getOpenTime()
						&& Integer.parseInt(getResources().getString(
								R.string.GuideSwich)) > 0) {
					intent = new Intent(getApplicationContext(),
							GuideActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getApplicationContext(),
							TabHostActivity.class);
					startActivity(intent);
				}
				finish();
				break;
			default:
				break;
			}
		}

	}

	
	/**
	 * Fills menusPicturesD with one bitmap per menu, in menu order. It is cleared first, so a retry
	 * does not append the pictures twice.
	 */
	private void addMenusPic(ArrayList<Menus> list) {
		menusPicturesD.clear();

		for (int i = 0; i < list.size(); i++) {
			menusPicturesD.add(Tool.GetInternetImg(list.get(i).getImgUrl(),
					AppId, getApplication()));
		}
		myApp.setMenusPicturesD(menusPicturesD);
	}
}
