/*
 * List adapter over a String array of city names. Each row inflates city_item only when no
 * recycled view is given, then just resets the text.
 */
package com.fenvatro.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatro.e13111310462240.R;

/**
 * 城市列表适配器：每行显示一个城市名（布局city_item）
 */
public class CityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] cities;

	public CityAdapter(Context context, String[] cities) {
		mInflater = LayoutInflater.from(context);
		this.cities = cities;
	}

	/** 换成新的城市名数组并刷新列表 */
	public void notifyDataSetChanged(String[] cities) {
		// Only the reference is swapped; the adapter shows whatever array it was last given.
		this.cities = cities;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The array must be non-null; an empty array gives an empty list.
		return cities.length;
	}

	@Override
	public Object getItem(int position) {
		return cities[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the array is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.city_item, null);
		}
		((TextView) convertView.findViewById(R.id.city)).setText(cities[position]);
		return convertView;
	}
}
