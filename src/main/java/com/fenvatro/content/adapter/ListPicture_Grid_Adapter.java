/*
 * Serves a GridView in one of two modes chosen by id. With id 1 and the first constructor, it
 * binds ImgTitleInformation items to pic_grid_item cells with an asynchronously loaded image, a
 * title and a price. With id 2 and the second constructor, it binds Bitmaps and a parallel title
 * array to index_btn cells. getCount, getItem and getView all branch on id, so id must match the
 * constructor used, since each constructor leaves the other mode's data null. onTouchListener dims
 * a view's background while it is pressed.
 */
package com.fenvatro.content.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.bean.ImgTitleInformation;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.image.AsyncImageLoader;

import java.util.ArrayList;

public class ListPicture_Grid_Adapter extends BaseAdapter {
	private GridView mGridView;
	private Context mContext;
	private ArrayList<ImgTitleInformation> ll;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * 1 selects the ll list; any other value makes getCount and getItem use image, while getView
	 * binds only for 1 and 2.
	 */
	private int id;
	private ArrayList<Bitmap> image;
	private String[] title;

	public ListPicture_Grid_Adapter(Context context, GridView gridView,
			ArrayList<ImgTitleInformation> ll, int id) {
		this.mContext = context;
		this.mGridView = gridView;
		this.ll = ll;
		this.id = id;
	}

	public ListPicture_Grid_Adapter(Context mContext,
			ArrayList<Bitmap> image, String[] title, int id) {
		this.mContext = mContext;
		this.image = image;
		this.title = title;
		this.id = id;
	}

	@Override
	public int getCount() {
		return id == 1 ? ll.size() : image.size();
	}

	@Override
	public Object getItem(int position) {
		return id == 1 ? ll.get(position) : image.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (id == 1) {
			ViewHolder holder;
			// Since id is fixed for the adapter's life, a recycled view always comes from this
			// same layout and its tag is this mode's holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.pic_grid_item, null);
				holder.iv = ((ImageView) convertView.findViewById(R.id.grid_img));
				holder.tv = ((TextView) convertView.findViewById(R.id.title));
				holder.tv_price = ((TextView) convertView.findViewById(R.id.price));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String url = ll.get(position).getImgUrl();
			// An empty URL skips the image: the cell shows none and takes no late image.
			if (!url.equals("")) {
				// Tagging with the URL lets the callback find the cell only while it still shows
				// this item.
				holder.iv.setTag(url);

				Drawable cachedImage = imageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// The search runs inside mGridView, which only the first
								// constructor sets.
								ImageView imageViewByTag = (ImageView) mGridView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								}
							}
						});

				if (cachedImage != null) {
					holder.iv.setImageDrawable(cachedImage);
				} else {
					// The placeholder goes to the background, while loaded images go to the image
					// layer and draw over it. The image of the cell's earlier item is cleared.
					holder.iv.setImageDrawable(null);
					holder.iv.setBackgroundResource(R.drawable.fenvatro_img);
				}
			} else {
				holder.iv.setTag(null);
				holder.iv.setImageDrawable(null);
			}
			
			holder.tv.setText(ll.get(position).getTitle());
			Double price = ll.get(position).getPrice();
			// Only positive prices are written; other cells show none. Double
			// concatenation keeps the decimal: 12 shows "￥12.0", 12.5 shows "￥12.5".
			if(price >0){
				holder.tv_price.setText("￥"+price);
			} else {
				holder.tv_price.setText("");
			}
		}else if(id == 2){
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.index_btn, null);
				holder.img = ((ImageView) convertView.findViewById(R.id.index_btn_img));
				holder.btn = ((TextView) convertView.findViewById(R.id.index_btn_btn));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// title needs at least as many entries as image.
			BitmapDrawable drawable = new BitmapDrawable(image.get(position));
			// The bitmap is set as the background, so it is stretched to the cell's bounds rather
			// than drawn as image content.
			holder.img.setBackgroundDrawable(drawable);
			holder.btn.setText(title[position]);
		}

		// For an id other than 1 or 2, the view passed in is returned as it came, without binding.
		return convertView;
	}

	/**
	 * One holder type serves both layouts; mode 1 fills iv, tv and tv_price, mode 2 fills img and
	 * btn.
	 */
	private class ViewHolder {
		TextView tv,tv_price,btn;
		ImageView iv,img;
	}

	/**
	 * @param information
	 *            要增加的条目
	 * 
	 *            将要增加的条目添加到集合中去
	 */
	public void addView(ImgTitleInformation information) {
		// Appends to the list passed to the first constructor, which the adapter holds by
		// reference.
		ll.add(information);
	}

	class onTouchListener implements View.OnTouchListener {
		View v;

		public onTouchListener(View v) {
			this.v = v;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// True is returned only for ACTION_UP; for other actions, false lets the view's own
			// onTouchEvent handle the event too.
			boolean a = false;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The view handed to onTouch must have a background drawable, since every branch
				// changes its alpha.
				v.getBackground().setAlpha(255);
				a = true;
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Alpha 100 out of 255 dims the background while pressed; every other action
				// restores it to the full 255.
				v.getBackground().setAlpha(100);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				v.getBackground().setAlpha(255);
			} else {
				v.getBackground().setAlpha(255);
			}

			return a;
		}

	}
}
