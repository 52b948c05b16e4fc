/*
 * Feeds a settings list where each item is an int pair: element 0 is a drawable resource for the
 * icon background, and element 1 is a string resource for the label. Rows are inflated from the
 * layout id given to the constructor. Each row gets a top, center or bottom background depending
 * on its place in the list.
 */
package com.fenvatro.more.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.e13111310462240.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

/**
 *	设置列表的适配器
 */
public class MoreAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<int[]> list = new ArrayList<int[]>();
	private int xml;
	
//	构造函数
	public MoreAdapter (Context context,ArrayList<int[]> list,int xml){
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.xml = xml ;
	}
	
//	构造函数
	public MoreAdapter (Context context,LinkedHashMap<Integer, ArrayList<int[]>>  list,int xml){
		mInflater = LayoutInflater.from(context);
		this.xml = xml ;
		 Iterator<Entry<Integer, ArrayList<int[]>>>  iter = list.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<Integer, ArrayList<int[]>> entry = iter.next();
				Log.i("适配器中的hashmap为：：", entry.getKey()+"     "+entry.getValue());
				this.list.addAll(entry.getValue());
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
//	根据布局xml文件加载图标和文字说明
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh view on every call; convertView is never reused.
		View v = mInflater.inflate(xml , null);
		ImageView icon=(ImageView)v.findViewById(R.id.list_icon);
		TextView text=(TextView)v.findViewById(R.id.more_list_text);
		
		icon.setBackgroundResource(list.get(position)[0]);
		text.setText(list.get(position)[1]);
		// The first row gets the top background, the last row the bottom, and all others center.
		// For example, 3 items give top, center, bottom, and a single item gets only top.
		if(position == 0){
			v.setBackgroundResource(R.drawable.more_list_item_top_bg_item);
		}else if(position == list.size()-1){
			v.setBackgroundResource(R.drawable.more_list_item_bottom_bg_item);
		}else{
			v.setBackgroundResource(R.drawable.more_list_item_center_bg_item);
		}
		
		return v;
	}

	
}
