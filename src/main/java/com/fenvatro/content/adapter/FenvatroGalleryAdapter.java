/*
 * Feeds a Gallery with image cells for a list of PicturesAlbums. Image loading is enabled by
 * passing a nonzero imageID, the Gallery and a width and height through the first constructor. The
 * second constructor keeps imageID at 0, and getView then just inflates layoutID. When loading is
 * enabled, each cell's ImageView is tagged with a ZoomImage URL sized to mWeight by mHeight and
 * shown from cache or with the fenvatro_img placeholder. A loader callback later updates it by
 * searching the gallery for that tag.
 */
package com.fenvatro.content.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.bean.PicturesAlbums;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.image.AsyncImageLoader;
import com.fenvatro.image.ZoomImage;

import java.util.ArrayList;

/***
 * 通用图集适配器
 * 
 */
public class FenvatroGalleryAdapter extends BaseAdapter {
	private int imageID = 0;
	private ImageView imageView;
	private TextView[] textViews;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private LayoutInflater mInflater;
	private int layoutID;
	private int[] textViewsID;
	private ArrayList<PicturesAlbums> arrayList;
	private Gallery gallery;
	private int[] textPosition;
	private int imagePosition;
	/**
	 * Width and height passed to ZoomImage to size each requested image; only the first
	 * constructor sets them.
	 */
	private int mWeight;
	private int mHeight;

	public FenvatroGalleryAdapter(Context context, int layoutID,
			ArrayList<PicturesAlbums> arrayList, int imageID,
			int imagePosition, Gallery gallery,int mWeight,int mHeight) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutID = layoutID;
		this.arrayList = arrayList;
		this.gallery = gallery;
		this.mWeight = mWeight;
		this.mHeight = mHeight;
		this.imageID = imageID;
		this.imagePosition = imagePosition;
	}

	public FenvatroGalleryAdapter(Context context, int layoutID,
			ArrayList<PicturesAlbums> arrayList, int[] textViewsID,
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

		// Without a recycled view the layout is inflated fresh; otherwise the old cell is reused
		// and its image rebound.
		if (convertView == null) {
			convertView = mInflater.inflate(layoutID, null);
		}

		if (imageID != 0) {
			imageView = (ImageView) convertView.findViewById(imageID);
			String url = new ZoomImage().imageZoomUrl(arrayList.get(position)
					.getImgUrl(), mWeight, mHeight);
			// A recycled cell gets its new URL here, so a still-pending load for its old item no
			// longer finds a view carrying the old tag.
			imageView.setTag(url);
			Drawable cachedImage = imageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// The search is limited to the gallery held by this adapter, so it
							// needs the Gallery passed to the first constructor.
							ImageView imageViewByTag = (ImageView) gallery
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage != null) {
				imageView.setImageDrawable(cachedImage);
			} else {
				// The placeholder stays until the callback matches this view's tag and swaps in
				// the downloaded drawable.
				imageView.setImageResource(R.drawable.fenvatro_img);
			}
		}
		return convertView;
	}

}
