/*
 * Produces a rounded-corner copy of a bitmap: it paints an opaque rounded rectangle onto a new
 * ARGB_8888 canvas, then draws the source through SRC_IN, so only source pixels under that
 * rectangle survive.
 */
package com.fenvatro.appconfig;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理
 */
public class BitmapChange {
	/**
	 * 圆角图片：返回 src 的副本，四角按 roundPx 像素的半径切圆，角外透明。
	 */
	public static Bitmap getRoundedCornerBitmapSecond(Bitmap src, int roundPx) {
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		// Only this colour's alpha matters. SRC_IN keeps source pixels where the destination is
		// opaque, so any fully opaque colour gives the same result.
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// 只保留与圆角矩形重叠的部分
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return output;
	}
}
