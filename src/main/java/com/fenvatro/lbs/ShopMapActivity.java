/*
 * Shows the app's stores on a Baidu map, with a 3D flip between the map and a list of the same
 * stores. A background thread downloads the store JSON and turns each store into an OverlayItem,
 * kept both in storeItems and in the store overlay. It reports to a main-thread handler with OK or
 * NODATA, and the handler puts the store overlay on the map. myLocation re-registers whatever
 * listener is in mLocationListener at that moment, so callers swap the listener first. Mode 0
 * marks the device's position and mode 1 centres on a store picked from the list.
 */
package com.fenvatro.lbs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.StorePlace;
import com.fenvatro.content.adapter.Search_List_Adapter;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

public class ShopMapActivity extends MapActivity {

	/**
	 * Message codes for Uihandler: NODATA and OK come from the download thread, and LISTVIEW comes
	 * from the flip button.
	 */
	private static final int NODATA = 0;
	private static final int OK = 1;
	private static final int MAPVIEW = 2;
	private static final int LISTVIEW = 3;
	private MapView mMapView = null;
	private View mPopView = null;
	GeoPoint myPoint;
	private ArrayList<StorePlace> storeplaces = new ArrayList<StorePlace>();
	/**
	 * overitem1 holds the device's position mark and is rebuilt on each mode 0 fix; overitem2
	 * holds the downloaded stores.
	 */
	private OverItemT overitem1 = null;
	private OverItemT overitem2 = null;
	private TextView pop_title;
	private TextView pop_adress;
	/**
	 * Built when the activity is constructed, on the main thread, so its messages run where views
	 * may be touched.
	 */
	private Uihandler handler = new Uihandler();
	private MyApp app;
	MyLocationOverlay mLocationOverlay = null;// 定位图层
	LocationListener mLocationListener = null;// 监听器
	private String title;
	private String address;
	private Drawable marker1;
	private Drawable marker;
	private ListView listView;// listview
	/**
	 * Parity gives the shown face: even is the map, odd is the list.
	 */
	private int viewNum = 0;
	private Button changeButton;
	/**
	 * Filled in the same order as storeplaces, one item per store.
	 */
	private List<OverlayItem> storeItems = new ArrayList<OverlayItem>();
	private ViewGroup mContainer;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_store_place);
		// init must come after initmap, and myLocation after init, because myLocation uses the
		// manager, the overlay and the listener these create.
		getintent();
		initmap();
		init();
		new MyThread().start();
		myLocation();
	}

	private void initmap() {
		app = (MyApp) this.getApplication();
		app.mBMapMan = null;
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new MyApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);

	}

	public void init() {
		listView = (ListView) findViewById(R.id.map_listview);// listview
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);
		mMapView.getController().setZoom(14);
		mMapView.setTraffic(false);
		
		marker1 = getResources().getDrawable(R.drawable.a);
		// The drawable needs bounds before boundCenterBottom re-anchors it so its bottom centre
		// sits on the point.
		marker1.setBounds(0, 0, marker1.getIntrinsicWidth(),
				marker1.getIntrinsicHeight());
		marker = getResources().getDrawable(R.drawable.hotel_addreass_icon);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// The popup is inflated once and reused for every tapped store; only its position and text
		// change.
		mPopView = super.getLayoutInflater().inflate(R.layout.map_dialog, null);
		
		pop_title = (TextView) mPopView.findViewById(R.id.title);
		pop_adress = (TextView) mPopView.findViewById(R.id.address);

		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));

		// It stays hidden until a store is tapped.
		mPopView.setVisibility(View.GONE);
		
		// 定位监听器对象
		mLocationListener = null;
		// Not yet registered; myLocation registers it.
		mLocationListener = new MyLocationListener(0);

		// 实例化定位图层
		mLocationOverlay = new MyLocationOverlay(this, mMapView);

		// add all layers
		mMapView.getOverlays().add(mLocationOverlay);

		// overitem2 stays off the map until the OK message adds it.
		overitem1 = new OverItemT(marker1);
		overitem2 = new OverItemT(marker, this);
		mContainer = (ViewGroup) findViewById(R.id.container);
		// Keeps child drawing caches during the flip animations.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		changeButton = (Button) findViewById(R.id.changeButton);
		changeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				viewNum++;
				// Example: viewNum 0 becomes 1 on the first click, odd, so the list is shown; the
				// next click makes 2 and the map returns.
				switch (viewNum % 2) {
				case 0:
					applyRotation(0, 0, 90);
					changeButton.setBackgroundResource(R.drawable.pic_liebiao_h);
					handler.sendEmptyMessage(MAPVIEW);
					break;
				case 1:
					applyRotation(1, 0, 90);
					changeButton.setBackgroundResource(R.drawable.pic_liebiao);
					handler.sendEmptyMessage(LISTVIEW);
					break;

				}
			}
		});

	}

	// listview 的处理
	public void setListView() {
		// A new adapter is built from storeplaces each time the list is shown.
		listView.setAdapter(new Search_List_Adapter(ShopMapActivity.this,
				storeplaces, 1));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 移除监听器
				app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
				mLocationListener = null;
				// Relies on storeItems lining up with the adapter rows. In mode 1 the listener
				// centres the map on this store rather than on the device's position.
				mLocationListener = new MyLocationListener(storeItems.get(position),
						1);
				Log.i("点击为：", storeItems.get(position).getTitle() + ":"
						+ storeItems.get(position).getSnippet());
				applyRotation(0, 0, 90);
				changeButton.setBackgroundResource(R.drawable.pic_liebiao_h);
				myLocation();
				// The click flips back to the map without the button, so this undoes the button's
				// increment: 1 becomes 0, and the next click makes 1 and shows the list again.
				viewNum--;
			}

		});
	}

	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		mContainer.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posted so the swap runs after this callback returns, not inside the ending
			// animation.
			mContainer.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// A position above 0 shows the list; 0 shows the map. Both branches finish with the
			// same turn from -90 back to 0.
			if (mPosition > 0) {
				listView.setVisibility(View.VISIBLE);

				mMapView.setVisibility(View.GONE);
				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,
						310.0f, false);
			} else {
				listView.setVisibility(View.GONE);

				mMapView.setVisibility(View.VISIBLE);

				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY,
						310.0f, false);
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}

	private class OverItemT extends ItemizedOverlay<OverlayItem> {

		private List<OverlayItem> geoList = new ArrayList<OverlayItem>();
		private Context context;

		public OverItemT(Drawable marker) {
			// populate runs on the empty list so the overlay starts with zero items.
			super(boundCenterBottom(marker));
			populate();

		}

		public OverItemT(Drawable marker, Context context) {
			super(boundCenterBottom(marker));
			this.context = context;
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return geoList.get(i);
		}

		@Override
		public int size() {
			return geoList.size();
		}

		@Override
		public boolean onTap(GeoPoint p, MapView mapView) {
			// Any tap first hides the popup before the base overlay handles it.
			mPopView.setVisibility(View.GONE);
			return super.onTap(p, mapView);
		}

		@Override
		protected boolean onTap(int i) {
			setFocus(geoList.get(i));
			final GeoPoint position = geoList.get(i).getPoint();
			// BOTTOM_CENTER at the item's point puts the popup just above the marker.
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
					position, MapView.LayoutParams.BOTTOM_CENTER));
			mPopView.setVisibility(View.VISIBLE);
			pop_title.setText(geoList.get(i).getTitle());
			pop_adress.setText(geoList.get(i).getSnippet());

			return true;
		}

		public void addOverlay(OverlayItem overlay) {
			geoList.add(overlay);
			// populate is called after each add so the overlay reads the new size and items
			// through size and createItem.
			populate();
		}

	}

	// 网络访问线程
	private class MyThread extends Thread {
		@Override
		public void run() {
			try {
				// Runs off the main thread, so the blocking request does not stall the UI; results
				// reach the UI only through handler.
				String jsonData = HttpURLConnectionGetUnit
						.httpget(InternetURL.getStorePlace(MyApp.getInstance()
								.getServerUrl(), getResources().getString(
								R.string.AppId)));
				// Replaces the list wholesale. Coordinates become microdegrees: a latitude of
				// 31.2304 becomes 31230400.
				storeplaces = JsonPrise.StorePlace_JsonPrise(jsonData);
				// An empty result, like any thrown exception, ends in NODATA, so the user sees the
				// no-store toast.
				if (storeplaces.size() != 0) {
					for (int i = 0; i < storeplaces.size(); i++) {
						GeoPoint p2 = new GeoPoint(
								(int) (storeplaces.get(i).getLat() * 1E6),
								(int) (storeplaces.get(i).getLng() * 1E6));
						OverlayItem item2 = new OverlayItem(p2, storeplaces
								.get(i).getName(), storeplaces.get(i)
								.getAddress());
						// storeItems is filled in the same order as storeplaces, so a list row's
						// position in the adapter also indexes its OverlayItem here.
						storeItems.add(item2);
						// Items go into overitem2 here on the worker thread, before the overlay is
						// put on the map.
						overitem2.addOverlay(item2);
					}
					handler.sendEmptyMessage(OK);
				} else {
					handler.sendEmptyMessage(NODATA);
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(NODATA);
			}

		}
	}

	// 数据加载完毕进行UI的操作
	private class Uihandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NODATA:
				Toast.makeText(getApplication(), "当前无实体店", 1000).show();
				break;
			case OK:
				// A finishing activity gets no overlay added.
				if (!ShopMapActivity.this.isFinishing()) {
					if (overitem2 != null && overitem2.size() != 0) {
						mMapView.getOverlays().add(overitem2);
						mMapView.invalidate();
					}
				}
				break;

			case LISTVIEW:
				setListView();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Expects the launching intent to carry extras with a "title" string.
	 */
	private void getintent() {
		Bundle bundle = this.getIntent().getExtras();
		String title = bundle.getString("title");
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(title);
		Button button_back = (Button) findViewById(R.id.button_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopMapActivity.this.finish();
			}
		});
		Button button_right = (Button) findViewById(R.id.button_right);
		button_right
				.setBackgroundResource(R.drawable.lbs_locationagain_selector);
		button_right.setText("重新定位");
		button_right.setVisibility(Button.VISIBLE);
		button_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old listener is removed before it is replaced, so only the new mode 0
				// listener gets fixes.
				app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
				mLocationListener = null;
				mLocationListener = new MyLocationListener(0);
				myLocation();

			}
		});
	}

	/**
	 * 定位 SDK 监听函数
	 */
	class MyLocationListener implements LocationListener {

		/**
		 * 定位模式：0 自身定位，1 定位店铺
		 */
		private int mode = 0;
		private OverlayItem overlayItem;

		/**
		 * 自身定位
		 * 
		 * @param mode
		 */
		public MyLocationListener(int mode) {
			this.mode = mode;
		}

		/**
		 * 定位 店铺
		 * 
		 * @param overlayItem
		 */
		public MyLocationListener(OverlayItem overlayItem, int mode) {
			this.overlayItem = overlayItem;
			this.mode = mode;
		}

		@Override
		public void onLocationChanged(Location location) {
			// Null fixes are ignored. Mode 0 marks and centres on the device's
			// position, and 1 centres on the stored store item.
			if (location != null) {
				//自身定位
				if (mode == 0) {

					// Same microdegree scaling as the stores, so the device mark and the store
					// marks share units.
					Log.e("当前经纬度：",
							(int) (location.getLatitude() * 1E6) + "  :  "
									+ (int) (location.getLongitude() * 1E6));
					GeoPoint p1 = new GeoPoint(
							(int) (location.getLatitude() * 1E6),
							(int) (location.getLongitude() * 1E6));
					OverlayItem item1 = new OverlayItem(p1, "我在这里！", "");
					// Each fix replaces the overlay of the last one, so one mark shows the position.
					mMapView.getOverlays().remove(overitem1);
					overitem1 = new OverItemT(marker1);
					overitem1.addOverlay(item1);
					mMapView.getOverlays().add(overitem1);
					mMapView.getController().animateTo(p1);

				}
				//定位店铺
				else if (mode == 1) {
					// The picked store is already among the loaded items, so a fix does not add it again.
					if (!overitem2.geoList.contains(overlayItem)) {
						overitem2.addOverlay(overlayItem);
					}
					mMapView.getController().animateTo(overlayItem.getPoint());
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the location updates, so they are requested again here.
		myLocation();
	}

	/**
	 * 开始定位
	 */
	public void myLocation() {
		// Removes, stops, then re-registers and restarts, so repeated calls leave just the current
		// listener registered.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();

		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
		app.mBMapMan.start();
	}

	@Override
	protected void onPause() {

		// Location and compass stay off while the screen is hidden; onResume turns them back on.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map.
		return false;
	}

	@Override
	protected void onDestroy() {

		if (app.mBMapMan != null) {
			// The manager lives on the shared MyApp and other screens (CityList) use it, so it is
			// only stopped here.
			app.mBMapMan.stop();
		}
		super.onDestroy();
	}

}
