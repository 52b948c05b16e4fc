/*
 * Supplies ListView rows from ContentTitleInformation items, filling an optional image and a set
 * of text views in each row. The first constructor enables both; the second leaves imageID at 0
 * and listView null, so only text is filled. For the image, getView tags the ImageView with the
 * item's raw URL and shows a cached drawable or a placeholder. A loader callback later sets the
 * downloaded drawable on the list's view still tagged with that URL. addView appends to the same
 * list object the caller passed in.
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

import com.fenvatro.bean.ContentTitleInformation;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.image.AsyncImageLoader;

import java.util.ArrayList;

public class ListArt_Adapter extends BaseAdapter {
	private int imageID = 0;
	private ImageView imageView;
	private TextView[] textViews;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private LayoutInflater mInflater;
	private int layoutID;
	private int[] textViewsID;
	private ArrayList<ContentTitleInformation> arrayList;
	private ListView listView;
	private int[] textPosition;
	private int imagePosition;// 所放图片的位置(从0开始)

	/**
	 * @param context
	 *            当前的窗体- Activity
	 * @param layoutID
	 *            适配器填充的视图
	 * @param arrayList
	 *            ArrayList<ContentTitleInformation>填充的数据集合
	 * @param imageID
	 *            ImageView的ID
	 */
	public ListArt_Adapter(Context context, int layoutID,
			ArrayList<ContentTitleInformation> arrayList, int imageID,
			int imagePosition, int[] textViewsID, int[] textPosition, ListView listView) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutID = layoutID;
		this.arrayList = arrayList;
		this.listView = listView;
		this.imageID = imageID;
		this.imagePosition = imagePosition;
		this.textViewsID = textViewsID;
		this.textPosition = textPosition;

	}

	/**
	 * @param context
	 *            当前的窗体- Activity
	 * @param layoutID
	 *            适配器填充的视图
	 * @param arrayList
	 *            ArrayList<ContentTitleInformation>填充的数据集合
	 * @param textViewsID
	 *            TextView的ID
	 * @param textPosition
	 *            TextView所填充数据集合的位置集合（第几个ID对应取第几组数据）
	 */

	public ListArt_Adapter(Context context, int layoutID,
			ArrayList<ContentTitleInformation> arrayList, int[] textViewsID,
			int[] textPosition) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutID = layoutID;
		this.arrayList = arrayList;
		this.textViewsID = textViewsID;
		this.textPosition = textPosition;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(layoutID, null);
		}

		// A zero imageID skips images entirely, which is always the case with the second
		// constructor.
		if (imageID != 0) {
			imageView = (ImageView) convertView.findViewById(imageID);
			String url = arrayList.get(position).getImgUrl();
			// Tagging with the URL lets the callback below reach this view only while it still
			// shows the same item.
			imageView.setTag(url);
			Drawable cachedImage = imageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			} else {
				// Shown until the callback finds this view by its tag and swaps in the downloaded
				// drawable.
				imageView.setImageResource(R.drawable.fenvatro_img);
			}
		}

		// textViewsID must be non-null, because textViews is read by the loop either way and on a
		// first call it has never been assigned.
		if (textViewsID != null) {
			textViews = new TextView[textViewsID.length];
		}
		for (int i = 0; i < textViews.length; i++) {
			// A zero ID skips that slot; every nonzero slot is set to the same value, the item's
			// title.
			if (textViewsID[i] != 0) {
				textViews[i] = (TextView) convertView
						.findViewById(textViewsID[i]);
				textViews[i].setText(arrayList.get(position).getTitle()
						.toString());
			}
		}

		return convertView;
	}

	/**
	 * @param information
	 *            要增加的条目
	 * 
	 *            将要增加的条目添加到集合中去
	 */
	public void addView(ContentTitleInformation information) {
		// Adds to the caller's list, which the adapter holds by reference; the list view shows the
		// new row only after notifyDataSetChanged is called.
		arrayList.add(information);
	}

}
