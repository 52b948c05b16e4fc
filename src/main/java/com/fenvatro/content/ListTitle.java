/*
 * Shows the child channels of one channel URL passed in the launching intent. The list loads on a
 * background thread, and the local database is used when the network gives nothing. onCreate reads
 * the extras, wires the views and starts refreshThread. That thread calls getData and posts status
 * codes to loadHandler, which switches on the main thread between the list, the progress bar and
 * the error text. channelList is written by the thread and read by the handler and the item-click
 * listener, which opens an article list, a picture list or a nested title list depending on the
 * tapped channel.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Channel;
import com.fenvatro.content.adapter.List_Title_Adapter;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.GotoUtility;

import java.util.ArrayList;

public class ListTitle extends FenvatroActivity {

	private String title, url; // 标题和列表链接
	private int XML_NUM;
	private Boolean AdBottom;

	private ArrayList<Channel> channelList = new ArrayList<Channel>();

	private List_Title_Adapter adapter;

	private ListView listview;
	private ProgressBar loading;
	private TextView loadError;
	private MyApp myApp;
	private int flag = 0;// 0表示在ListTitle中跳转至ListTitle，1表示ListTitle_Tab跳转到ListTitle

	/**
	 * Built with the no-argument constructor during activity construction, so it is bound to the
	 * main thread, and messages sent from refreshThread are handled there. Code 1 shows only the
	 * progress bar, code 2 binds channelList to a new adapter when it holds items, and code 0
	 * shows only the error text.
	 */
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
				if (channelList != null && channelList.size() != 0) {
					adapter = new List_Title_Adapter(ListTitle.this, XML_NUM,
							channelList, new int[] { R.id.tv_artlist_item });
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
	 * Parses the JSON fetched from url into channels and stores a non-empty batch under its first
	 * item's parent id, so that the cache branch can read the same list back when the network
	 * later fails.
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
				// Drops the first four characters of the second '&'-separated segment and parses
				// the rest as the parent id, so a segment such as "pid=42" reads cache 42. A url
				// without '&', or a non-numeric remainder, throws from this finally block, and
				// refreshThread's catch handles it.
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
		setContentView(R.layout.list_title);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// XML_NUM defaults to 1 and is handed to List_Title_Adapter unchanged.
		XML_NUM = intent.getIntExtra("XML_NUM", 1);
		// getExtras() is dereferenced here, so the activity must be started with extras.
		AdBottom = intent.getExtras().getBoolean("AdBottom", false);
		title = intent.getStringExtra("title");
		flag = intent.getIntExtra("flag", 0);

		myApp = (MyApp) getApplicationContext();

		listview = (ListView) findViewById(R.id.listview);
		loading = (ProgressBar) findViewById(R.id.loading);
		loadError = (TextView) findViewById(R.id.loadError);

		final Button button_back = (Button) findViewById(R.id.button_back);
		Button button_right = (Button) findViewById(R.id.button_right);
		button_right.setVisibility(View.INVISIBLE);
		TextView top_title = (TextView) findViewById(R.id.top_title);

		top_title.setText(title);

		// Without AdBottom, an ad bar is added at the bottom and a visible back button finishes
		// the activity. With it, the back button is hidden and doubleBackToggle receives true.
		if (!AdBottom) {
			addAdView(
					this,
					(LinearLayout) findViewById(R.id.ll_bottom),
					getResources().getColor(R.color.adcolor));

			button_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			button_back.setVisibility(View.VISIBLE);
			doubleBackToggle(false);
		} else {
			button_back.setVisibility(View.INVISIBLE);
			doubleBackToggle(true);
		}

		// Each tap starts a new refreshThread, which fetches from url again.
		loadError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new refreshThread().start();

			}
		});

		new refreshThread().start();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intentItemClick = new Intent();
				GotoUtility gotoUtility = new GotoUtility(ListTitle.this,
						myApp.getAppId(), myApp.getServerUrl());
				// 下一级没有子级时直接跳转至内容列表
				if (0 == channelList.get(position).getIsChild()) {
					// 直接跳转的类型为 软指，文章，图片，不识别其它类型
					switch (channelList.get(position).getKindId()) {
					// Kinds 0 and 3 both open an article list for the tapped channel and differ
					// only in the last argument.
					case 0:
						intentItemClick = gotoUtility.gotoArticalList(
								channelList.get(position).getTitle(),
								channelList.get(position).getId(), false, true);
						break;
					case 1:
						intentItemClick = gotoUtility.gotoPictureList(
								InternetURL.GetPictureListURL(
										myApp.getServerUrl(), 1,
										channelList.get(position).getId(),
										myApp.getAppId()), channelList.get(position).getTitle(), 
										channelList.get(position).getId(), false);
						break;
					case 3:
						intentItemClick = gotoUtility.gotoArticalList(
								channelList.get(position).getTitle(),
								channelList.get(position).getId(), false,
								false);
						break;
					default:
						// Other kinds open nothing.
						return;
					}
					startActivity(intentItemClick);
				} else {
					// A channel with children opens another title list whose URL is built from
					// that child's kind and id. No "flag" extra is added here.
					intentItemClick = gotoUtility.gotoTitleList(
							InternetURL.GetListUrl(myApp.getServerUrl(),
									channelList.get(position).getKindId(),
									channelList.get(position).getId(), false,
									myApp.getAppId()), channelList.get(position)
									.getTitle(), false);
					startActivity(intentItemClick);
				}
			}
		});

	}

	/**
	 * Each run replaces channelList with getData's result and then posts 2. Any exception posts 0
	 * instead, so the loading state set by code 1 is left either way.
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
