/*
 * Binds a list of DiscussInfo comments to rows of discuss_layout, showing each item's user name,
 * its content and a date built from its AddTime. getView takes a recycled row's ViewHolder from
 * the view tag, so findViewById runs only when a row is first inflated. ChuliData is static and
 * can be called without an adapter instance.
 */
package com.fenvatro.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.bean.DiscussInfo;
import com.fenvatro.e13111310462240.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DiscussAdapter extends BaseAdapter {

	private ArrayList<DiscussInfo> list;
	private Context context;
	private DisplayImageOptions options;

	public DiscussAdapter(Context context, ArrayList<DiscussInfo> list) {
		this.context = context;
		this.list = list;
		// The stub, empty-URI and failure images are all login_photo, so the avatar shows
		// login_photo whatever the load outcome, and loaded images are kept in memory and on disc.
		options = new DisplayImageOptions.Builder().cacheOnDisc()
				.cacheInMemory()
				.showImageForEmptyUri(R.drawable.login_photo)
				.showImageOnFail(R.drawable.login_photo)
				.showStubImage(R.drawable.login_photo).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DiscussInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.discuss_layout, null);
			holder.name = (TextView) convertView.findViewById(R.id.username);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.image = (ImageView) convertView.findViewById(R.id.user_logo);
			// The holder rides on the row itself, so a recycled row hands back its already-found
			// views in the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DiscussInfo item = getItem(position);

		holder.name.setText(item.UserName);
		holder.content.setText(item.Content);

		holder.time.setText(ChuliData(item.AddTime));
		// With an empty URI the options above make the avatar show login_photo rather than a user
		// picture.
		ImageLoader.getInstance().displayImage("", holder.image, options);

		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView time;
		TextView content;
	}

	public static String ChuliData(String time) {
		// 将传进来的Json数据格式改变
		/*
		 * "/Date(1416881533973)/"
		 */
		time = time.replace("/Date(", "").replace(")/", "");
		// The digits left after stripping are read as milliseconds since the epoch; any other
		// leftover text makes parseLong throw NumberFormatException, and a null time fails at
		// replace.
		long lo = Long.parseLong(time, 10);
		Date date = new Date(lo);
		// Formatting uses the device's default time zone, so the same timestamp can fall on a
		// different day on another device.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(date);
	}

}
