/*
 * Runs a paged search from the url, title and AdBottom extras of its Intent and lists the results.
 * onCreate reads the extras, builds the views and starts a background thread that fetches page 1.
 * That thread and the load-more thread only fetch data and post numbered messages, and myHandler
 * applies each message on the main thread. mArrayList is the shared result list: the first load
 * replaces it, load-more appends to it through message -5, and item taps index into it to open an
 * article, picture or contents screen. mPageCount holds the number of the last page fetched.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Search;
import com.fenvatro.content.adapter.Search_List_Adapter;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.FenvatroActivity;

import java.util.ArrayList;

public class List_Search extends FenvatroActivity{
	private String mAppId;

	private Button btnBack,btnTopRight;
	private TextView tvTitle;

	private ListView lvArt;
	private ArrayList mArrayList;

	private View lvFooter;
	private View layoutLoadMore;
	private ProgressBar pBarMore;
	private TextView tvMore;

	private ProgressBar pbarLoad;
	private TextView tvLoadMsg;
	private String loadArtErr,loadArtContentErr,loadArtIng;
	private String mTitle,mServerUrl;
	private int mId,mPageCount=1,mPageTotal;
	private boolean AdBottom;
	private ListAdapter mListAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.art_list_activity);

		mAppId=this.getResources().getString(R.string.AppId);

		// The extras are read before initView, which puts mTitle in the title bar and checks
		// AdBottom.
		getIntentInfo();

		initView();

		initResData();

		// Messages this thread posts are handled only after onCreate returns, so the listeners set
		// by initListener below are in place before any result is shown.
		new Thread(new myRunnbale()).start();	

		initListener();


	}


	/**
	 * With AdBottom false, an ad is placed in the art_list_ad layout and the back button is shown;
	 * with it true, the back button is hidden. The flag itself is what gets passed to
	 * doubleBackToggle. This needs btnBack, so it runs at the end of initView.
	 */
	private void backAndAdToggle()
	{
		if(!AdBottom){
			LinearLayout adLayout=(LinearLayout) findViewById(R.id.art_list_ad);
			addAdView(this, adLayout, getResources().getColor(R.color.adcolor));
			btnBack.setVisibility(View.VISIBLE);
			doubleBackToggle(false);
		}else {
			btnBack.setVisibility(View.INVISIBLE);
			doubleBackToggle(true);
		}
	}

	private void getIntentInfo(){
		Intent mIntent = getIntent();
		mServerUrl = mIntent.getStringExtra("url");
		AdBottom=mIntent.getBooleanExtra("AdBottom", false);
		mTitle = mIntent.getStringExtra("title");
		
	}

	private void initView(){
		lvArt = (ListView) findViewById(R.id.art_list_lv);
		tvTitle = (TextView) findViewById(R.id.top_title);
		btnBack = (Button) findViewById(R.id.button_back);
		btnTopRight = (Button) findViewById(R.id.button_right);
		pbarLoad = (ProgressBar) findViewById(R.id.loading);
		tvLoadMsg= (TextView) findViewById(R.id.loadError);

		// The footer is built here but attached to the list only in initListData, and only when
		// there is more than one page.
		lvFooter = this.getLayoutInflater().inflate(
				R.layout.art_lv_footer, null);
		layoutLoadMore = lvFooter.findViewById(R.id.layout_footer);
		pBarMore = (ProgressBar) lvFooter
				.findViewById(R.id.artlv_footer_progressbar);
		tvMore = (TextView) lvFooter
				.findViewById(R.id.artlv_footer_hint_textview);
		
		tvTitle.setText(mTitle);
		btnTopRight.setVisibility(View.INVISIBLE);
		backAndAdToggle();
	}

	private void initResData(){
		loadArtErr=getResources().getString(R.string.art_load_err);
		loadArtContentErr=getResources().getString(R.string.art_loadmsg_no_content);
		loadArtIng=getResources().getString(R.string.art_loadmsg_loading);
	}

	private void initListener(){
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List_Search.this.finish();

			}
		});
		lvArt.setOnItemClickListener(new lvArtItemListener());
		layoutLoadMore.setOnClickListener(new lvFooterListener());

	}
	private void getPageTotal(){
	}
	/**
	 * Page 1 leaves the url unchanged, while page 3 turns "?page=1&" into "?page=3&". A missing
	 * url extra makes mServerUrl null, and the exception from replace lands in the calling
	 * thread's catch.
	 */
	private ArrayList getListData(int Page){
		// mServerUrl asks for page 1 (InternetURL.getSearchUrl); other pages replace that number
		return JsonPrise.Search_JsonPrise(HttpURLConnectionGetUnit.httpget(mServerUrl.replace("?page=1&", "?page=" + Page + "&")));
	}
	/**
	 * Runs on the footer thread. The page number goes up before the fetch, so a tap after page 2
	 * asks for page 3. A null list throws at size(), and the footer thread turns that into message
	 * -4.
	 */
	private void loadMore(){
		int pagesize;
		mPageCount++;
		ArrayList list = getListData(mPageCount);
		pagesize=list.size();
		// the rows are added on the main thread, before message -3 redraws the list
		myHandler.obtainMessage(-5, list).sendToTarget();
		
	}
	/**
	 * Runs from message 2 on the main thread. The footer, and the scroll listener that removes it,
	 * are added only when mPageTotal is above 1; with 0 or 1 the list has no load-more row. Each
	 * call builds a new adapter over the current mArrayList.
	 */
	private void initListData(){
		if(mPageTotal==0 || mPageTotal==1){

		}else {
			lvArt.addFooterView(lvFooter);
			lvArt.setOnScrollListener(new lvScrollListener());
		}
		mListAdapter = new Search_List_Adapter(List_Search.this, mArrayList,
				0);
		lvArt.setAdapter(mListAdapter);

	}
	
	 /**
	  * Codes -5 to -2 drive the load-more footer (-5 adds a loaded page). Codes -1 to 2 drive the
	  * first load: -1 error, 0 no results, 1 loading, 2 data ready.
	  */
	 private Handler myHandler = new Handler(){
	    	public void handleMessage(Message msg) {
	    		switch (msg.what) {
				case -5:
					mArrayList.addAll((ArrayList) msg.obj);
					break;
				case -4:
					tvMore.setText(getResources().getString(R.string.art_load_err));
					break;
				case -3:
					tvMore.setText(getResources().getString(R.string.fenvatro_loadContent_more));
					pBarMore.setVisibility(View.GONE);
					((Search_List_Adapter) mListAdapter).notifyDataSetChanged();
					break;
				case -2:
					tvMore.setText(getResources().getString(R.string.art_loadmsg_loading));
					pBarMore.setVisibility(View.VISIBLE);
					break;
				case -1:
					pbarLoad.setVisibility(View.GONE);
					tvLoadMsg.setText(loadArtErr);// return art error info
					tvLoadMsg.setVisibility(View.VISIBLE);
					tvLoadMsg.setOnClickListener(new updateDataListener());
					break;
				// An empty result shows the same error text and tap-to-retry as code -1.
				case 0:
					pbarLoad.setVisibility(View.GONE);
					tvLoadMsg.setText(loadArtErr);
					// return art error info
					tvLoadMsg.setVisibility(View.VISIBLE);
					tvLoadMsg.setOnClickListener(new updateDataListener());
					break;
				case 1:
					Log.i("titou", "this loading");
					pbarLoad.setVisibility(View.VISIBLE);
					tvLoadMsg.setText(loadArtIng);
					tvLoadMsg.setVisibility(View.GONE);
					tvLoadMsg.setOnClickListener(null);
					break;
				// Sent only when page 1 returned at least one row, so the adapter is built over a
				// non-empty list.
				case 2:
					pbarLoad.setVisibility(View.GONE);
					tvLoadMsg.setVisibility(View.GONE);
					initListData();
					break;
				}
	    	};
	    };
	 	
	    /**
	     * Retries after a failed or empty first load by rerunning the whole page-1 fetch, which
	     * replaces mArrayList.
	     */
	    private class updateDataListener implements View.OnClickListener {

			public void onClick(View arg0) {
				new Thread(new myRunnbale()).start();
			}

		}
	    
		private class myRunnbale implements Runnable {

			@Override
			public void run() {
				// Each run creates a fresh Message, and exactly one of codes 0, 2 or -1 is sent
				// with it.
				Message msg = new Message();
				myHandler.sendEmptyMessage(1); //loading...
				try {
					mArrayList = getListData(1);
					getPageTotal();
					if (mArrayList == null
							|| mArrayList.size() == 0) {
						msg.what = 0;
						myHandler.sendMessage(msg);
					
					} else {
						msg.what = 2;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					msg.what = -1;
					myHandler.sendMessage(msg);
				}
			}
		 }
		
		 
	    /**
	     * Each tap starts its own thread. It sends -2 to show the footer progress, then -3 once a
	     * page has been added, or -4 if fetching or parsing throws.
	     */
	    private class lvFooterListener implements View.OnClickListener {

			public void onClick(View v) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						myHandler.sendEmptyMessage(-2);
						try {
							loadMore();
							myHandler.sendEmptyMessage(-3);
						} catch (Exception e) {
							myHandler.sendEmptyMessage(-4); //load error
						}
					}
				}).start();

			}

		}

	    /**
	     * onScroll fires often, and each call checks whether the last page is reached before
	     * detaching the footer. Example with mPageTotal 3: two footer taps bring mPageCount to 3,
	     * and the next scroll removes the footer.
	     */
	    private class lvScrollListener implements AbsListView.OnScrollListener {

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				
				if (mPageCount == mPageTotal || mPageTotal==1 || mPageTotal==0) {// no more data
					Log.i("titou", "remove1");
					lvArt.removeFooterView(lvFooter);
					Log.i("titou", "remove2");
				}

			}

			@Override
			public void onScrollStateChanged(AbsListView views, int scrollState) {
			}

		}
	    
	    /**
	     * position indexes mArrayList directly. A kindId of 0 opens an article, and 1 opens a
	     * picture set with its numeric id. Any other value opens ContentArt_Contents with isArt
	     * false and no time extra. The id string goes through Integer.parseInt, so a non-numeric
	     * id throws NumberFormatException here.
	     */
	    private class lvArtItemListener implements AdapterView.OnItemClickListener {
		 @Override
		 public void onItemClick(AdapterView<?> parent, View view,
		 	int position, long id) {

		    Intent i = new Intent();
		    Search searchList = (Search) mArrayList.get(position);
		    if (searchList.getKindId()==0) 
		    {							
		    	i.setClass(List_Search.this.getApplication(),ContentArt_Contents.class);
		    	i.putExtra("url", InternetURL.getArticalContent(MyApp.getInstance().getServerUrl(), Integer.parseInt(searchList.getId())));
		    	i.putExtra("title", searchList.getTitle());
		    	i.putExtra("isArt", true);
		    	i.putExtra("time", searchList.getAddTime());
			}
		    else if (searchList.getKindId() ==1) {
		    	i.setClass(List_Search.this.getApplication(),ContentPicture.class);
		    	i.putExtra("url", InternetURL.getPicturesContent(MyApp.getInstance().getServerUrl(), Integer.parseInt(searchList.getId())));
		    	i.putExtra("title", searchList.getTitle());
		    	i.putExtra("id",Integer.valueOf( searchList.getId()));
		    	i.putExtra("time", searchList.getAddTime());
		    	
			}
		    else {
		    	i.setClass(List_Search.this.getApplication(),ContentArt_Contents.class);
		    	i.putExtra("url", InternetURL.getContentsUrl(MyApp.getInstance().getServerUrl(), Integer.parseInt(searchList.getId())));
		    	i.putExtra("title", searchList.getTitle());
		    	i.putExtra("isArt", false);
			}
		    // Every target screen gets AdBottom false, whatever this screen was given.
		    i.putExtra("AdBottom", false);
		    startActivity(i);

		   } 

		 } 
}
