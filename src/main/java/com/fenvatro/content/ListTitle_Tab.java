/*
 * Builds a tab bar with one tab per parent Channel from the launching intent's "list" extra, each
 * tab hosting a title-list activity for that channel. onCreate walks the list in order and gives
 * each tab the tag "list_tab" plus its index. Each tab's content is the intent from gotoTitleList
 * with flag 1 added, and the tab whose index matches the "id" extra is selected. The handler,
 * getData and refreshThread follow the same network-then-cache pattern as the other list screens.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Channel;
import com.fenvatro.content.adapter.List_Title_Adapter;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.e13111310462240.TabHostActivity;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.GotoUtility;
import com.fenvatro.widgetInit.TabButton;

import java.util.ArrayList;

public class ListTitle_Tab extends TabHostActivity {

	private TabHost tabhost; // 标签名操作类

	/**
	 * id is the index of the tab selected at start, matched against the tab tags.
	 */
	private int XML_NUM, id;
	private TabHost.TabSpec tabSpec; // 标签名操作实体类
	private Boolean AdBottom;
	private ArrayList<Channel> channelList = new ArrayList<Channel>();
	private ArrayList<Channel> parent_list = new ArrayList<Channel>();

	private List_Title_Adapter adapter;

	private ListView listview;
	private ProgressBar loading;
	private TextView loadError;
	private MyApp myApp;

	/**
	 * url is rewritten for each tab in onCreate and ends up holding the last tab's list URL.
	 */
	private String title, url; // 标题和列表链接

	private Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				listview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				loadError.setVisibility(View.GONE);
				break;
			case 2:
				// A null or empty list turns into code 0, which shows the error text.
				if (channelList != null && channelList.size() != 0) {
					adapter = new List_Title_Adapter(ListTitle_Tab.this,
							XML_NUM, channelList,
							new int[] { R.id.tv_artlist_item });
					listview.setAdapter(adapter);
					listview.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					loadError.setVisibility(View.GONE);
				} else
					loadHandler.sendEmptyMessage(0);
				break;
			case 0:
				listview.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				loadError.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Caches a non-empty network result under its first item's parent id. On an empty or failed
	 * result, the parent id comes from url's second '&' segment after its first four characters,
	 * and the list is read back from DBManager.
	 */
	public ArrayList<Channel> getData() {
		ArrayList<Channel> data = new ArrayList<Channel>();
		try {
			data = JsonPrise.ChannelPrise(HttpURLConnectionGetUnit
					.httpget(url));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (data != null && data.size() != 0) {
				DBManager.insertChannel(data, data.get(0).getParentId());
			} else {
				// 网络数据为空时，按url第二个参数中的parentId读取本地缓存
				String[] u = url.split("&");
				Log.i("分割的url", u[1]);
				String p = u[1].substring(4);
				Log.i("parentId", p);
				data = DBManager.getChannel(Integer.parseInt(p));
			}
		}
		return data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_tabhost);

		tabhost = getTabHost();
		myApp = (MyApp) getApplication();

		Intent intent = getIntent();
		// getExtras() must be non-null, and the loop below calls size() on this list, so the
		// "list" extra is required.
		parent_list = intent.getExtras().getParcelableArrayList("list");
		id = intent.getExtras().getInt("id");
		GotoUtility gotoUtility = new GotoUtility(ListTitle_Tab.this, MyApp
				.getInstance().getAppId(), MyApp.getInstance().getServerUrl());
		for (int i = 0; i < parent_list.size(); i++) {
			// Tags run "list_tab0", "list_tab1" and so on, which is how setCurrentTabByTag finds
			// the start tab. For example, id 2 selects the third tab.
			tabSpec = tabhost.newTabSpec("list_tab" + i);
			tabSpec.setIndicator(new TabButton(ListTitle_Tab.this, parent_list
					.get(i).getTitle()));
			url = InternetURL.GetListUrl(myApp.getServerUrl(), parent_list
					.get(i).getKindId(), parent_list.get(i).getId(), false,
					myApp.getAppId());
			Intent intent_sub = gotoUtility.gotoTitleList(url, parent_list
					.get(i).getTitle(), false);
			// Each tab's intent carries flag 1, unlike title lists opened by tapping a channel,
			// which do not set this extra.
			intent_sub.putExtra("flag", 1);
			tabSpec.setContent(intent_sub);
			tabhost.addTab(tabSpec);
		}
		tabhost.setCurrentTabByTag("list_tab" + id);
	}

	/**
	 * Posts 1, loads channelList through getData, then posts 2. An exception posts 0 instead.
	 */
	private class refreshThread extends Thread {
		public void run() {
			Looper.prepare();
			try {
				loadHandler.sendEmptyMessage(1);
				channelList = getData();
				loadHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				loadHandler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

}
