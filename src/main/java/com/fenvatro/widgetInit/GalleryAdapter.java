/*
 * Feeds a Gallery an effectively endless run by reporting Integer.MAX_VALUE items and reducing
 * each position modulo the list sizes. Pictures therefore repeat every pictures.size() positions.
 * A recycled ImageView is reused and every bitmap is stretched to the given size.
 */
package com.fenvatro.widgetInit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.fenvatro.bean.Adbanners;

import java.util.ArrayList;

/**
 * 3D 轮显适配器：无限循环，位置对图片数取模；每张图片显示为 width x height 像素
 */
public class GalleryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Bitmap> pictures;
	private ArrayList<Adbanners> banners;
	private int width;
	private int height;

	/**
	 * @param pictures 广告图片，与 banners 一一对应
	 * @param banners  广告条
	 */
	public GalleryAdapter(Context context, ArrayList<Bitmap> pictures,
			ArrayList<Adbanners> banners, int width, int height) {
		this.context = context;
		this.pictures = pictures;
		this.banners = banners;
		this.width = width;
		this.height = height;
	}

	// 无限循环滚动
	@Override
	public int getCount() {
		// Both lists must be non-empty, because getItem and getView take a modulus by their sizes.
		return Integer.MAX_VALUE;
	}

	/**
	 * The banner shown at this position.
	 */
	@Override
	public Object getItem(int position) {
		// For example, with 3 banners, position 7 gives banner 1.
		return banners.get(position % banners.size());
	}

	@Override
	public long getItemId(int position) {
		// Positions are unique, so the raw position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		iv.setImageBitmap(pictures.get(position % pictures.size()));
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY with these params stretches each bitmap to exactly width x height, ignoring its
		// aspect ratio.
		iv.setLayoutParams(new Gallery.LayoutParams(width, height));
		return iv;
	}
}
