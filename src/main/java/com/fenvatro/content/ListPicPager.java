/*
 * Shows the current member's favorite picture sets as a list inside a fragment. getListThread
 * fetches and parses the favorites off the main thread, then posts 1 (data) or -1 (nothing) to
 * handler, which builds the adapter or shows the failure text. Tapping a row opens that picture
 * set. Long-pressing offers a delete: DeleteThread removes the favorite, and the callback drops
 * the row at the stored position and posts 2 to redraw. itf is the shared list read by the
 * adapter, the click handler and the delete callback.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.ImgTitleInformation;
import com.fenvatro.content.adapter.ListPicture_List_Adapter;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.HttpURLConnectionGetUnit;
import com.fenvatro.function.InternetURL;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.GotoUtility;

import java.util.ArrayList;

/**
 * 收藏的图集列表
 */
public class ListPicPager extends Fragment implements AdapterView.OnItemClickListener {	
	//列表
	private ListView lv;
	private ListPicture_List_Adapter myListAdapter = null;
	private MyApp myapp;
	private ProgressBar pb;
	private TextView loadingError;
	/**
	 * Filled once by the worker and then read by the adapter, item clicks and deletion; the worker
	 * parses only while it is still null.
	 */
	private ArrayList<ImgTitleInformation> itf = null;
	public static ListPicPager newInstence(){
		return new ListPicPager();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pic_list, null);
		lv = (ListView) view.findViewById(R.id.listview);
		lv.setId(89899);
		// Registering makes a long press on a row call onCreateContextMenu below.
		this.registerForContextMenu(lv);
		lv.setOnItemClickListener(this);
		view.findViewById(R.id.list_top).setVisibility(View.GONE);
		pb = (ProgressBar) view.findViewById(R.id.loading);
		loadingError = (TextView) view.findViewById(R.id.loadError);
		// MyApp supplies the server URL, member id and app id used by the worker and by
		// navigation.
		myapp=(MyApp)getActivity().getApplicationContext();
		// A load starts every time the view is created; its result arrives through handler, not as
		// a return value.
		new getListThread().start();
		return view;
	}
	
	private class getListThread extends Thread {
		@Override
		public void run() {
			// The looper is quit before Looper.loop(), so this thread ends once it has posted its
			// result.
			Looper.prepare();
			// Passes 3 as the favorite kind, the same value later given to DeleteThread and used
			// as the menu group.
			String result = HttpURLConnectionGetUnit.httpget(InternetURL
					.Members2_GetFavorite(myapp.getServerUrl(),3, myapp.getMemberid()));
			// When the view is recreated after an earlier load, the old list is kept and this
			// response is not parsed.
			if (itf == null) {
				itf = JsonPrise.MembersList_JsonPrise_right(result, ImgTitleInformation.class);
			}
			// A null or empty parse result goes to -1, which shows the failure text.
			if (itf != null && itf.size() > 0) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(-1);
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	/**
	 * Created on the main thread, so every case runs there: 0 shows the spinner, 1 builds the
	 * adapter, 2 redraws after a delete, -1 shows the failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			{
				switch (msg.what) {
				case 0: // 加载中
					Loading();
					break;
				case 1 : // 数据加载完成,创建列表适配器
					loadingOk();
					// View ids inside each row that the adapter fills with the title and price.
					int res_ID[] = { R.id.title, R.id.price };
					myListAdapter = new ListPicture_List_Adapter(ListPicPager.this.getActivity(),
							R.layout.pic_list_item, itf, R.id.tubiao,
							res_ID, lv) ;
					lv.setAdapter(myListAdapter);
					break;
				case 2:   //删除
					loadingOk();
					// Sent by the delete callback whether or not the removal succeeded, so the
					// spinner from case 0 always goes away.
					myListAdapter.notifyDataSetChanged();
					break;
				case -1:            
					loadingFail();
					break;

				default:
					break;
				}
			}
		}
	};

	private void Loading() {
		pb.setVisibility(View.VISIBLE);
		loadingError.setVisibility(View.GONE);
		lv.setVisibility(View.GONE);
	}

	private void loadingOk() {
		pb.setVisibility(View.GONE);
		loadingError.setVisibility(View.GONE);
		lv.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves the list's visibility as it was, so after a failed refresh the old rows can still
	 * show under the message.
	 */
	private void loadingFail() {
		pb.setVisibility(View.GONE);
		loadingError.setText("加载失败,没有数据或者网络异常");
		loadingError.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		gotoPictures(position);
	}
	/**
	 * Builds the navigation intent from the tapped item, then adds its time, price and id, and
	 * turns off the collect button.
	 */
	private void gotoPictures(int position){
		Intent intent = new Intent();
		intent=new GotoUtility(getActivity(), myapp.getAppId(),
				myapp.getServerUrl()).gotoPictures(itf.get(position).getId()+"", itf.get(position).getTitle(),false);
		intent.putExtra("time", itf.get(position).getAddTime());
		intent.putExtra("price", itf.get(position).getPrice());
		intent.putExtra("id", itf.get(position).getId());
		intent.putExtra("isShowCollect", false);
		startActivity(intent);
	}

	/**
	 * Row picked in the context menu; the delete callback reads it later, so a second delete
	 * started before the first returns replaces it.
	 */
	private int position;
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only group 3, the one added in onCreateContextMenu, is handled here; other items return
		// false and are left to other handlers.
		if(item.getGroupId()==3){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();  
            position = info.position;
            // Shows the spinner before the delete request starts.
            handler.sendEmptyMessage(0);
            new DeleteThread(getActivity(),3,itf.get(position).getFavId(),di).start();
            return true;
		}
		return false;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Group, item id and order are all 3; onContextItemSelected checks only the group.
		menu.add(3, 3, 3, "删除收藏 ");
	}
	/**
	 * On success removes the row at the stored position, then always posts 2 so the list is
	 * redrawn and the spinner hidden.
	 */
	private DeleteThread.DeleteInterface di=new DeleteThread.DeleteInterface() {
		
		@Override
		public void getResult(boolean result) {
			if(result)itf.remove(position);
			handler.sendEmptyMessage(2);
		}
	};
}
