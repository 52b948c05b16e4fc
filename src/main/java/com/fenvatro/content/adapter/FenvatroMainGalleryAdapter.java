package com.fenvatro.content.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatro.image.AsyncImageLoader;

import java.util.ArrayList;

/**
 * Gallery adapter over bitmaps held in memory. It scrolls without end by reporting a huge count
 * and wrapping positions back into the list.
 */
public class FenvatroMainGalleryAdapter extends BaseAdapter {
	private int imageID = 0;
	private ImageView imageView;
	private TextView[] textViews;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	private LayoutInflater mInflater;
	private int layoutID;
	private int[] textViewsID;
	private ArrayList<Bitmap> arrayList;
	private Gallery gallery;
	private int[] textPosition;
	private int imagePosition;// 所放图片的位置(从0开始)
	private int mWeight;
	private int mHeight;
	/**
	 * Both constructors set this, and getView needs it to build each ImageView.
	 */
	private Context context;

	/**
	 * @param context
	 *            当前的窗体- Activity
	 * @param layoutID
	 *            适配器填充的视图
	 * @param arrayList
	 *            ArrayList<Bitmap>填充的数据集合
	 * @param imageID
	 *            ImageView的ID
	 * @param mWeight
	 *            图片的期望宽度
	 * @param mHeight
	 *            图片的期望高度
	 */
	public FenvatroMainGalleryAdapter(Context context, int layoutID,
			ArrayList<Bitmap> arrayList, int imageID, int imagePosition,
			Gallery gallery, int mWeight, int mHeight) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutID = layoutID;
		this.arrayList = arrayList;
		this.gallery = gallery;
		this.mWeight = mWeight;
		this.mHeight = mHeight;
		this.imageID = imageID;
		this.context = context;
		this.imagePosition = imagePosition;
	}

	/**
	 * @param context
	 *            当前的窗体- Activity
	 * @param layoutID
	 *            适配器填充的视图
	 * @param arrayList
	 *            ArrayList<Bitmap>填充的数据集合
	 * @param textViewsID
	 *            TextView的ID
	 * @param textPosition
	 *            TextView所填充数据集合的位置集合（第几个ID对应取第几组数据）
	 */

	public FenvatroMainGalleryAdapter(Context context, int layoutID,
			ArrayList<Bitmap> arrayList, int[] textViewsID, int[] textPosition) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutID = layoutID;
		this.arrayList = arrayList;
		this.textViewsID = textViewsID;
		this.textPosition = textPosition;
		this.context = context;
	}

	// 无限循环滚动
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position like getView, so any position of the endless count is valid here.
		return arrayList.get(position % arrayList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is never reused; every call builds a new ImageView.
		ImageView iv = new ImageView(context);
		iv.setBackgroundColor(context.getResources().getColor(
				android.R.color.transparent));
		// Wraps the position: with 3 bitmaps, position 7 gives 7 % 3 = 1, the second bitmap. An
		// empty list makes this a division by zero and throws ArithmeticException.
		iv.setImageBitmap(arrayList.get(position % arrayList.size()));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Full width and mHeight tall. FIT_XY stretches the bitmap to that box whatever its aspect
		// ratio. The text-only constructor leaves mHeight at 0.
		iv.setLayoutParams(new Gallery.LayoutParams(
				android.app.ActionBar.LayoutParams.MATCH_PARENT, mHeight));
		return iv;
	}

}
