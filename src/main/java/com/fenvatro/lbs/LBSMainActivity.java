/*
 * Nearby screen. While resumed, it listens to the app's shared Baidu map manager for location
 * fixes. Each fix is resolved to a city name on a worker thread and shown on the top line through
 * a main-thread Handler. Below, a list built from two parallel string arrays and an icon table
 * opens List_Search with a search URL made from the tapped category's URL-encoded keyword.
 * Location updates start in onResume and stop in onPause, and tapping the location line restarts
 * the manager.
 */
package com.fenvatro.lbs;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.LocationListener;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.content.List_Search;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.FenvatroActivity;

import java.net.URLEncoder;

/**
 * 周边：上面一行是我的位置（定位后按经纬度查出的城市，同 CityList），下面是分类列表，
 * 点击分类按该分类的关键字搜索（同首页搜索框），打开 List_Search。
 * Intent 参数：AdBottom 作为底部标签时为 true（隐藏返回键），缺省 false；title 缺省为“周边”。
 */
public class LBSMainActivity extends FenvatroActivity {

	private MyApp myApp;
	private TextView myLocationText;
	// 分类名称和搜索关键字，顺序一一对应
	private String[] cls, keywords;
	/**
	 * Parallel to cls by index. getView reads icons[position], so lbs_cls can hold at most these
	 * eight entries.
	 */
	private int[] icons = { R.drawable.lbs_food_icon, R.drawable.lbs_coffee_icon,
			R.drawable.lbs_snacks_icon, R.drawable.lbs_mall_icon, R.drawable.lbs_life_icon,
			R.drawable.lbs_parking_icon, R.drawable.lbs_popular_icon,
			R.drawable.lbs_privilege_icon };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbs_main);
		myApp = (MyApp) getApplication();
		boolean adBottom = getIntent().getBooleanExtra("AdBottom", false);
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.top_title)).setText(title != null ? title
				: getResources().getString(R.string.zhoubian));
		Button back = (Button) findViewById(R.id.button_back);
		back.setVisibility(adBottom ? View.INVISIBLE : View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Hidden rather than removed, so the title stays centred between the two button slots.
		findViewById(R.id.button_right).setVisibility(View.INVISIBLE);
		doubleBackToggle(adBottom);

		myLocationText = (TextView) findViewById(R.id.myloacation_text);
		// 定位失败时点击重新定位
		myLocationText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myLocationText.setText(R.string.locating);
				// Stopping before starting restarts the manager so a fresh fix is requested. The
				// listener registered in onResume stays in place.
				myApp.mBMapMan.stop();
				myApp.mBMapMan.start();
			}
		});

		cls = getResources().getStringArray(R.array.lbs_cls);
		keywords = getResources().getStringArray(R.array.lbs_keyword);
		ListView list = (ListView) findViewById(R.id.list2);
		list.setAdapter(new ClsAdapter());
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LBSMainActivity.this, List_Search.class);
				// URLEncoder.encode declares a checked exception. If anything in this block
				// throws, the intent is still started, just without a url extra.
				try {
					intent.putExtra("url", InternetURL.getSearchUrl(myApp.getServerUrl(),
							myApp.getAppId(), URLEncoder.encode(keywords[position], "utf-8")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The search page is always opened with AdBottom false, whatever this screen's own
				// flag was.
				intent.putExtra("AdBottom", false);
				intent.putExtra("title", cls[position]);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// The listener is registered before start so that the first fix after resuming is
		// delivered to it.
		myApp.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		myApp.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Unregistered and stopped when the screen goes to the background, so location work here
		// runs only while this activity is in front.
		myApp.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		myApp.mBMapMan.stop();
		super.onPause();
	}

	// 每次定位都按经纬度查询所在城市
	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// Each fix starts its own lookup thread. If fixes arrive close together, several
				// requests may overlap, and the last reply to arrive sets the text.
				new CityThread(location).start();
			}
		}
	};

	private class CityThread extends Thread {
		private Location location;

		public CityThread(Location location) {
			this.location = location;
		}

		@Override
		public void run() {
			String json = HttpURLConnectionGetUnit.httpget(InternetURL.GetLocation(
					location.getLatitude(), location.getLongitude(), myApp.getmStrKey()));
			Message msg = new Message();
			// The parsed city, which may be null or empty, travels as msg.obj. Both the network
			// call and the parsing stay off the UI thread.
			msg.obj = JsonPrise.ParseLocationCity(json);
			cityHandler.sendMessage(msg);
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * update myLocationText.
	 */
	private Handler cityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String city = (String) msg.obj;
			// A null or empty city shows locat_error. The click listener above lets the user retry
			// from that state.
			if (city != null && !city.equals("")) {
				myLocationText.setText("我的位置：" + city);
			} else {
				myLocationText.setText(R.string.locat_error);
			}
		}
	};

	// 分类列表：第一行用 lbs_list1_item（列表顶部），其余用 lbs_list2_item
	private class ClsAdapter extends BaseAdapter {

		public int getCount() {
			return cls.length;
		}

		public Object getItem(int position) {
			return cls[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Two view types keep recycled rows on the right layout. Otherwise a row-0 view could be
		 * handed to another position, and the list2 ids would not be found in it.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Row 0 is type 0 (lbs_list1_item); every other row is type 1.
			return position == 0 ? 0 : 1;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			boolean first = position == 0;
			// A recycled view always has this position's type, so only its image and text need
			// resetting.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						first ? R.layout.lbs_list1_item : R.layout.lbs_list2_item, null);
			}
			((ImageView) convertView.findViewById(first ? R.id.list1_head_image
					: R.id.list2_head_image)).setImageResource(icons[position]);
			((TextView) convertView.findViewById(first ? R.id.list1_text : R.id.list2_text))
					.setText(cls[position]);
			return convertView;
		}
	}
}
