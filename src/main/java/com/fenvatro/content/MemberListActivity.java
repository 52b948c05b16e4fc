/*
 * Lists member companies for the city stored in MyApp, twelve per page. A footer loads further
 * pages, and a top-right button opens CityList to pick another city. initView builds the list and
 * starts MyRunnable for the first page, while the footer's thread runs loadMore for later pages.
 * Both background threads only fetch data and post numbered messages to handler, which changes the
 * views and the adapter on the main thread. PageCount, hasMore and cityid are shared by these
 * paths, and onActivityResult resets them before reloading.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Members;
import com.fenvatro.content.adapter.MemberListAdapter;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.more.HX_Member_Information;
import com.fenvatro.tool.FenvatroActivity;

import java.util.ArrayList;

public class MemberListActivity extends FenvatroActivity{
    /**
     * Read from the Intent, and true when the extra is absent.
     */
    private boolean AdBottom;
    /**
     * Number of the last page fetched; loadMore steps it forward, and back again on a failed
     * fetch.
     */
    private int PageCount=1;
	private ArrayList<Members> arrayList = new ArrayList<Members>();
	private ListView listview;
	private MemberListAdapter adapter;
	private View lvFooter,layoutLoadMore;
	private ProgressBar pBarMore,pbarLoad;
	private TextView tvMore, tvLoadMsg;
	private Button btnBack,btnTopRight;
	private String loadArtErr,loadArtContentErr,loadArtIng;
	/**
	 * Cleared only when loadMore gets an empty page, after which the scroll listener removes the
	 * footer.
	 */
	private boolean hasMore=true;
	private MyApp myapp;
	/**
	 * A value of 0 or less means no city has been chosen; it is sent to the server as a string.
	 */
	private int cityid=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.art_list_activity);
		getintent();
		initView();
		// initView has already started the first-load thread. The strings set here are still ready
		// before its messages are handled, because handler runs them on the main thread only after
		// onCreate returns.
		initResData();
		
	}
	
	private void getintent() {
		AdBottom = this.getIntent().getBooleanExtra("AdBottom", true);
	}
	
	private void initView(){
		myapp=(MyApp)getApplication();
		
		((TextView) findViewById(R.id.top_title)).setText("企业会员");
		
		listview = (ListView) findViewById(R.id.art_list_lv);		
		pbarLoad = (ProgressBar) findViewById(R.id.loading);
		tvLoadMsg = (TextView) findViewById(R.id.loadError);
		
		btnBack = (Button) findViewById(R.id.button_back);
		btnBack.setVisibility(View.VISIBLE);
		Log.i("wj", "btnBack"+btnBack.getVisibility());
		// One listener class serves both top buttons, and it tells them apart by view id.
		btnBack.setOnClickListener(new btnRightOnClickListener());
		btnTopRight = (Button) findViewById(R.id.button_right);
		btnTopRight.setVisibility(View.VISIBLE);
		btnTopRight.setOnClickListener(new btnRightOnClickListener());
		cityid=myapp.getCityid();
		
		// The button shows the first two characters of the chosen city's name, or a fixed label
		// when no city is set.
		if (cityid>0) {
			btnTopRight.setText(DBManager.getCity(cityid).substring(0, 2));
		} else {
			btnTopRight.setText("城市");
		}
		
		lvFooter = this.getLayoutInflater().inflate(
				R.layout.art_lv_footer, null);
		layoutLoadMore = lvFooter.findViewById(R.id.layout_footer);
		pBarMore = (ProgressBar) lvFooter
				.findViewById(R.id.artlv_footer_progressbar);
		tvMore = (TextView) lvFooter
				.findViewById(R.id.artlv_footer_hint_textview);
		// The adapter starts over the empty initial list; message -2 later hands it the loaded
		// one.
		adapter=new MemberListAdapter(MemberListActivity.this, arrayList, listview);
		listview.addFooterView(lvFooter);
		listview.setAdapter(adapter);
		layoutLoadMore.setOnClickListener(new lvFooterListener());
		listview.setOnScrollListener(new lvScrollListener());
		listview.setOnItemClickListener(new lvOnitemClickListener());
		
		
		backAndAdToggle();
		
		new Thread(new MyRunnable()).start();
	}
	
	private void initResData(){
		loadArtErr=getResources().getString(R.string.art_load_err);
		loadArtContentErr=getResources().getString(R.string.art_loadmsg_no_content);
		loadArtIng=getResources().getString(R.string.art_loadmsg_loading);
	}

	private ArrayList getArrayList(int PageCount,String cityid) {
		
		String inetUrl=InternetURL.getMebersList(myapp.getServerUrl(),PageCount,12,"","",cityid,"TD",myapp.getAppId());
		Log.v("Terry","获取所有企业会员列表的接口--》"+inetUrl);
		String jsonSource=HttpURLConnectionGetUnit.httpget(inetUrl);
		Log.v("Terry","获取所有企业的结果："+jsonSource);
		// A failed request gives "error1" or "error2"; null tells it apart from an empty page.
		return jsonSource.startsWith("error") ? null : JsonPrise.MembersList_JsonPrise(jsonSource);
	}


	/**
	 * Both branches show the back button; only the value passed to doubleBackToggle follows
	 * AdBottom.
	 */
	private void backAndAdToggle() {
		if(!AdBottom){
			btnBack.setVisibility(View.VISIBLE);
			doubleBackToggle(false);
		}else {
			btnBack.setVisibility(View.VISIBLE);
			doubleBackToggle(true);
		}
	}


	/**
	 * Example with 30 members: pages hold 12, 12 and 6. Loading page 3 removes the footer, and an
	 * empty page also sets hasMore to false. A failed fetch takes PageCount back, so the next tap
	 * loads the same page. The rows are added on the main thread, through message 2.
	 */
	private void loadMore() {
		PageCount++;
		ArrayList array=getArrayList(PageCount,String.valueOf(cityid));
		if (array==null) {
			PageCount--;
		} else if (array.size()>0) {
			for (int i = 0; i < array.size(); i++) {
				Members organization=(Members) array.get(i);
				// One message per row, sent in page order, so rows reach the adapter one at a
				// time.
				handler.obtainMessage(2, organization).sendToTarget();
			}
			if (array.size()<12) {
				handler.sendEmptyMessage(1);
			}
		}else{
			hasMore=false;
			handler.sendEmptyMessage(1);
		}
		
	}
	 /**
	  * Codes -4, -2 and -3 cover the first load: loading, shown, and empty or failed. Codes -1 and
	  * 0 set the footer to loading or idle, 1 removes it, and 2 adds a loaded row.
	  */
	 private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					pBarMore.setVisibility(View.VISIBLE);
					tvMore.setVisibility(View.VISIBLE);
					tvMore.setText("加载中");
					break;
				case 0:
					pBarMore.setVisibility(View.GONE);
					tvMore.setVisibility(View.VISIBLE);
					tvMore.setText("加载更多");
					adapter.notifyDataSetChanged();
					break;
				case -2:
					listview.setVisibility(View.VISIBLE);
					pbarLoad.setVisibility(View.GONE);
					tvLoadMsg.setVisibility(View.GONE);
					// MyRunnable replaced arrayList with a new list, so the adapter is given that
					// list rather than the one it was built with.
					adapter.notifyDataSetChanged(arrayList);
					break;
				// An empty first page and a failed fetch both end here, with the footer removed
				// and the error text shown.
				case -3:
					listview.removeFooterView(lvFooter);
					listview.setVisibility(View.GONE);
					pbarLoad.setVisibility(View.GONE);
					tvLoadMsg.setVisibility(View.VISIBLE);
					tvLoadMsg.setText(loadArtErr);
					break;
				case -4:
					listview.setVisibility(View.GONE);
					pbarLoad.setVisibility(View.VISIBLE);
					tvLoadMsg.setVisibility(View.GONE);
					break;
				// Sent when a page holds fewer than 12 rows or is empty, either of which marks the
				// last page.
				case 1:
					listview.removeFooterView(lvFooter);
					break;
				case 2:
					adapter.addView((Members) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				}
			};
		};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// After CityList returns, the list reloads from page 1 with the city now stored in
			// MyApp. This happens for every resultCode. Removing before adding puts the footer back
			// without stacking a second one.
			PageCount=1;
			hasMore=true;
			listview.removeFooterView(lvFooter);
			listview.addFooterView(lvFooter);
			cityid=myapp.getCityid();
			if (cityid>0) {
				btnTopRight.setText(DBManager.getCity(cityid).substring(0, 2));
			} else {
				btnTopRight.setText("城市");
			}
			new Thread(new MyRunnable()).start();
			break;

		default:
			break;
		}
	}
	
	 // 返回和跳转到城市列表
	private class btnRightOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				MemberListActivity.this.finish();
				break;
			// Request code 1 is the code onActivityResult reloads on.
			case R.id.button_right:
				Intent i = new Intent(MemberListActivity.this, CityList.class);
				startActivityForResult(i, 1);
				break;

			default:
				break;
			}
		}

	}
	 
	 
	private class lvOnitemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			 Intent intent = new Intent(MemberListActivity.this, HX_Member_Information.class);
			 // position indexes arrayList, the list loaded by MyRunnable.
			 intent.putExtra("member_id", arrayList.get(position).getId());
			 startActivity(intent);
		}
		 
	}
	
    private class lvScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			
			// hasMore stays false until a city change resets it, so this removal runs again on
			// every scroll event.
			if (!hasMore) {// no more data
				listview.removeFooterView(lvFooter);
			}
			
		}

		@Override
		public void onScrollStateChanged(AbsListView views, int scrollState) {
			
		}

    }
	
    private class lvFooterListener implements View.OnClickListener {

		/**
		 * Each tap runs on a new thread. It sends -1 to show the footer as loading, loadMore then
		 * posts the rows, and 0 restores the footer text and redraws. If loadMore throws, 0 is not
		 * sent.
		 */
		public void onClick(View v) {
			Thread t=new Thread(new Runnable(){
				@Override
				public void run() {
					handler.sendEmptyMessage(-1);
					try {
						loadMore();
						handler.sendEmptyMessage(0);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
			
			t.start();
			

		}

	}
	
	private class MyRunnable implements Runnable{

		@Override
		public void run() {
			// handler was created on the main thread, so the messages sent below are handled there
			// and not on this thread's looper.
			Looper.prepare();
			handler.sendEmptyMessage(-4);
			// Uses the current PageCount and cityid, so it loads page 1 at start and after a city
			// change. Example: 7 members give -2 and then 1, so the footer is removed at once.
			// Zero members or a failed fetch give -3.
			arrayList=getArrayList(PageCount,String.valueOf(cityid));
			if (arrayList==null||arrayList.size()<=0) {
				handler.sendEmptyMessage(-3);
			} else {
				handler.sendEmptyMessage(-2);
				if (arrayList.size()<12) {
					handler.sendEmptyMessage(1);

				}
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
		
	}
	
}
