/*
 * Shows a paged list of feedback messages. Each onResume drops any load-more footer and calls
 * myOnCreate, which fetches the first page from the intent's url and the total count on a worker
 * thread and reports to UIHander: code 1 shows the list, -1 or 0 a tap-to-retry tip. When the
 * total reaches ten, GetMore adds a footer button that fetches further pages of ten and appends
 * them on the main thread. The header button opens LeavaMeassage directly when MyApp holds
 * credentials, otherwise Login.
 */
package com.fenvatro.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.FeedBack;
import com.fenvatro.bean.TitleCount;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.more.adapter.MessageAdapter;
import com.fenvatro.tool.FenvatroActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Messages extends FenvatroActivity {

	private ListView myListView;
	private MessageAdapter myAdapter;
	private ProgressBar loading;
	private TextView loading_tip;
	private MyApp myApp;
	private String url;
	private ArrayList<FeedBack> aFBList = new ArrayList<FeedBack>();
	private TitleCount titleCount = new TitleCount();
	/**
	 * Number of the last page requested; reset to 1 on each reload and incremented before each
	 * load-more fetch.
	 */
	private int count = 1;
	private LayoutInflater inflater;
	private ProgressBar mProgressBar;
	private Button mButton;
	/**
	 * Total count divided by ten with integer division: 25 gives 2, 9 gives 0 and no footer.
	 */
	private int Page;
	/**
	 * Footer view, rebuilt by each GetMore and removed before each reload so footers do not pile
	 * up.
	 */
	private View MoreView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.more_message);

		Button back = (Button) findViewById(R.id.button_back);
		Button leaveMessage = (Button) findViewById(R.id.button_right);
		TextView title = (TextView) findViewById(R.id.top_title);

		title.setText("留言反馈");
		// The back button is hidden when the AdBottom extra is true.
		back.setVisibility(getIntent().getBooleanExtra("AdBottom", false) ? View.INVISIBLE : View.VISIBLE);
		leaveMessage.setVisibility(View.VISIBLE);
		leaveMessage.setText("留言");

		loading = (ProgressBar) findViewById(R.id.loading);
		loading_tip = (TextView) findViewById(R.id.loadError);
		myApp = (MyApp) getApplication();
		url = getIntent().getStringExtra("url");
		myListView = (ListView) findViewById(R.id._list_1);
		myListView.setVerticalScrollBarEnabled(false);

		leaveMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MyApp app = (MyApp) getApplication();
				// Both values are set by Login after a successful login.
				if (app.getUsername() != null && app.getPassword() != null) {
					Toast.makeText(Messages.this, "你已登陆,直接进入留言界面", 1000)
							.show();
					Intent myintent = new Intent();
					myintent.setClass(Messages.this, LeavaMeassage.class);
					myintent.putExtra("title", "留言");
					myintent.putExtra("userNameString", app.getUsername());
					myintent.putExtra("passWordString", app.getPassword());
					startActivity(myintent);
				} else {
					Intent myIntent = new Intent(Messages.this, Login.class);
					myIntent.putExtra("title", "留言登陆");
					startActivity(myIntent);
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		myListView.removeFooterView(MoreView);
		myOnCreate();

	}

	public static String ChuliData(String data) {
		Date date = new Date(
				Long.parseLong(data.replace("/Date(", "").replace(")/", ""),
						10));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	public void myOnCreate() {
		count = 1;
		loading();

		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					msg.what = -1;
					// Both GETs run in sequence; an exception from either, or from parsing, ends
					// in code 0.
					String jsonString = HttpURLConnectionGetUnit.httpget(url);
					String jsonTitle = HttpURLConnectionGetUnit
							.httpget(myApp.getServerUrl()
									+ "/appdata/Feedback_GetCount?AppId="
									+ getResources().getString(R.string.AppId));
					aFBList = JsonPrise.FeedBackPrise(jsonString);
					titleCount = JsonPrise.Countprise(jsonTitle);
					Page = Integer.parseInt(titleCount.getCount()) / 10;
					// Code stays -1 when the list is null or empty.
					if ((aFBList != null && aFBList.size() != 0))
						msg.what = 1;
					handler.sendMessage(msg);

				} catch (Exception e) {
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void GetMore() {
		inflater = LayoutInflater.from(this);// 取得一个布局“碟子”
		MoreView = inflater.inflate(R.layout.more_leavemessage_getmore,
				null);
		mProgressBar = (ProgressBar) MoreView
				.findViewById(R.id.down_progressBar1);
		mButton = (Button) MoreView.findViewById(R.id.down_textView1);
		mProgressBar.setVisibility(View.GONE);
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mButton.setText("加载中，请稍等...");
				mProgressBar.setVisibility(View.VISIBLE);
				// Incremented before fetching, so the first tap requests page 2.
				count++;
				// The delayed runnable runs on the main thread after 3000 ms and only then starts
				// the fetch thread.
				handler.postDelayed(new Runnable() {
					public void run() {
						new Thread(new myrunable()).start(); // the fetch runs off the main thread
					}
				}, 3000);
			}
		});

		myListView.addFooterView(MoreView);
	}

	private class myrunable implements Runnable {
		private ArrayList<FeedBack> mList = new ArrayList<FeedBack>();

		@Override
		public void run() {
			String str = myApp.getServerUrl()
					+ "/appdata/Feedback_GetPageList?page=" + count
					+ "&pagesize=10&AppId="
					+ Messages.this.getResources().getString(R.string.AppId);
			try {
				mList = JsonPrise.FeedBackPrise(HttpURLConnectionGetUnit
						.httpget(str));
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.post(new Runnable() { // fetched on this worker thread, shown on the main thread
				public void run() {
					for (int i = 0; i < mList.size(); i++) {
						myAdapter.addFeedBack(mList.get(i));
					}
					myAdapter.notifyDataSetChanged();
					mProgressBar.setVisibility(View.GONE);
					// With Page 2 (25 items) the button stays after page 2 since 2 < 3, and hides
					// after page 3 since 3 < 3 fails.
					if (count < (Page + 1))
						mButton.setText("查看更多...");
					else
						mButton.setVisibility(View.GONE);
				}
			});

		}

	}

	private void loading() {
		loading.setVisibility(View.VISIBLE);
		loading_tip.setVisibility(View.GONE);
		myListView.setVisibility(View.GONE);
	}

	/**
	 * Tapping the tip removes the footer and reloads from page 1.
	 */
	private void loading_Eorr() {
		loading.setVisibility(View.GONE);
		loading_tip.setVisibility(View.VISIBLE);
		loading_tip.setText(R.string.message_loadmsg_no_content);
		myListView.setVisibility(View.GONE);

		loading_tip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myListView.removeFooterView(MoreView);
				myOnCreate();
			}
		});
	}

	private void load_Success() {
		loading.setVisibility(View.GONE);
		loading_tip.setVisibility(View.GONE);
		myListView.setVisibility(View.VISIBLE);
	}

	// 消息处理器
	private Handler handler = new UIHander();

	private final class UIHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				loading_Eorr();
				break;
			case 0:
				loading_Eorr();
				break;
			case 1:
				load_Success();
				// GetMore runs before setAdapter, which older Android versions require for
				// addFooterView.
				if (Page > 0)
					GetMore();
				// A new adapter replaces the old list on each reload instead of appending to it.
				myAdapter = new MessageAdapter(Messages.this, aFBList);
				myListView.setAdapter(myAdapter);
				break;

			}

		}

	}

	public void back(View view) {
		finish();
	}

}
