/*
 * Fills a ListView with Menus rows from btn_layout, each with an icon, a title and a content line.
 * Rows are reused through a ViewHolder kept in the view tag. An icon is loaded asynchronously only
 * when the item's URL differs from the bare site root. A callback later sets the downloaded
 * drawable on whichever view in listView still carries that URL as its tag.
 */
package com.fenvatro.content.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatro.bean.Menus;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.image.AsyncImageLoader;

import java.util.ArrayList;

public class FenvatroLocalListAdapter extends BaseAdapter {
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private LayoutInflater mInflater;
	private ArrayList<Menus> arrayList;
	private ListView listView;
	private int wHeight;

	public FenvatroLocalListAdapter(Context context, ArrayList<Menus> array_list,
			ListView listView, int wHeight) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arrayList = array_list;
		this.listView = listView;
		this.wHeight = wHeight;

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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.btn_layout, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.tubiao);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.brief_introduction = (TextView) convertView
					.findViewById(R.id.brief_introduction);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The check below is an exact string match, so any other spelling of the root address is
		// treated as a real image URL.
		String url = arrayList.get(position).getImgUrl();
		// 只有站点根地址时表示没有图片
		if (!url.equals("http://www.imagehost.example")) {
			// For the bare root address the else below clears icon and tag, so a recycled row
			// shows no earlier icon and takes no late load.
			holder.iv.setTag(url);

			Drawable cachedImage = imageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// Looking the view up by tag, instead of holding on to holder.iv,
							// skips a row that was reused for another URL after the request began.
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});

			// A null return clears the icon until the callback fills it, so a recycled row does
			// not keep its earlier item's icon meanwhile.
			holder.iv.setImageDrawable(cachedImage);

		} else {
			holder.iv.setTag(null);
			holder.iv.setImageDrawable(null);
		}
		// Title and content are always rewritten, so recycled rows never show the previous item's
		// text.
		holder.title.setText(arrayList.get(position).getTitle());
		holder.brief_introduction.setText(arrayList.get(position).getContent());
		return convertView;
	}

	private class ViewHolder {
		ImageView iv;
		TextView title;
		TextView brief_introduction;
	}

}
