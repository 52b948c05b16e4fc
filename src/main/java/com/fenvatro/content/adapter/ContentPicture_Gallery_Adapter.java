/*
 * Supplies the image cells of a Gallery from a list of PicturesAlbums items. The first constructor
 * turns image binding on by giving a nonzero imageID along with the Gallery and a target width and
 * height. The second leaves imageID at 0, so getView then only inflates layoutID and binds
 * nothing. For each cell getView asks ZoomImage for a sized URL, tags the ImageView with it and
 * shows either a cached drawable or a placeholder. A loader callback later puts the downloaded
 * drawable on whichever gallery view still carries that URL as its tag.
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
 * 图集适配器
 * 
 */
public class ContentPicture_Gallery_Adapter extends BaseAdapter {
	/**
	 * Zero means there is no image view to fill, and only the first constructor sets it to
	 * anything else.
	 */
	private int imageID = 0;
	/**
	 * Reassigned on every getView call, so it only refers to the view of the latest cell.
	 */
	private ImageView imageView;
	private TextView[] textViews;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private LayoutInflater mInflater;
	private int layoutID;
	private int[] textViewsID;
	private ArrayList<PicturesAlbums> arrayList;
	private Gallery gallery;
	private int[] textPosition;
	private int imagePosition;// 所放图片的位置(从0开始)
	private int mWeight;
	private int mHeight;

	/**
	 * @param context
	 *            当前的窗体- Activity
	 * @param layoutID
	 *            适配器填充的视图
	 * @param arrayList
	 *            ArrayList<PicturesAlbums>填充的数据集合
	 * @param imageID
	 *            ImageView的ID
	 * @param mWeight
	 *            图片的期望宽度
	 * @param mHeight
	 *            图片的期望高度
	 */
	public ContentPicture_Gallery_Adapter(Context context, int layoutID,
			ArrayList<PicturesAlbums> arrayList, int imageID, int imagePosition,
			Gallery gallery, int mWeight, int mHeight) {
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

	/**
	 * @param context
	 *            当前的窗体- Activity
	 * @param layoutID
	 *            适配器填充的视图
	 * @param arrayList
	 *            ArrayList<PicturesAlbums>填充的数据集合
	 * @param textViewsID
	 *            TextView的ID
	 * @param textPosition
	 *            TextView所填充数据集合的位置集合（第几个ID对应取第几组数据）
	 */

	public ContentPicture_Gallery_Adapter(Context context, int layoutID,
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

		// A recycled cell keeps its inflated layout, and only its image is rebound below.
		if (convertView == null) {
			convertView = mInflater.inflate(layoutID, null);
		}

		if (imageID != 0) {
			imageView = (ImageView) convertView.findViewById(imageID);
			String url = new ZoomImage().imageZoomUrl(arrayList.get(position)
					.getImgUrl(), mWeight, mHeight);
			// The tag ties the view to the URL it should show; if the cell is recycled for another
			// item, the tag changes and the late callback no longer finds it.
			imageView.setTag(url);
			Drawable cachedImage = imageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// findViewWithTag compares tags with equals inside the gallery, so the
							// drawable lands only on a view still showing this URL and is dropped
							// when none does.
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
				imageView.setImageResource(R.drawable.fenvatro_img);
			}

		}

		return convertView;
	}

}
