/*
 * Adapter that shows each Contents title from an ArrayList owned by the caller. It reuses recycled
 * row views and only resets the title text.
 */
package com.fenvatro.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.Contents;
import com.fenvatro.e13111310462240.R;

import java.util.ArrayList;

/**
 * 内容列表适配器：每行显示Contents的标题（布局con_list_item）。
 * 使用传入的集合本身，addView追加的条目调用方也能按位置取到
 */
public class ListContents_Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied. Changes made through addView or by the caller show up after
	 * the next notifyDataSetChanged.
	 */
	private ArrayList<Contents> arrayList;

	public ListContents_Adapter(Context context, ArrayList<Contents> arrayList) {
		mInflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when items are inserted anywhere but the
		// end.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is given; otherwise the old row is reused and
			// just gets new text.
			convertView = mInflater.inflate(R.layout.con_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_conlist_item))
				.setText(arrayList.get(position).getTitle());
		return convertView;
	}

	/** 追加一条，调用notifyDataSetChanged后显示 */
	public void addView(Contents contents) {
		arrayList.add(contents);
	}
}
