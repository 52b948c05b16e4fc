/*
 * Shows channels as plain text rows, reusing or inflating each row from the given layout. Every
 * non-zero id in the text view array receives the channel's title, and the row background is reset
 * to the list item drawable on each bind.
 */
package com.fenvatro.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.bean.Channel;
import com.fenvatro.e13111310462240.R;

import java.util.ArrayList;

/**
 * 标题列表适配器
 */
public class List_Title_Adapter extends BaseAdapter {

	// Inflates layout xml file into the list views
	private LayoutInflater mInflater;
	private ArrayList<Channel> arrayList;
	private int layoutID;
	private int[] textViewsID;
	private TextView[] textViews;

	// 无图片
	public List_Title_Adapter(Context context, int layoutID,
			ArrayList<Channel> arrayList, int textViewsResourceId[]) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutID = layoutID;
		this.arrayList = arrayList;
		textViewsID = textViewsResourceId;
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(layoutID, null);
		}
		if (textViewsID != null) {
			// Recreated per call; each listed view gets the same title whatever its id, and zero
			// ids are skipped.
			textViews = new TextView[textViewsID.length];
		}
		for (int i = 0; i < textViews.length; i++) {
			if (textViewsID[i] != 0) {
				textViews[i] = (TextView) convertView
						.findViewById(textViewsID[i]);
				textViews[i].setText(arrayList.get(position).getTitle()
						.toString());

			}
		}
		// Set on every bind, so recycled rows get the same background as newly inflated ones.
		convertView.setBackgroundResource(R.drawable.listitem);
		return convertView;
	}
}
