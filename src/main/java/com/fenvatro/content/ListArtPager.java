/*
 * Shows the member's saved favorite articles in a fragment list, with deletion from a long-press
 * menu. GetListThread downloads the favorites off the main thread, parses them into cti and posts
 * a status code to handler, which then shows the list or a failure text on the UI thread. A long
 * press records the row in position, shows the loading state and starts a DeleteThread; its
 * callback di removes that row from cti on success and posts a refresh. Tapping a row opens
 * ContentArt_Contents with the article's URL, title, click count and time.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.content.adapter.ListArt_Adapter;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;

import java.util.ArrayList;

public final class ListArtPager extends Fragment implements AdapterView.OnItemClickListener {
	private ListArt_Adapter mListAdapter;
	private ProgressBar pb;
	private TextView loadingError;
	private ListView lv;
	/**
	 * Shared by the worker thread, the handler, the delete callback and item clicks; stays null
	 * until the first successful parse.
	 */
	private ArrayList<ContentTitleInformation> cti = null;
	private MyApp myapp;
	/**
	 * Row chosen for deletion, saved here so the asynchronous callback di removes the same row
	 * later.
	 */
	private int position;

	public static ListArtPager newInstance() {
		return new ListArtPager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.art_list_activity, null);

		lv = (ListView) view.findViewById(R.id.art_list_lv);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lv.setLayoutParams(lp);
		lv.setId(89898);
		// Without this registration a long press would never reach onCreateContextMenu.
		this.registerForContextMenu(lv);
		lv.setOnItemClickListener(this);

		view.findViewById(R.id.art_topbar).setVisibility(View.GONE);

		pb = (ProgressBar) view.findViewById(R.id.loading);
		loadingError = (TextView) view.findViewById(R.id.loadError);
		// The worker thread reads the server URL and member id from myapp, so it must be set
		// before the thread starts below.
		myapp = (MyApp) getActivity().getApplicationContext();
		new GetListThread().start();
		return view;
	}

	private class GetListThread extends Thread {
		public GetListThread() {
		}

		@Override
		public void run() {
			String str = null;
			str = HttpURLConnectionGetUnit.httpget(InternetURL
					.Members2_GetFavorite(myapp.getServerUrl(), 2,
							myapp.getMemberid()));
			// Parsing happens only while cti is null, so a second run keeps the list already held.
			if (cti == null) {
				cti = JsonPrise.MembersList_JsonPrise_right(str,
						ContentTitleInformation.class);
			}
			// A null or empty result both end in the failure message (-1).
			if (cti != null && cti.size() > 0) {
				handler.sendEmptyMessage(1);
			} else
				handler.sendEmptyMessage(-1);
		}
	}

	// 加载
	private void Loading() {
		pb.setVisibility(View.VISIBLE);
		loadingError.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
	}

	// 加载成功
	private void loadingOk() {
		pb.setVisibility(View.GONE);
		loadingError.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
	}

	// 加载失败
	private void loadingFail() {
		pb.setVisibility(View.GONE);
		loadingError.setText("加载失败,没有数据或者网络异常");
		loadingError.setVisibility(View.VISIBLE);
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread.
	 * Codes: 0 loading, 1 first load, -1 failure, 2 refresh after a delete; case 2 relies on the
	 * adapter made in case 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Loading();
				break;
			case 1:
				loadingOk();
				// The adapter is built over cti itself, so removals from cti appear after
				// notifyDataSetChanged.
				mListAdapter = new ListArt_Adapter(getActivity(),
						R.layout.art_list_item, cti,
						new int[] { R.id.tv_artlist_item }, new int[] { 0 });
				lv.setAdapter(mListAdapter);
				break;
			case -1:
				loadingFail();
				break;
			case 2:
				loadingOk();
				mListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ContentArt_Contents.class);
		String url = InternetURL.getArticalContent(myapp.getServerUrl(),
				cti.get(position).getId());
		String title = cti.get(position).getTitle();
		intent.putExtra("click", cti.get(position).getClick());
		intent.putExtra("time", cti.get(position).getAddTime());
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("isArt", true);
		intent.putExtra("AdBottom", false);
		// 是否显示收藏键
		intent.putExtra("isShowCollect", false);
		startActivity(intent);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean isRight = false;
		// Group 2 matches the item added in onCreateContextMenu; other groups return false and are
		// left to other handlers.
		if (item.getGroupId() == 2) {
			AdapterView.AdapterContextMenuInfo menuInfo;
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			position = menuInfo.position;
			isRight = true;
			// Hides the list and shows progress while the delete runs.
			handler.sendEmptyMessage(0);
			DeleteThread deleteThread = new DeleteThread(getActivity(),
					2, cti.get(position).getFavId(), di);
			deleteThread.start();
		}

		return isRight;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Group 2, item id 2, order 2; only the group id is checked on selection.
		menu.add(2, 2, 2, "删除收藏 ");
	}

	private DeleteThread.DeleteInterface di = new DeleteThread.DeleteInterface() {

		@Override
		public void getResult(boolean results) {
			// Code 2 is posted even when deletion fails, so the progress bar is hidden and the
			// list shown again in both cases.
			if (results)
				cti.remove(position);
			handler.sendEmptyMessage(2);
		}

	};
}
