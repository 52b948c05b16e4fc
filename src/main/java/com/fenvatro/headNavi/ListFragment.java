/*
 * Shows one group's server list as a paged, refreshable list: type 0 shows articles and type 1
 * shows pictures. onCreate reads the arguments that newInstance stores. onCreateView builds the
 * adapter for the type, hooks pull-to-refresh and load-more on the custom list view, and starts
 * fetching page 1. Each getListThread fetches a page in the background and posts two messages to
 * myHandler: message 0, then message 1 carrying its page and result. On page 1 handleMessage
 * replaces the shown list; on later pages it appends. getPageTotal sets mPageTotal, which decides
 * whether load-more may request another page.
 */
package com.fenvatro.headNavi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.bean.ImgTitleInformation;
import com.fenvatro.content.ContentArt_Contents;
import com.fenvatro.content.ContentPicture;
import com.fenvatro.content.adapter.ListArt_Adapter;
import com.fenvatro.content.adapter.ListPicture_List_Adapter;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.GetList;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.Tool;
import com.fenvatro.widgetInit.MyListView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;

public class ListFragment extends Fragment {
	private int mId;
	private String mAppId;
	private String mServerUrl;
	private String title;
	private Context mContext;
	private MyListView lv;
	private TextView tvLoading;
	private ListArt_Adapter adapter;
	/**
	 * mArrayList is the list the article adapter displays; mArrayListItem holds only the latest
	 * page received, which isNullArr tests before it is merged in.
	 */
	ArrayList<ContentTitleInformation> mArrayList = new ArrayList<ContentTitleInformation>();
	ArrayList<ContentTitleInformation> mArrayListItem = new ArrayList<ContentTitleInformation>();
	int position = -1;
	/**
	 * Last page requested: load-more raises it, pull-to-refresh resets it to 1, and an empty later
	 * page lowers it again.
	 */
	int mPageIndex = 1;
	/**
	 * Written by getPageTotal on a fetch thread and read by onLoadMore on the UI thread.
	 */
	int mPageTotal = 1;
	int pageSize = 10;
	private boolean isFirst = true;
	private ListPicture_List_Adapter picAdapter;
	/**
	 * Read from the arguments: 0 selects the article adapter, fetch and detail screen, and
	 * anything else selects the picture ones.
	 */
	private int type = 0;
	private int num;
	private ArrayList<ImgTitleInformation> picArrlist = new ArrayList<ImgTitleInformation>();
	private ArrayList<ImgTitleInformation> picArrListItem = new ArrayList<ImgTitleInformation>();

	/**
	 * groupId must be decimal integer text, for example "12" gives id 12, or Integer.parseInt
	 * throws NumberFormatException.
	 */
	static ListFragment newInstance(int typeFg, String url, String groupId,
			String mTitle) {
		ListFragment myFragment = new ListFragment();
		Bundle args = new Bundle();
		args.putInt("id", Integer.parseInt(groupId));
		args.putString("url", url);
		args.putString("title", mTitle);
		args.putInt("type", typeFg);
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mId = args.getInt("id");
		mServerUrl = args.getString("url");
		title = args.getString("title");

		mContext = getActivity().getApplicationContext();
		mAppId = mContext.getResources().getString(R.string.AppId);
		position = args.getInt("position");
		type = args.getInt("type");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_main_lv, null);
		lv = (MyListView) v.findViewById(R.id.lv_fragment);
		tvLoading = (TextView) v.findViewById(R.id.tv_load);
		// Reset on each new view so a recreated view shows the loading text again until its first
		// result arrives, and that result, page 1, replaces the list kept from the old view.
		isFirst = true;
		mPageIndex = 1;
		if (type == 0) {
			adapter = new ListArt_Adapter(mContext, R.layout.art_list_item,
					mArrayList, new int[] { R.id.tv_artlist_item }, new int[] {
							0 });
			lv.setAdapter(adapter);
		} else {

			int[] arrayTV = { R.id.title, R.id.price };
			picAdapter = new ListPicture_List_Adapter(mContext,
					R.layout.pic_list_item, picArrlist, R.id.tubiao, arrayTV, lv);
			lv.setAdapter(picAdapter);
		}

