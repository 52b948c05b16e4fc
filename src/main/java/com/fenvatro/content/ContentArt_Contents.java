/*
 * Shows one article or other content item, fetched from the server, as HTML in a WebView, with its
 * comment list, a favorite button and a share button. The intent extras read in getIntentInfo
 * drive the rest, so onCreate reads them before building any views. Each onResume starts a worker
 * thread, myRunnable, which sends message 1, calls getData to fill content and list, then sends 2
 * or 0 to myHandler, which updates the views on the main thread. The page, the add-comment text
 * and the comment list become visible only when the WebView reports onPageFinished. Every comment,
 * favorite, share and cache call takes the item id from the URL through getid.
 */
package com.fenvatro.content;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.bean.Contents;
import com.fenvatro.bean.DiscussInfo;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.content.adapter.DiscussAdapter;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.GetContent;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.more.HX_Login;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.ListHeightUtils;
import com.fenvatro.tool.Tool;

import java.util.ArrayList;

/**
 * The activity is also the click listener for the add-comment text, handled by onClick at the end.
 */
public class ContentArt_Contents extends FenvatroActivity implements
		OnClickListener {
	private WebView webView;
	/**
	 * content starts empty and is written by getData on the worker thread; myHandler reads it only
	 * after the message sent once getData returns.
	 */
	private String mUrl, mTitle, content = "";
	private TextView tvTitle, tvLoading, tvClickinfo, tvTime, AddDiscussButton;
	private ProgressBar pbarContent;
	private Button btnBack, btnRight, btnShare;
	/** 文章或内容详情 */
	private Contents contenetsInfo;
	/** 根据头部链接请求的文章 */
	private ContentTitleInformation contenttitleinformation;
	/** 点击次数 */
	private int artClickNum = 0;
	/**
	 * mIsArt defaults to true and selects the article path (comments, local cache, click count and
	 * time); AdBottom true hides the back button and adds no ad view.
	 */
	private boolean mIsArt, AdBottom;
	private String artAddTime = "";
	private String loadArtErr, loadArtContentErr, loadArtIng;
	private ListView discussListView;
	/**
	 * Stays null on the non-article path and until an article's comments have been parsed.
	 */
	private ArrayList<DiscussInfo> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.art_con_activity);
		// Must run first: initView and initTopbtn read mTitle, AdBottom and isShowCollect, which
		// are set here.
		getIntentInfo();
		initView();
		initTopbtn();
		initData();
	}

	private void initTopbtn() {
		btnShare = (Button) findViewById(R.id.button_right1);
		btnShare.setText("");
		btnShare.setBackgroundResource(R.drawable.btn_share);
		btnShare.setVisibility(View.VISIBLE);
		btnShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getid(mUrl) runs on each tap, so a URL without a numeric id after its last "id="
				// throws here, not at startup.
				ShareDilog dilog = new ShareDilog(ContentArt_Contents.this,
						R.style.shareDialog, mTitle, getid(mUrl));
				Window window = dilog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				params.gravity = Gravity.RIGHT | Gravity.TOP;
				// Places the dialog at the top right, 2 px below the bottom edge of the collect
				// button.
				params.y = btnRight.getBottom() + 2;
				dilog.show();

			}
		});
		btnRight = (Button) findViewById(R.id.button_right);
		btnRight.setText("");
		btnRight.setBackgroundResource(R.drawable.btn_collect);
		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				add();
			}
		});
		// Hidden when the sender passed isShowCollect as false; it defaults to true.
		btnRight.setVisibility(isShowCollect ? View.VISIBLE : View.INVISIBLE);

	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview_art);
		webView.setVisibility(View.GONE);
		tvClickinfo = (TextView) findViewById(R.id.tv_clicknum);
		tvTime = (TextView) findViewById(R.id.tv_time);
		pbarContent = (ProgressBar) findViewById(R.id.loading);
		tvLoading = (TextView) findViewById(R.id.loadError);
		btnBack = (Button) findViewById(R.id.button_back);
		tvTitle = (TextView) findViewById(R.id.top_title);
		discussListView = (ListView) findViewById(R.id.disscussList);
		discussListView.setVisibility(View.GONE);
		AddDiscussButton = (TextView) findViewById(R.id.addReView);
		AddDiscussButton.setVisibility(View.GONE);
		AddDiscussButton.setOnClickListener(this);
		// Needs btnBack, which is looked up just above.
		backAndAdToggle();

		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText(mTitle);
		tvTitle.setVisibility(View.VISIBLE);
		setWebView();
	}

	private void backAndAdToggle() {
		if (!AdBottom) {
			addAdView(ContentArt_Contents.this,
					(LinearLayout) findViewById(R.id.art_con_ad),
					getResources().getColor(R.color.adcolor));
			btnBack.setVisibility(View.VISIBLE);
			doubleBackToggle(false);
		} else {
			btnBack.setVisibility(View.INVISIBLE);
			doubleBackToggle(true);
		}
	}

	/** 接收传递过来的URL等字段 */
	private void getIntentInfo() {
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("url");
		mTitle = intent.getStringExtra("title");
		AdBottom = intent.getBooleanExtra("AdBottom", false);
		mIsArt = intent.getBooleanExtra("isArt", true);
		artClickNum = intent.getIntExtra("click", 0);
		artAddTime = intent.getStringExtra("time");
		isShowCollect = intent.getBooleanExtra("isShowCollect", true);

	}

	/** 设置相关属性 */
	private void setWebView() {
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		/**
		 * 启用javascript脚本
		 */
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true); // 支持缩放
		webView.getSettings().setBuiltInZoomControls(true); // 启用内置缩放装置
		webView.getSettings().setDefaultTextEncodingName("utf-8"); // 设置默认为utf-8
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDefaultFontSize(16);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Pages load through WVC, so link clicks and errors are handled there and not by an
		// outside browser.
		webView.setWebViewClient(WVC);
	}

	WebViewClient WVC = new WebViewClient() {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// On error the spinner, the retry text and the page are all hidden, so the screen
			// shows none of them.
			tvLoading.setVisibility(View.GONE);
			pbarContent.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// tel: links open the dialer; every other link loads in this same WebView, and
			// returning true stops the WebView from handling it itself.
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			try {
				pbarContent.setVisibility(View.GONE);
				// Lowers the default size from the 16 set in setWebView once the first page has
				// finished.
				webView.getSettings().setDefaultFontSize(15);

				tvLoading.setVisibility(View.GONE);
				pbarContent.setVisibility(View.GONE);

				view.setVisibility(View.VISIBLE);
				// The add-comment text and the comment list appear together with the page, never
				// before it.
				AddDiscussButton.setVisibility(View.VISIBLE);
				discussListView.setVisibility(View.VISIBLE);
			} catch (Exception exception) {
				Log.e("TEST", exception.toString());
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	};

	/** 获取相关内容 */
	private void getData() {
		try {
			if (mIsArt) {
				// Runs on the worker thread: the article request and the comment request are both
				// blocking HTTP calls.
				contenttitleinformation = GetContent.GetArticalContent(mUrl);
				content = contenttitleinformation.getContent();
				list = JsonPrise.ParseDiscusslist(HttpURLConnectionGetUnit
						.httpget(InternetURL.GetRevives(
								getString(R.string.serverurlhead), 1, 50, 0,
								"" + getid(mUrl), getString(R.string.AppId))));
			} else {
				contenetsInfo = GetContent.GetContents(mUrl);
				content = contenetsInfo.getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 文章有内容则缓存，否则读取本地缓存（拓展内容不缓存）
			if(content!=null && !"".equals(content)){
				if (mIsArt)
					DBManager.insetArtContent(contenttitleinformation);
			}else if (mIsArt){
				try {
					// If the cache has nothing either, content stays empty and myRunnable sends 0.
					content = DBManager.getArtContent(getid(mUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/** mURL中获取"id="后面的值 */
	private int getid(String mUrl) {
		// Takes everything after the last "id=": for "...?id=42" this gives "42" and returns 42.
		// With no "id=", lastIndexOf gives -1, so the substring starts at index 2, and parseInt
		// throws unless the rest is digits.
		String string = mUrl.substring(mUrl.lastIndexOf("id=") + 3).trim();
		Log.i("截取后的id为：", "--->" + string);
		return Integer.parseInt(string);
	}

	private void initData() {
		loadArtErr = getResources().getString(R.string.art_load_err);
		loadArtContentErr = getResources().getString(
				R.string.art_loadmsg_no_content);
		loadArtIng = getResources().getString(R.string.art_loadmsg_loading);
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * can touch the views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 错误
			case NETWORK_ERROR:
				tvLoading.setText(loadArtErr);
				tvLoading.setVisibility(View.VISIBLE);
				pbarContent.setVisibility(View.GONE);
				tvLoading.setOnClickListener(new updateListener());
				break;
			// 无内容
			case 0:
				pbarContent.setVisibility(View.GONE);
				// 取内容出错也走到这里：没有网络时仍提示加载失败
				tvLoading.setText(Tool.isConnect(ContentArt_Contents.this) ? loadArtContentErr : loadArtErr);
				tvLoading.setVisibility(View.VISIBLE);
				tvLoading.setOnClickListener(new updateListener());

				break;
			// 正在加载
			case 1:
				pbarContent.setVisibility(View.VISIBLE);
				tvLoading.setText(loadArtIng);
				// Hides the retry text while loading, so an earlier error message disappears when
				// a retry starts.
				tvLoading.setVisibility(View.GONE);
				break;
			// 加载完成
			case 2:


				pbarContent.setVisibility(View.GONE);
				tvLoading.setVisibility(View.GONE);

				if (mIsArt) {
					tvClickinfo.setText("点击次数 : " + artClickNum);
					if (artAddTime != null) {
						tvTime.setText("时间 : "
								+ JsonPrise.DataPrise(artAddTime));
					}
				}
				// With a null base URL the HTML is loaded from the content string with no page
				// address of its own.
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8",
						null);
				// Comments are shown only when at least one was parsed; the list height is set
				// after the adapter so the rows exist to be sized.
				if (list != null && !list.isEmpty()) {
					discussListView.setAdapter(new DiscussAdapter(
							getApplicationContext(), list));
					ListHeightUtils.setListViewHeightBasedOnChildren(discussListView);
				}
				break;
			default:
				break;
			}
		}

	};

	// 加载出错
	private static final int NETWORK_ERROR = -1;

	private class myRunnable implements Runnable {
		@Override
		public void run() {
			// One Message per run, sent exactly once with what set to 2, 0 or NETWORK_ERROR.
			Message msg = new Message();
			// Shows the spinner before the blocking fetch begins.
			myHandler.sendEmptyMessage(1);
			try {
				getData();
				if (content != null && !content.equals("")) {
					msg.what = 2;
					myHandler.sendMessage(msg);
				} else {
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			} catch (Exception exception) {
				msg.what = NETWORK_ERROR;
				myHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void add() {
		// Only a logged-in member can add a favorite; otherwise the dialog offers to open
		// HX_Login.
		if (MyApp.getInstance().isLogin()) {
			new AddCollectThread().start();
		} else {
			new AlertDialog.Builder(ContentArt_Contents.this)
					.setTitle(R.string.fenvatro_dialog_title)
					.setMessage("你当前还未登录，是否先登录")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									Intent mIntent = new Intent(
											ContentArt_Contents.this,
											HX_Login.class);
									mIntent.putExtra("Askfor", true);
									startActivity(mIntent);
								}
							})
					.setNegativeButton(R.string.fenvatro_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
		}

	}

	/**
	 * 添加收藏线程
	 */
	private class AddCollectThread extends Thread {
		@Override
		public void run() {
			// Gives this worker thread a Looper so the Toasts below can be created and shown from
			// it; Looper.loop at the end keeps the thread alive until that looper is quit.
			Looper.prepare();
			LoginResult mResult = JsonPrise.LoginResultPrise(HttpURLConnectionGetUnit
					.httpget(InternetURL.Members2_AddFavorite(MyApp
							.getInstance().getServerUrl(), 2, getid(mUrl),
							MyApp.getInstance().getMemberid())));
			if (mResult != null) {
				String updateResult = mResult.getMSG();
				// The server's MSG must equal "true", ignoring case, for success; any other value
				// or a null result shows the failure Toast.
				if (updateResult.equalsIgnoreCase("true")) {
					Toast.makeText(ContentArt_Contents.this, "收藏成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ContentArt_Contents.this, "收藏失败,请稍后尝试",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ContentArt_Contents.this, "收藏失败,请稍后尝试",
						Toast.LENGTH_SHORT).show();
			}
			Tool.quitLooperLater(); // after the toast has shown and hidden
			Looper.loop();
		}
	}

	private class updateListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the error text reruns the whole fetch on a new thread.
			new Thread(new myRunnable()).start();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume fetches again, so returning from login or from adding a comment reloads the
		// page and its comments.
		new Thread(new myRunnable()).start();
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(this, AddReviewsActivity.class);
		// The id is passed as a String and kindid as the int 0.
		i.putExtra("id", getid(mUrl) + "");
		i.putExtra("kindid", 0);
		startActivity(i);		
	}
}
