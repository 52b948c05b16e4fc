/*
 * Fragment version of the child-channel list, built for one Channel passed through newInstance.
 * onCreateView binds the views, derives the list URL from the channel in initDate, and starts
 * refreshThread. That thread calls getData and posts status codes to loadHandler on the main
 * thread. getData and onItemClick follow the same rules as ListTitle: network first, the database
 * cache keyed by parent id as the fallback, and navigation chosen by each channel's child flag and
 * kind.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.Channel;
import com.fenvatro.content.adapter.List_Title_Adapter;
import com.fenvatro.db.DBManager;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.GotoUtility;

import java.util.ArrayList;

public final class ListTitlePager extends Fragment implements
		AdapterView.OnItemClickListener {
	private String url; // 列表链接
	private int XML_NUM;
	private Boolean AdBottom;

	private Channel channel;

	/**
	 * null means nothing has been loaded yet, and refreshThread uses that to decide whether to
	 * fetch. Once it is set, the same list is reused whenever the view is rebuilt for this
	 * fragment instance.
	 */
	private ArrayList<Channel> channelList = null;

	private List_Title_Adapter adapter;

	private ListView listview;
	private ProgressBar loading;
	private TextView loadError;
	private MyApp myApp;
	private int flag = 0;

	/**
	 * Bound to the main thread when the fragment is constructed. Code 1 shows the progress bar,
	 * code 2 shows the list or falls through to code 0 when the list is empty, and code 0 shows
	 * the error text.
	 */
	private Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				listview.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				loadError.setVisibility(View.GONE);
				break;
			case 2:
				if (channelList != null && channelList.size() != 0) {
					// getActivity() supplies the adapter's context, so this message must be
					// handled while the fragment is attached.
					adapter = new List_Title_Adapter(getActivity(), XML_NUM,
							channelList, new int[] { R.id.tv_artlist_item });
					listview.setAdapter(adapter);
					listview.setVisibility(View.VISIBLE);
					loading.setVisibility(View.GONE);
					loadError.setVisibility(View.GONE);
				} else
					loadHandler.sendEmptyMessage(0);
				break;
			case 0:
				listview.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				loadError.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * The channel goes into the fragment's arguments, which the system keeps when it recreates the
	 * fragment; initDate reads it from there.
	 */
	public static ListTitlePager newInstance(Channel channel) {
		ListTitlePager listPager = new ListTitlePager();
		Bundle args = new Bundle();
		args.putParcelable("channel", channel);
		listPager.setArguments(args);
		return listPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against
		// container.
		View v = inflater.inflate(R.layout.list_title_pager, null);
		listview = (ListView) v.findViewById(R.id.listview);
		loading = (ProgressBar) v.findViewById(R.id.loading);
		loadError = (TextView) v.findViewById(R.id.loadError);
		myApp = (MyApp) getActivity().getApplication();

		// Must run before refreshThread starts, because getData reads url and url is set only
		// here.
		initDate();

		new refreshThread().start();
		listview.setOnItemClickListener(this);

		loadError.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new refreshThread().start();

			}
		});
		return v;
	}

	private void initDate() {
		// Relies on the fragment having been created through newInstance. Without arguments,
		// getArguments() returns null here.
		channel = getArguments().getParcelable("channel");
		url = InternetURL.GetListUrl(MyApp.getInstance().getServerUrl(),
				channel.getKindId(), channel.getId(), false, MyApp
						.getInstance().getAppId());
		// The item layout is fixed here, whereas ListTitle reads it from an intent extra.
		XML_NUM = R.layout.art_list_item;
	}

	/**
	 * Caches a non-empty network result under its first item's parent id. When the result is empty
	 * or the request fails, the parent id is taken from url's second '&' segment after its first
	 * four characters, and the list is read from DBManager.
	 */
	public ArrayList<Channel> getData() {
		ArrayList<Channel> data = new ArrayList<Channel>();
		try {
			data = JsonPrise.ChannelPrise(HttpURLConnectionGetUnit
					.httpget(url));

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (data != null && data.size() != 0) {
				DBManager.insertChannel(data, data.get(0).getParentId());
			} else {
				// 网络数据为空时，按url第二个参数中的parentId读取本地缓存
				String[] u = url.split("&");
				Log.i("分割的url", u[1]);
				String p = u[1].substring(4);
				Log.i("parentId", p);
				data = DBManager.getChannel(Integer.parseInt(p));
			}
		}
		return data;
	}

	private class refreshThread extends Thread {
		public void run() {
			Looper.prepare();
			try {
				loadHandler.sendEmptyMessage(1);
				// Only a null list triggers a fetch. A later refresh, including a tap on the error
				// text after an empty list, shows the list already held. After an exception, the
				// list stays null, so a retry fetches again.
				if (channelList == null)
					channelList = getData();
				loadHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				loadHandler.sendEmptyMessage(0);
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		Intent intentItemClick = new Intent();
		GotoUtility gotoUtility = new GotoUtility(getActivity(),
				myApp.getAppId(), myApp.getServerUrl());
		// 下一级没有子级时直接跳转至内容列表
		if (0 == channelList.get(position).getIsChild()) {
			// 直接跳转的类型为 软指，文章，图片，不识别其它类型
			switch (channelList.get(position).getKindId()) {
			// Kinds 0 and 3 both open an article list and differ only in the last argument. Any
			// other kind returns without navigating.
			case 0:
				intentItemClick = gotoUtility.gotoArticalList(channelList
						.get(position).getTitle(), channelList.get(position)
						.getId(), false, true);
				break;
			case 1:
				intentItemClick = gotoUtility.gotoPictureList(
						InternetURL.GetPictureListURL(myApp.getServerUrl(), 1,
								channelList.get(position).getId(),
								myApp.getAppId()),
						channelList.get(position).getTitle(), channelList
								.get(position).getId(), false);
				break;
			case 3:
				intentItemClick = gotoUtility.gotoArticalList(channelList
						.get(position).getTitle(), channelList.get(position)
						.getId(), false, false);
				break;
			default:
				// Other kinds open nothing.
				return;
			}
			startActivity(intentItemClick);
		} else {
			// A channel with children opens a nested title list built from its kind and id.
			intentItemClick = gotoUtility.gotoTitleList(InternetURL.GetListUrl(
					myApp.getServerUrl(), channelList.get(position).getKindId(),
					channelList.get(position).getId(), false, myApp.getAppId()),
					channelList.get(position).getTitle(), false);
			startActivity(intentItemClick);
		}
	}

}
