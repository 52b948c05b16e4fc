package com.fenvatro.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片加载单例：后台线程下载并缩放，主线程设置到 ImageView，按 URL 与尺寸缓存
 */
public enum BitmapManager {
	INSTANCE;

	private final Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/** The URL each view waits for; a recycled view that asks for another URL drops a late result. */
	private final Map<ImageView, String> wanted = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	/**
	 * Shows the image at url in view, scaled to width x height pixels. A cached bitmap is set at
	 * once; otherwise it is loaded on a worker thread and set on the main thread. A null or
	 * empty url, or a failed load, leaves the view as it is.
	 */
	public void loadBitmap(final String url, final ImageView view, final int width,
			final int height) {
		if (url == null || url.length() == 0) {
			wanted.remove(view);
			return;
		}
		final String key = url + "#" + width + "x" + height;
		wanted.put(view, key);
		SoftReference<Bitmap> ref = cache.get(key);
		if (ref != null && ref.get() != null) {
			view.setImageBitmap(ref.get());
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url, width, height);
				if (bitmap == null) {
					return;
				}
				cache.put(key, new SoftReference<Bitmap>(bitmap));
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (key.equals(wanted.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap download(String url, int width, int height) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null || width <= 0 || height <= 0) {
				return bitmap;
			}
			return Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception e) {
			return null;
		}
	}
}
