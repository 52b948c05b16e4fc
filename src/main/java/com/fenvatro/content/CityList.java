/*
 * Lets the user pick a city from two lists: one row with the city found from the device location,
 * and hot cities fetched from a server, with a database fallback. Location updates run between
 * onResume and onPause; each non-null fix starts CityThread, which looks up the city name and
 * reports to CityHandler. CitiesThread loads the hot cities and reports to CitiesHandler, which
 * builds hot_cities_names and sets isAllReady. Picking a row stores the city id in MyApp and
 * returns it as the "cityid" extra with RESULT_OK.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.LocationListener;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.CityBean;
import com.fenvatro.content.adapter.CityAdapter;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.FenvatroActivity;

import java.util.ArrayList;

/*
 * 城市列表
 * */

public class CityList extends FenvatroActivity {

	private ListView LocationCity, HotCities;
	private CityAdapter city_adapter, cities_adapter;
	/**
	 * Empty until CityThread replaces it with a one-element array; the worker thread writes it and
	 * the UI handler reads it.
	 */
	private String[] location_city = {};
	/**
	 * Replaced by CitiesThread with the parsed or stored list; hot list positions index straight
	 * into it.
	 */
	private ArrayList<CityBean> hot_cities = new ArrayList<CityBean>();
	private LinearLayout LocationLoad, HotLoad;
	private MyApp myApp = null;
	private LinearLayout locationLoading, locationError, hotLoading, hotError;
	/**
	 * Set only when the hot cities arrive; both list clicks depend on it.
	 */
	private boolean isAllReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist);
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("城市列表");
		Button back = (Button) findViewById(R.id.button_back);
		back.setVisibility(View.VISIBLE);
		// One listener class serves both title buttons and tells them apart by view id.
		back.setOnClickListener(new onClick());
		
		Button all = (Button) findViewById(R.id.button_right);
		all.setVisibility(View.VISIBLE);
		all.setText("全部");
		all.setOnClickListener(new onClick());
		
		// The application object holds the map manager, the map key, the server URL and the chosen
		// city id.
		myApp = ((MyApp) getApplication());
		/********************************************* 定位城市部分 ************************************************/
		LocationCity = (ListView) findViewById(R.id.location_city);
		// 添加动态脚
		LocationLoad = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_load_item, null);	
		((TextView) LocationLoad.findViewById(R.id.loading_text))
		.setText(getResources().getString(R.string.locating));
		((TextView) LocationLoad.findViewById(R.id.error_text))
		.setText(getResources().getString(R.string.locat_error));
		locationLoading = (LinearLayout) LocationLoad
				.findViewById(R.id.loading);
		locationError = (LinearLayout) LocationLoad.findViewById(R.id.error);
		locationError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the error footer only switches it back to the loading view; a new lookup
				// starts with the next location fix.
				CityHandler.sendEmptyMessage(1);
			}
		});
		// The footer is added as not selectable, so taps on it never reach the item listener.
		LocationCity.addFooterView(LocationLoad, null, false);
		city_adapter = new CityAdapter(this, location_city);
		LocationCity.setAdapter(city_adapter);
		LocationCity.setOnItemClickListener(new MyItemClickListener(0));

		/********************************************* 热门城市部分 ************************************************/
		// 获取城市列表
		HotCities = (ListView) findViewById(R.id.hot_cities);
		// 添加动态脚
		HotLoad = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_load_item, null);	
		((TextView) HotLoad.findViewById(R.id.loading_text))
				.setText(getResources().getString(R.string.loading));
		((TextView) HotLoad.findViewById(R.id.error_text))
				.setText(getResources().getString(R.string.load_error));
		hotLoading = (LinearLayout) HotLoad.findViewById(R.id.loading);
		hotError = (LinearLayout) HotLoad.findViewById(R.id.error);
		hotError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CitiesThread().start();
			}
		});
		HotCities.addFooterView(HotLoad, null, false);
		// hot_cities_names is still empty here; the adapter gets each new array through
		// notifyDataSetChanged.
		cities_adapter = new CityAdapter(this, hot_cities_names);
		HotCities.setAdapter(cities_adapter);
		HotCities.setOnItemClickListener(new MyItemClickListener(1));
		// Hot cities load at once, while the location lookup waits for onResume to start updates.
		new CitiesThread().start();
	}

	@Override
	protected void onPause() {
		myApp = (MyApp) getApplication();
		// Stops updates and the map manager while paused so no new CityThread starts; onResume
		// restarts both.
		myApp.mBMapMan.getLocationManager().removeUpdates(mLocationListener);

		myApp.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		myApp = (MyApp) getApplication();
		myApp.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);

		myApp.mBMapMan.start();
		super.onResume();
	}

	/************************************************* 定位响应的Handler ************************************************/
	private Handler CityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加载中
				locationLoading.setVisibility(View.VISIBLE);
				locationError.setVisibility(View.GONE);
				break;
			case 2:// 加载失败
				locationLoading.setVisibility(View.GONE);
				locationError.setVisibility(View.VISIBLE);
				break;
			case 3:// 加载成功，调用适配器
				// The footer is removed only on the first success; later successes find no footer
				// and skip this.
				if (LocationCity.getFooterViewsCount() != 0)
					LocationCity.removeFooterView(LocationLoad);
				// The new array is passed in because CityThread replaces the field reference
				// instead of filling the old array.
				city_adapter.notifyDataSetChanged(location_city);
				break;
			default:
				break;
			}
		}

	};

	/************************************************* 定位到城市 ************************************************/
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {

			if (location != null) {

				// 通过经纬度查询所在城市
				new CityThread(location).start();
			}
		}

	};

	// 通过经纬度查询所在城市
	private class CityThread extends Thread {
		private Location location;

		public CityThread(Location location) {
			this.location = location;
		}

		@Override
		public void run() {
			// The handler was created on the UI thread, so these messages change views safely from
			// this worker thread.
			CityHandler.sendEmptyMessage(1);
			String url = InternetURL.GetLocation(location.getLatitude(),
					location.getLongitude(), myApp.getmStrKey());
			String json = HttpURLConnectionGetUnit.httpget(url);
			String city = JsonPrise.ParseLocationCity(json);
			if (city != null && !city.equals("")) {
				location_city = new String[1];
				// Drops the "市" character so the name can match hot city names, e.g. "北京市" becomes
				// "北京".
				location_city[0] = city.replace("市", "");
				CityHandler.sendEmptyMessage(3);
			} else {
				CityHandler.sendEmptyMessage(2);
			}
		}
	}

	/************************************************* 热门城市 ************************************************/

	private String[] hot_cities_names = {};

	private Handler CitiesHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加载中
				hotLoading.setVisibility(View.VISIBLE);
				hotError.setVisibility(View.GONE);
				break;
			case 2:// 加载失败
				hotLoading.setVisibility(View.GONE);
				hotError.setVisibility(View.VISIBLE);
				break;
			case 3:// 加载成功，调用适配器
				if (HotCities.getFooterViewsCount() != 0)
					HotCities.removeFooterView(HotLoad);
				// Names are rebuilt in hot_cities order, so list position i matches hot_cities
				// index i.
				hot_cities_names=new String[hot_cities.size()];
				for (int i = 0; i < hot_cities.size(); i++) {
					hot_cities_names[i] = hot_cities.get(i).getCityName();
				}
				cities_adapter.notifyDataSetChanged(hot_cities_names);
				isAllReady=true;
				break;
			case 4:// 刷新已有的城市名
				// Redraws the list with the names already held.
				if(hot_cities_names!=null)
					cities_adapter.notifyDataSetChanged(hot_cities_names);
				break;
			default:
				break;
			}
		}

	};

	/************************************************* 获取热门城市 ************************************************/

	private class CitiesThread extends Thread {

		@Override
		public void run() {
			// The worker thread gets its own Looper so code running here can create Handlers.
			// The looper is quit just before Looper.loop(), so loop returns at once and the thread
			// ends after the fetch.
			Looper.prepare();

			// 首先访问网络服务器，如何访问失败再去数据库中读取数据

			CitiesHandler.sendEmptyMessage(1);
			String url = InternetURL.getCitys(myApp.getServerUrl());
			String json = HttpURLConnectionGetUnit.httpget(url);

			// A null or empty parse result sends the flow to the database below.
			hot_cities = JsonPrise.CityBean_JsonPrise(json);

			if (hot_cities != null && hot_cities.size() != 0) {
				// 将数据存储到数据库中去
				DBManager.InsertCitys(hot_cities);
				CitiesHandler.sendEmptyMessage(3);
			} else {
				hot_cities = DBManager.getCitys();
				if (hot_cities != null && hot_cities.size() != 0) {

					CitiesHandler.sendEmptyMessage(3);
				} else {
					// Both sources failed; the error footer is shown, and tapping it starts a new
					// CitiesThread.
					CitiesHandler.sendEmptyMessage(2);
				}
			}

			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/************************************************* 列表点击事件 ************************************************/
	public class MyItemClickListener implements AdapterView.OnItemClickListener {
		// 开通城市列表类型
		private int tag;

		public MyItemClickListener(int tag) {
			this.tag = tag;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int city_id = 0;
			
			switch (tag) {
			case 0:
				// The located city's id is found among the hot cities, so this row waits until
				// they have loaded.
				if(isAllReady){
					city_id = getCityID();
				}else{
					Toast.makeText(CityList.this, "请耐心等待列表加载完成", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// Position indexes hot_cities directly. Rows only exist after a successful load, and
				// the loading footer is added as not selectable, so a tap on it never comes here.
				city_id = hot_cities.get(position).getCityID();
				break;
			default:
				break;
			}
			// A location tap before loading shows the toast and returns nothing; otherwise id 0 is
			// stored when no hot city matches.
			if(isAllReady){
			myApp.setCityid(city_id);// 这里应该提交给城市id

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("cityid", city_id);
			intent.putExtras(bundle);
			CityList.this.setResult(RESULT_OK, intent);
			CityList.this.finish();
			}
		}
	}

	/************************************************* 返回主页 ************************************************/
	private class onClick implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				
				finish();
				break;
			case R.id.button_right:
				// The "全部" button stores city id 0 in MyApp and closes without setting a result.
				myApp.setCityid(0);
				finish();
				break;
			}
		}
	}

	// 获取选择城市的id
	private int getCityID() {
		int id = 0;
		// 从热门城市中获取
		for (int i = 0; i < hot_cities_names.length; i++) {
			// Takes the first hot city whose name contains the located name, e.g. "北京" matches
			// "北京"; the search relies on location_city having one entry, which holds whenever its
			// row exists.
			if (hot_cities_names[i].contains(location_city[0])) {
				id=hot_cities.get(i).getCityID();
				break;
			}
		}
		return id;
	}
}