		lv.setonRefreshListener(new onRefresh());

		lv.setOnLoadMoreListener(new onLoadMore());// 加载更多的设置
		lv.dismissLoadMore();
		lv.setOnItemClickListener(lvClick);
		// The first fetch asks for page 1 with pageSize (10) items, matching the mPageIndex reset
		// above.
		new getListThread(1, pageSize).start();
		return v;
	}

	/**
	 * This handler is created with the fragment, so handleMessage runs on that thread's looper.
	 * What 0 means a fetch started, and what 1 brings its result list (obj) and page index (arg1).
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (isFirst) {// 第一次从网络获取数据的时候显示数据加载中
					tvLoading.setText("数据加载中...");
					tvLoading.setVisibility(View.VISIBLE);
				}

				break;
			case 1:
				// A load-more result that a pull-to-refresh overtook (it set the index back to 1)
				// is dropped.
				if (msg.arg1 != mPageIndex) {
					lv.onLoadMoreComplete();
					break;
				}
				if (type == 0) {
					mArrayListItem = (ArrayList<ContentTitleInformation>) msg.obj;
				} else {
					picArrListItem = (ArrayList<ImgTitleInformation>) msg.obj;
				}
				tvLoading.setVisibility(View.GONE);
				// A non-empty page 1 clears the shown list before appending, so a refresh replaces
				// the rows instead of duplicating them.
				if (!isNullArr()) {
					if (mPageIndex == 1) {

						if (type == 0) {
							mArrayList.clear();
						} else {
							picArrlist.clear();
						}
						lv.onRefreshComplete();

					} else {
						if (isNullArr()) {
							lv.dismissLoadMore();
							Toast.makeText(mContext, "没有数据", 1000).show();
							mPageIndex--;
						} else {
							lv.onLoadMoreComplete();
						}

					}

					if (type == 0) {
						mArrayList.addAll(mArrayListItem);
						adapter.notifyDataSetChanged();
					} else {
						picArrlist.addAll(picArrListItem);
						picAdapter.notifyDataSetChanged();
					}

				} else {
					// With an empty result, the first load on page 1 shows the no-data text. On a
					// later page the index steps back so the next load-more asks for the same page
					// again: an empty page 3 sets mPageIndex back to 2.
					if (mPageIndex == 1) {

						if (isFirst) {
							tvLoading.setVisibility(View.VISIBLE);
							tvLoading.setText("没有数据");
						} else {
							lv.onRefreshComplete();
						}

					} else {
						mPageIndex--;
					}
					lv.dismissLoadMore();
				}
				// After any delivered result, later message 0s no longer show the loading text.
				isFirst = false;
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener lvClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Builds the detail screen's URL from the server URL and the clicked item's id, and
			// passes the fields that screen reads as extras.
			if (type == 0) {// 文字

				Intent intent = new Intent(mContext, ContentArt_Contents.class);
				ContentTitleInformation data = (ContentTitleInformation) parent
						.getItemAtPosition(position);
				String url = InternetURL.getArticalContent(mServerUrl, data
						.getId());
				String title = data.getTitle();
				intent.putExtra("click", data.getClick());
				intent.putExtra("time", data.getAddTime());
				intent.putExtra("title", title);
				intent.putExtra("url", url);
				intent.putExtra("isArt", true);
				intent.putExtra("AdBottom", false);
				startActivity(intent);
			} else {
				ImgTitleInformation data = (ImgTitleInformation) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(mContext, ContentPicture.class);
				intent.putExtra("url", InternetURL.getPicturesContent(
						mServerUrl, data.getId()));
				intent.putExtra("title", data.getTitle());
				intent.putExtra("id", data.getId());
				intent.putExtra("AdBottom", false);
				startActivity(intent);

			}
		}
	};

	/**
	 * Fetches one page on its own thread. Type 1 goes through GetList. Otherwise the article list
	 * URL is fetched with an HTTP GET and the response is parsed by JsonPrise.
	 */
	private class getListThread extends Thread {
		int pageIndex;
		int pageNum;

		public getListThread(int pageIndex, int pageNum) {
			this.pageIndex = pageIndex;
			this.pageNum = pageNum;
		}

		@Override
		public void run() {
			myHandler.sendEmptyMessage(0);
			// Each fetch keeps its own result list and sends it with its page index in message 1,
			// so a pull-to-refresh during a load-more neither empties nor swaps the other's result.
			ArrayList<ContentTitleInformation> arrayListItem = new ArrayList<ContentTitleInformation>();
			ArrayList<ImgTitleInformation> picListItem = new ArrayList<ImgTitleInformation>();
			if (type == 1) {
				picListItem = GetList.GetPictureList(mServerUrl, pageIndex,
						pageNum, mId, "TD", mAppId);
			} else {
				arrayListItem = JsonPrise.CTIPrise(HttpURLConnectionGetUnit
						.httpget(InternetURL.GetArticalListURL(mServerUrl,
								pageIndex, pageNum, mId, "TD", mAppId)));
			}

			// The page total is refreshed before message 1 is sent, so onLoadMore sees it once
			// this page is shown.
			getPageTotal();
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = pageIndex;
			msg.obj = type == 1 ? picListItem : arrayListItem;
			myHandler.sendMessage(msg);
		}

	}

	/**
	 * Asks the server how many pages of pageSize items the group has. If the request throws, the
	 * total cached by DBManager for mId is used instead.
	 */
	private void getPageTotal() {
		try {
			if (type == 0) {
				mPageTotal = GetList.GetArticalLictPages(mServerUrl, mId,
						mAppId, pageSize);
			} else {
				mPageTotal = GetList.GetPictureListPages(mServerUrl, mId,
						mAppId, pageSize);
			}
			Log.i("listPageToal", "total=" + mPageTotal);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed fetch keeps the cached total, so the cache is not overwritten below.
			mPageTotal = DBManager.getTatalCount(mId);
		} finally {
			// Online: cache the page total; offline: use the cached one
			if (Tool.isNetworkAvailable(mContext))
				DBManager.insertTatalCount(mId, mPageTotal);
			else
				mPageTotal = DBManager.getTatalCount(mId);
		}
	}

	/**
	 * Null and empty both count as no data, checked on the list that matches the current type.
	 */
	private boolean isNullArr() {
		boolean b = false;
		if (type == 0) {
			if (mArrayListItem == null || mArrayListItem.size() == 0) {
				b = true;
			}

		} else {
			if (picArrListItem == null || picArrListItem.size() == 0) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * Starts a fetch only while pages remain: with mPageTotal 3 and mPageIndex 3 it hides
	 * load-more and shows the all-loaded toast. The index is raised before the thread starts, so
	 * the result's arg1 equals mPageIndex and passes the handler's check.
	 */
	private class onLoadMore implements com.fenvatro.widgetInit.MyListView.OnLoadMoreListener {
		@Override
		public void onLoadMoreListener() {
			Log.i("listPageToal", "total=" + mPageTotal + " page=" + mPageIndex);
			if (mPageIndex < mPageTotal) {
				lv.onLoadMoreBegin();
				mPageIndex++;
				new getListThread(mPageIndex, pageSize).start();
			} else {
				lv.dismissLoadMore();
				Toast.makeText(mContext, "全部加载完成", 1000).show();
			}
		}
	}

	private class onRefresh implements com.fenvatro.widgetInit.MyListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Resetting before the fetch makes any load-more result still in flight fail the arg1
			// check and be dropped.
			mPageIndex = 1;
			new getListThread(1, pageSize).start();
		}
	}

}
