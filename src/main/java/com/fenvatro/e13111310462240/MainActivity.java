/*
 * Drives the home screen: a menu list, a search box and an auto-scrolling banner gallery. The
 * gallery is either a flat Gallery with one indicator dot per picture or a 3D GalleryFlow, chosen
 * by the Gallery_mode string resource. onCreate registers the push device, finds the views, reads
 * menus from MyApp and posts message 1 to loadHadler, which fills the list and sets up the gallery
 * once onCreate returns. A Timer posts to handler_gallery, which fakes a fling on the visible
 * gallery. The timer is cancelled in onPause and rebuilt in onResume.
 */
package com.fenvatro.e13111310462240;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Adbanners;
import com.fenvatro.bean.Menus;
import com.fenvatro.content.List_Search;
import com.fenvatro.content.Web;
import com.fenvatro.content.adapter.FenvatroLocalListAdapter;
import com.fenvatro.content.adapter.FenvatroMainGalleryAdapter;
import com.fenvatro.function.InternetURL;
import com.fenvatro.lbs.PushControler;
import com.fenvatro.push.DBControler;
import com.fenvatro.push.DeviceBean;
import com.fenvatro.push.PushService;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.GotoUtility;
import com.fenvatro.widgetInit.FocusGallery;
import com.fenvatro.widgetInit.GalleryAdapter;
import com.fenvatro.widgetInit.GalleryFlow;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FenvatroActivity {

	/**
	 * Holds the most recently inflated dot wrapper; it is only used inside setGalleryView's loop.
	 */
	private LinearLayout layout;
	/**
	 * 自动轮播
	 */
	private Timer timer = null;

	/**
	 * 资讯搜索
	 */
	private EditText zd_et;
	private Button zd_btn;

	/**
	 * 主界面资讯页
	 */
	private ListView listView;
	private GotoUtility gotoUtil;
	private LayoutInflater inflater;
	private DisplayMetrics dm;

	// 轮显广告
	private Gallery gallery2d;
	private GalleryFlow gallery3d;
	private RadioGroup gallery2d_points;
	private RadioButton[] gallery2d_point;

	// 首页导航
	private ArrayList<Menus> menus;

	private List<Integer> listId = new ArrayList<Integer>();

	/**
	 * 自动轮播在主线程中进行ui刷新
	 */
	final Handler handler_gallery = new Handler() {
		public void handleMessage(Message msg) {

			MotionEvent motion = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 89.333336f,
					265.33334f, 0);

			MotionEvent motion2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 300,
					238.00003f, 0);

			// A down event to the right of the up event, plus a negative x velocity, forms a
			// leftward fling that scrolls the gallery toward the following items. The coordinates
			// are fixed and do not depend on screen size.
			if (MainActivity.this.getResources().getString(R.string.Gallery_mode).equals("3")) {
				gallery3d.onFling(motion2, motion, -800, 0);
			} else {
				gallery2d.onFling(motion2, motion, -800, 0);
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 菜单加载
	 */
	private Handler loadHadler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only what 1 is handled here. The what 0 sent for a missing or empty menu list
				// matches no case, so the list gets no adapter, while setGalleryView still runs.
				if (menus == null || menus.size() == 0) {
					this.sendEmptyMessage(0);
				} else {
					listView.setAdapter(new FenvatroLocalListAdapter(MainActivity.this, menus, listView, dm.heightPixels));
				}
				setGalleryView();
				break;
			}
		}
	};

	/**
	 * dm is filled before anything reads the screen size, and menus, inflater and gotoUtil are all
	 * set before the queued message 1 is handled. The timer started by autogallery here is
	 * cancelled and replaced by onResume, which follows onCreate.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 加载视图
		setContentView(R.layout.activity_main);

		// 获取各界面对象
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		addpush();
		findView(); // 初始化各控件
		initGallery(); // 初始化轮显
		menus = MyApp.getInstance().getEa().getMenus();
		inflater = LayoutInflater.from(getApplicationContext());
		doubleBackToggle(true); // 双击退出程序

		gotoUtil = new GotoUtility(this, MyApp.getInstance().getAppId(), MyApp.getInstance().getServerUrl());
		loadHadler.sendEmptyMessage(1);
		autogallery();
		addListenner();
	}

	private void findView() {
		Button back = (Button) findViewById(R.id.button_back);
		Button right = (Button) findViewById(R.id.button_right);
		back.setVisibility(View.GONE);
		right.setVisibility(View.GONE);
		TextView tittle = (TextView) findViewById(R.id.top_title);
		tittle.setText(R.string.home_title);

		zd_et = (EditText) findViewById(R.id.home_et);
		zd_btn = (Button) findViewById(R.id.home_zd);
		listView = (ListView) findViewById(R.id.main_list);
	}

	/**
	 * Stores a DeviceBean built from the AppId resource, the app icon, a notice label, the
	 * PushControler class name and "GetPush", closes the database, then starts PushService.
	 * TabHostActivity runs the same steps when it is created.
	 */
	private void addpush() {
		DBControler db = new DBControler(this);
		db.InsertDevice(new DeviceBean(getResources().getString(R.string.AppId), R.drawable.icon, "优惠通知", PushControler.class.getName(), "GetPush"));
		db.close();
		Intent push = new Intent(this, PushService.class);
		startService(push);
	}

	/**
	 * 初始化轮显
	 */
	private void initGallery() {
		// The layout holds both galleries, and setGalleryView later hides whichever one
		// Gallery_mode does not use.
		gallery2d = (FocusGallery) findViewById(R.id.focusGallery);
		gallery2d_points = (RadioGroup) findViewById(R.id.galleryRaidoGroup);
		gallery3d = (GalleryFlow) findViewById(R.id.galleryFlow);
	}

	/**
	 * 初始化监听
	 */
	private void addListenner() {
		gallery2d.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions can exceed the banner count (the 3D gallery starts at count*100+1), so
				// the modulo maps them back to a banner. With 4 banners, position 401 gives index
				// 1.
				int posIndex = position % MyApp.getInstance().getAdbanners_list().size();
				Adbanners banner = MyApp.getInstance().getAdbanners_list().get(posIndex);
				gotoUtil.gotoAdClick(banner);
			}
		});
		gallery3d.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				int posIndex = position % MyApp.getInstance().getAdbanners_list().size();
				Adbanners banner = MyApp.getInstance().getAdbanners_list().get(posIndex);
				gotoUtil.gotoAdClick(banner);
			}
		});
		gallery2d.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Dot ids equal their index (set in setGalleryView), so checking the id of dot
				// position % count lights the dot for the current picture. gallery2d_point is
				// filled only by setGalleryView's 2D branch.
				gallery2d_points.check(gallery2d_point[position % gallery2d_point.length].getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		listView.setOnItemClickListener(new MenuItemClickListener());
		zd_btn.setOnClickListener(new SearchClickListener());
	}

	/**
	 * Uses the row position directly as an index into menus, so list rows must map one to one onto
	 * menus, in order. gotoJump turns the item's JSON url, title and category into the Intent to
	 * start; its last argument is false here, while the tab host passes true.
	 */
	private class MenuItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			final String url = menus.get(position).getJsonUrl();
			String title = menus.get(position).getTitle();
			int category_type = menus.get(position).getCategory();
			Intent mIntent = new Intent(); // 用于跳转界面的Intent

			mIntent = gotoUtil.gotoJump(url, title, category_type, false);

			startActivity(mIntent);
		}
	}

	private class SearchClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String searchWord = zd_et.getText().toString().trim();
			Intent intent = new Intent();
			// A query that is empty after trimming opens the Web screen on a fixed address with
			// nothing appended. Any other query is URL-encoded as UTF-8, so "red shoes" becomes
			// "red+shoes", and is passed to List_Search inside the server search URL.
			if (searchWord.equals("")) {
				String url = "http://go.example/" + searchWord;
				intent.setClass(MainActivity.this, Web.class);
				intent.putExtra("url", url);
				intent.putExtra("title", getResources().getString(R.string.app_name));
			} else {
				intent.setClass(MainActivity.this, List_Search.class);
				try {
					intent.putExtra("url", InternetURL.getSearchUrl(MyApp.getInstance().getServerUrl(), MyApp.getInstance().getAppId(),
							URLEncoder.encode(searchWord, "utf-8")));// URL
				} catch (Exception e) {
					// If building the url fails, the trace is printed and List_Search still
					// starts, without a url extra.
					e.printStackTrace();
				}
				intent.putExtra("AdBottom", false);
				intent.putExtra("title", getResources().getString(R.string.app_name));
			}
			startActivity(intent);
		}

	}

	/**
	 * 开启自动轮播
	 */
	private void autogallery() {
		// 先停止已有的轮播定时器，避免重复轮播
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Fires first after 8 s and then every 5 s on the Timer's own thread, which is why it only
		// posts a message rather than touching views.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				handler_gallery.sendMessage(msg);
			}
		}, 8000, 5000);
	}

	/**
	 * 轮显的设置
	 */
	private void setGalleryView() {
		// With no pictures, neither gallery gets an adapter and no dots are made.
		if (MyApp.getInstance().getAdbanners_pictures() == null || MyApp.getInstance().getAdbanners_pictures().size() == 0) {
			return;
		}
		// The banner spans the screen width and its height keeps the banner's aspect ratio. For
		// example, a 480 px wide screen and a 640×320 banner give a height of 240. getmWidth must be
		// non-zero or the integer division throws.
		int layoutHeight = dm.widthPixels * MyApp.getInstance().getmHeigth() / MyApp.getInstance().getmWidth();
		int layoutWidth = dm.widthPixels;

		/**
		 * 3D广告轮显
		 */
		if (getResources().getString(R.string.Gallery_mode).equals("3")) {
			gallery2d.setVisibility(View.GONE);
			gallery2d_points.setVisibility(View.GONE);
			gallery3d.setFadingEdgeLength(0);
			// Negative spacing makes neighbouring 3D items overlap by one pixel.
			gallery3d.setSpacing(-1);

			// The 3D adapter receives the banner's own width with the scaled height, while the 2D
			// adapter below gets the screen width.
			gallery3d.setAdapter(new GalleryAdapter(this, MyApp.getInstance().getAdbanners_pictures(), MyApp.getInstance().getAdbanners_list(), MyApp
					.getInstance().getmWidth(), layoutHeight));
			// Starts at pictures*100+1; with 4 pictures that is 401, which the click listener's
			// modulo maps to picture 1.
			gallery3d.setSelection(MyApp.getInstance().getAdbanners_pictures().size() * 100 + 1);

		} else {
			/**
			 * 2D广告轮显
			 */
			gallery3d.setVisibility(View.GONE);

			gallery2d.setAdapter(new FenvatroMainGalleryAdapter(this, R.layout.main_image_list, MyApp.getInstance().getAdbanners_pictures(),
					R.id.imageList_img, 1, gallery2d, layoutWidth, layoutHeight));

			gallery2d_point = new RadioButton[MyApp.getInstance().getAdbanners_pictures().size()];
			for (int i = 0; i < gallery2d_point.length; i++) {
				layout = (LinearLayout) inflater.inflate(R.layout.gallery_icon, null);
				gallery2d_point[i] = (RadioButton) layout.findViewById(R.id.gallery_radiobutton);
				// The id is the dot's index, which onItemSelected relies on to check it.
				gallery2d_point[i].setId(i);
				// Dots are 5 pixels tall with no margins.
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, 5);
				layoutParams.setMargins(0, 0, 0, 0);
				gallery2d_point[i].setLayoutParams(layoutParams);
				// Not clickable, so the dots only reflect the gallery and cannot change it.
				gallery2d_point[i].setClickable(false);
				// A view can have only one parent, so the dot is detached from its inflated
				// wrapper before it joins the radio group.
				layout.removeView(gallery2d_point[i]);
				gallery2d_points.addView(gallery2d_point[i]);
			}
		}

	}

	@Override
	protected void onPause() {
		// Stops the auto scroll while the screen is hidden. timer is not null here because
		// onCreate has already created one.
		timer.cancel();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restarts the auto scroll with a fresh 8 s delay, cancelling any timer still running.
		autogallery();
		super.onResume();
	}

}
