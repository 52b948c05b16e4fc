/*
 * Builds the bottom tab bar from the navigation list held by MyApp. Each tab gets an indicator
 * button and the Intent that GotoUtility makes for its entry, and the tab whose category is -2 is
 * opened. Creation also registers the push device and starts PushService, as MainActivity does. A
 * back press shows a toast and opens a 2 s window, and a second press inside it sends the user
 * home and ends the process.
 */
package com.fenvatro.e13111310462240;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Navigation;
import com.fenvatro.lbs.PushControler;
import com.fenvatro.push.DBControler;
import com.fenvatro.push.DeviceBean;
import com.fenvatro.push.PushService;
import com.fenvatro.tool.GotoUtility;
import com.fenvatro.widgetInit.TabButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TabHostActivity extends TabActivity {
	private static TabHost tabHost;
	private static Boolean isExit = false;
	private String isIndex;
	private Intent intent = new Intent();
	private TabHost.TabSpec tabSpec;
	private TabButton[] tabButton;

	/**
	 * One icon per tab slot, so at most five tabs can be built.
	 */
	private int[] btn = { R.drawable.bottom_btn1, R.drawable.bottom_btn2, R.drawable.bottom_btn3, R.drawable.bottom_btn4, R.drawable.bottom_btn5 };

	private ArrayList<Navigation> listNavigation;
	private List<Integer> listId = new ArrayList<Integer>();
	private GotoUtility gotoUtil;

	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabhost);
		Log.i("跳入：", "===========>TabHostActivity");

		tabHost = getTabHost();

		// The cast requires the application object to be a MyApp.
		myApp = (MyApp) getApplicationContext();

		DBControler db = new DBControler(this);
		db.InsertDevice(new DeviceBean(getResources().getString(R.string.AppId), R.drawable.icon, "优惠通知", PushControler.class.getName(), "GetPush"));
		db.close();
		Intent push = new Intent(this, PushService.class);
		startService(push);

		listNavigation = myApp.getListnavigation();
		gotoUtil = new GotoUtility(this, myApp.getAppId(), myApp.getServerUrl());

		if (listNavigation != null && listNavigation.size() > 0) {
			// Tabs are built only for one to five entries. A longer or empty list leaves no tabs
			// and an empty id list.
			if (listNavigation.size() <= 5) {
				tabButton = new TabButton[listNavigation.size()];
				for (int i = 0; i < tabButton.length; i++) {
					intent = gotoUtil.gotoJump(listNavigation.get(i).getJsonUrl(), listNavigation.get(i).getTitle(), listNavigation.get(i).getCategory(),
							true);

					tabSpec = tabHost.newTabSpec("tab" + i);
					tabButton[i] = new TabButton(this, btn[i], listNavigation.get(i).getTitle());
					tabSpec.setIndicator(tabButton[i]);
					tabSpec.setContent(intent);
					tabHost.addTab(tabSpec);// 添加每个tab
					// Category -2 marks the home tab. If several entries match, the last one wins;
					// if none match, isIndex stays null.
					if (listNavigation.get(i).getCategory() == -2) {
						isIndex = "tab" + i;
					}

					Log.i("导航中有的getCategory为:", listNavigation.get(i).getCategory() + "");
					listId.add(listNavigation.get(i).getCategory());
				}
			}
		}
		// Stores every tab's category on MyApp, in tab order.
		myApp.setMoreIdList(listId);
		tabHost.setCurrentTabByTag(isIndex);// 打开首页对应的tab
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the back key-down is taken; other keys and the back key-up go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitBy2Click();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Presses at 0 s and 1.5 s exit. Presses at 0 s and 2.5 s each show the toast, because the
	 * timer cleared isExit at 2 s.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(this, getResources().getString(R.string.fenvatro_back_exit), Toast.LENGTH_SHORT).show();
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000);// 2秒后取消退出状态
		} else {
			// Brings the launcher to the front first; System.exit then ends the whole process, not
			// only this activity.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent); // 退出程序
			System.exit(0);
		}
	}

}
