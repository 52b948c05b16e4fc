/*
 * Lists articles or other contents of one category, 12 items per page, with a "load more" footer,
 * a city picker and an offline cache. onCreate reads the intent, builds the views and starts
 * myRunnbale, which fetches page 1 and the page total on a worker thread and drives myHandler with
 * status codes that toggle progress, error text and footer and create the adapter. Clicking the
 * footer runs loadMore on another thread, which appends the next page to the adapter before
 * ART_LV_OVER refreshes it. mIsArt picks between ContentTitleInformation with ListArt_Adapter and
 * Contents with ListContents_Adapter; only article pages are cached in DBManager. Returning from
 * CityList resets to page 1 and reloads.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.bean.Contents;
import com.fenvatro.content.adapter.ListArt_Adapter;
import com.fenvatro.content.adapter.ListContents_Adapter;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.GetList;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.Tool;

import java.util.ArrayList;

public class ListArt_Contents extends FenvatroActivity {
	private ListView lvArt;
	private View lvFooter;
	private View layoutLoadMore;
	private int mId;
	private boolean AdBottom;
	private TextView tvTitle;
	private Button btnBack;
	private Button btnTopRight;
	private boolean mIsArt;
	private String mTitle;
	private String mServerUrl;
	/**
	 * Last page fetched, counted from 1; raised before each loadMore fetch and reset to 1 after
	 * choosing a city.
	 */
	private int mPageCount = 1;
	private int mPageTotal = 1;
	/**
	 * Untyped so it can hold either ContentTitleInformation or Contents, as mIsArt decides;
	 * replaced on each full reload and indexed by item clicks.
	 */
	private ArrayList mArrayList;
	private TextView tvLoadMsg;
	private ProgressBar pbarLoad;
	private String loadArtErr;
	private String loadArtIng;
	private TextView tvMore;
	private ProgressBar pBarMore;
	private ListAdapter mListAdapter;
	private String mAppId;
	private boolean ishasMore = true;
	/**
	 * Negative values keep the footer states apart from the 0 to 7 codes handled in myHandler.
	 */
	private static final int ART_LV_LOADING = -2; // 正在加载数据
	private static final int ART_LV_ERROR = -4; // 加载出错
	private static final int ART_LV_OVER = -3; // 加载完成

	private String loadArtContentErr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.art_list_activity);
		Log.i("跳转到了：", "ListArt_Contents");
		mAppId = getResources().getString(R.string.AppId);
		// initView shows mTitle, so the intent is read first; the strings from initResData must
		// exist before the worker thread's messages reach the handler.
		getIntentInfo();
		initView();
		initResData();

		new Thread(new myRunnbale()).start();
		// Attaching listeners after the thread starts still precedes any handler message, since
		// those run only after onCreate returns.
		initListener();
	}

	private void backAndAdToggle() {
		// Without AdBottom an ad is added to art_list_ad and the back button is shown; with it the
		// back button is hidden.
		if (!AdBottom) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.art_list_ad);
			addAdView(this, layout, getResources().getColor(R.color.adcolor));
			btnBack.setVisibility(View.VISIBLE);
			doubleBackToggle(false);
		} else {
			btnBack.setVisibility(View.INVISIBLE);
			doubleBackToggle(true);
		}
	}

	private void getIntentInfo() {
		Intent intent = getIntent();
		mServerUrl = intent.getStringExtra("url");
		// Category id, defaulting to 0; also the cache key for pages and totals.
		mId = intent.getIntExtra("id", 0);
		AdBottom = intent.getBooleanExtra("AdBottom", false);
		mTitle = intent.getStringExtra("title");
		// Defaults to article mode when the extra is missing.
		mIsArt = intent.getBooleanExtra("isArt", true);
	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.top_title);
		btnBack = (Button) findViewById(R.id.button_back);
		btnTopRight = (Button) findViewById(R.id.button_right);
		lvArt = (ListView) findViewById(R.id.art_list_lv);
		pbarLoad = (ProgressBar) findViewById(R.id.loading);
		tvLoadMsg = (TextView) findViewById(R.id.loadError);

		lvFooter = getLayoutInflater().inflate(R.layout.art_lv_footer, null);
		layoutLoadMore = lvFooter.findViewById(R.id.layout_footer);
		pBarMore = (ProgressBar) lvFooter
				.findViewById(R.id.artlv_footer_progressbar);
		tvMore = (TextView) lvFooter.findViewById(R.id.artlv_footer_hint_textview);

		tvTitle.setText(mTitle);
		btnTopRight.setVisibility(View.VISIBLE);
		myapp = (MyApp) this.getApplication();
		cityid = myapp.getCityid();
		// isCity reads myapp, so myapp is assigned just above; the button keeps only the first two
		// characters of the city name, so that name must have at least two.
		if (isCity()) {
			btnTopRight.setText(DBManager.getCity(myapp.getCityid()).substring(
					0, 2));
		} else {
			btnTopRight.setText("城市");
		}
		btnTopRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent city = new Intent(ListArt_Contents.this, CityList.class);
				// Request code 1 is the one matched in onActivityResult.
				startActivityForResult(city, 1);
			}
		});

		backAndAdToggle();
	}
	
	
	
	private boolean isCity(){
		return myapp.getCityid()>0;
	}
	
	
	private int cityid;
	private MyApp myapp;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city is re-read and the list reloaded for request 1 whatever resultCode is, so
		// cancelling the picker also reloads.
		cityid = myapp.getCityid();
		switch (requestCode) {
		case 1:
			if (cityid > 0) {
				btnTopRight.setText(DBManager.getCity(cityid).substring(0, 2));
			} else {
				btnTopRight.setText("城市");
			}
			mPageCount=1;
			new Thread(new myRunnbale()).start();
			break;
		}
	}

	private void initResData() {
		loadArtErr = getResources().getString(R.string.art_load_err);
		loadArtContentErr = getResources().getString(
				R.string.art_loadmsg_no_content);
		loadArtIng = getResources().getString(R.string.art_loadmsg_loading);
	}

	private void initListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lvArt.setOnItemClickListener(new lvArtItemListener());
		layoutLoadMore.setOnClickListener(new lvFooterListener());
	}

	/**
	 * Errors from the remote call are only printed. Online, mPageCount is stored under mId;
	 * offline, mPageTotal is read back from that store.
	 */
	private void getPageTotal() {
		try {
			if (mIsArt) {
				mPageTotal = GetList.GetArticalLictPages(mServerUrl, mId,
						mAppId, 12);
			} else {
				mPageTotal = GetList.GetContentsLictPages(mServerUrl, mId,
						mAppId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (Tool.isNetworkAvailable(getApplicationContext())) {
				DBManager.insertTatalCount(mId, mPageCount);
			} else {
				mPageTotal = DBManager.getTatalCount(mId);
			}

		}
	}

	/**
	 * Fetches one page of 12, swallowing errors. For example, article page 2 of category 5 with a
	 * non-empty result is cached under (5, 2); an empty page posts toast 3 or 4 and falls back to
	 * the cached (5, 2) page.
	 */
	private ArrayList getListData(int page) {
		ArrayList list = new ArrayList();
		try {
			if (mIsArt) {
				String url = InternetURL.GetArticalListURL(mServerUrl, page,
						12, mId, "TD", mAppId, cityid + "");
				String json = HttpURLConnectionGetUnit.httpget(url);
				list = JsonPrise.CTIPrise(json);
			} else {
				String url = InternetURL.GetContentsListURL(mServerUrl, page,
						12, mId, "TD", mAppId);
				list = GetList.GetContentsList(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A non-empty article page is cached under mId and page number. Otherwise the user is told
			// either that there is no connection (3) or that nothing was found (4), and the cached
			// page is returned, which may itself be empty or null.
			if (list != null && list.size() != 0) {
				if (mIsArt)
					DBManager.insertContentTitleInformationList(list, mId, page);
			} else {
				// 对也没有网络和网络正常两种情况加以区分，提示不同的信息
				if (!Tool.isConnect(this)) {
					// Posted from the worker thread because a Toast must be shown on the UI
					// thread.
					myHandler.sendEmptyMessage(3);
				} else {
					myHandler.sendEmptyMessage(4);
				}
				// 取出缓存中的数据显示（只缓存文章）
				if (mIsArt)
					list = DBManager.getContentTitleInformationList(mId, page);
				if (list != null && list.size() == 0) {

				}
			}
		}
		return list;
	}

	// 加载下一页数据
	private void loadMore() {
		mPageCount++;
		if (Tool.isNetworkAvailable(getApplicationContext())) {
			DBManager.insertTatalCount(mId, mPageCount);
		} else {
			mPageTotal = DBManager.getTatalCount(mId);
		}
		// A null page throws on size(), which the footer runnable catches and turns into
		// ART_LV_ERROR.
		ArrayList listArt1 = getListData(mPageCount);
		int mInit = listArt1.size();
		ArrayList listArt = getListData(mPageCount);
		// Fewer than 12 items marks the last page, e.g. 7 items removes the footer through code 5.
		if (listArt.size() < 12) {
			myHandler.sendEmptyMessage(5);
		}
		// Items are added on the worker thread; the adapter is notified later on the UI thread by
		// ART_LV_OVER.
		for (int i = 0; i < listArt.size(); i++) {
			if (mIsArt) {
				((ListArt_Adapter) mListAdapter)
						.addView((ContentTitleInformation) listArt.get(i));
			} else {
				((ListContents_Adapter) mListAdapter).addView((Contents) listArt
						.get(i));
			}
		}
	}

	/**
	 * Codes: 0 empty first page, -1 exception, 1 loading, 2 loaded, 3 no network, 4 no data for
	 * the city, 5 remove footer, 6 add footer, 7 build adapter; negative codes drive the footer
	 * text.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lvArt.removeFooterView(lvFooter);
				pbarLoad.setVisibility(View.GONE);
				tvLoadMsg.setText(loadArtErr);
				tvLoadMsg.setVisibility(View.VISIBLE);
				tvLoadMsg.setOnClickListener(new updateDataListener());
				break;
			case -1:
				pbarLoad.setVisibility(View.GONE);
				tvLoadMsg.setText(loadArtErr);
				tvLoadMsg.setVisibility(View.VISIBLE);
				tvLoadMsg.setOnClickListener(new updateDataListener());
				break;
			case 1:
				pbarLoad.setVisibility(View.VISIBLE);
				tvLoadMsg.setText(loadArtIng);
				tvLoadMsg.setVisibility(View.GONE);
				tvLoadMsg.setOnClickListener(null);
				break;
			case 2:
				pbarLoad.setVisibility(View.GONE);
				tvLoadMsg.setVisibility(View.GONE);
				break;

			case 3:
				Toast.makeText(ListArt_Contents.this, "当前网络连接异常，启用本地数据模式，城市选择暂不可用", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(ListArt_Contents.this, "当前城市没有数据，将显示其它数据", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// Code 5 can arrive several times in one load, so removal happens only while a
				// footer is present.
				if (lvArt.getFooterViewsCount() > 0) {
					lvArt.removeFooterView(lvFooter);
				}
				break;
			case 6:
				// myRunnbale always posts 5 before 6, and the queue keeps that order, so a reload
				// leaves one footer at most.
				lvArt.addFooterView(lvFooter);
				break;
			case 7:
				initListData();
				break;
			case ART_LV_ERROR:
				tvMore.setText(getResources().getString(
						R.string.art_load_err));
				break;
			case ART_LV_LOADING:
				tvMore.setText(getResources().getString(
						R.string.art_loadmsg_loading));
				pBarMore.setVisibility(View.VISIBLE);
				break;
			case ART_LV_OVER:
				tvMore.setText(getResources().getString(
						R.string.fenvatro_loadContent_more));
				pBarMore.setVisibility(View.GONE);
				if (mIsArt) {
					((ListArt_Adapter) mListAdapter).notifyDataSetChanged();
				} else {
					((ListContents_Adapter) mListAdapter).notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	// 初始化列表数据
	private void initListData() {
		// The adapter wraps mArrayList, so mArrayList must already hold page 1; code 7 is posted
		// only after it is assigned.
		if (mIsArt) {
			mListAdapter = new ListArt_Adapter(this, R.layout.art_list_item,
					mArrayList, new int[] { R.id.tv_artlist_item },
					new int[] { 0 });
		} else {
			mListAdapter = new ListContents_Adapter(this, mArrayList);
		}
		lvArt.setAdapter(mListAdapter);
	}

	private class updateDataListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			new Thread(new myRunnbale()).start();
		}

	}

	private class myRunnbale implements Runnable {

		public myRunnbale() {

		}

		@Override
		public void run() {
			// This message carries the final status and is sent after the footer and adapter
			// codes, so it is handled last.
			Message msg = new Message();
			myHandler.sendEmptyMessage(1);

			try {
				mArrayList = getListData(1);
				getPageTotal();
				// Removing and then adding the footer resets it on every reload; a later 5 takes
				// it away again for an empty or short first page.
				myHandler.sendEmptyMessage(5);
				myHandler.sendEmptyMessage(6);
				if (mArrayList == null || mArrayList.size() == 0) {
					msg.what = 0;
					myHandler.sendEmptyMessage(5);
					myHandler.sendMessage(msg);
				} else {
					msg.what = 2;
					myHandler.sendEmptyMessage(7);
					if (mArrayList.size() < 12) {
						myHandler.sendEmptyMessage(5);
					}
					myHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Shows the error text, which stays clickable to retry through updateDataListener.
				msg.what = -1;
				myHandler.sendMessage(msg);
			}
		}
	}

	private class lvFooterListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Runnable r = new Runnable() {

				@Override
				public void run() {
					// Footer runs loading, fetch and result in one background thread; the footer
					// text changes happen on the UI thread.
					myHandler.sendEmptyMessage(ART_LV_LOADING);
					try {
						loadMore();// 加载更多
						myHandler.sendEmptyMessage(ART_LV_OVER);
					} catch (Exception e) {
						myHandler.sendEmptyMessage(ART_LV_ERROR);
					}
				}
			};
			new Thread(r).start();
		}
	}

	private class lvArtItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getApplicationContext(),
					ContentArt_Contents.class);
			String url = null;
			String title = null;
			// The row's data is cast by mode: articles also pass their click count, contents only
			// their time.
			if (mIsArt) {
				ArrayList list = mArrayList;
				url = InternetURL.getArticalContent(mServerUrl,
						((ContentTitleInformation) list.get(position)).getId());
				title = ((ContentTitleInformation) list.get(position))
						.getTitle();
				intent.putExtra("click",
						((ContentTitleInformation) list.get(position))
								.getClick());
				intent.putExtra("time",
						((ContentTitleInformation) list.get(position))
								.getAddTime());
			} else {
				ArrayList list = mArrayList;
				url = InternetURL.getContentsUrl(mServerUrl,
						((Contents) list.get(position)).getId());
				title = ((Contents) list.get(position)).getTitle();
				intent.putExtra("time", ((Contents) list.get(position)).getAddTime());
			}
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.putExtra("isArt", mIsArt);
			intent.putExtra("AdBottom", false);
			startActivity(intent);
		}
	}
}
