/*
 * Stand-in for ViewPagerIndicator's TitlePageIndicator (the library is not served by any registry
 * here). A plain stand-in: it draws the current page's title in the middle, the previous and next
 * titles at the left and right edges and a footer line below (underlined under the current title
 * in Underline style). It follows the pager's page changes, and a tap on a title selects its page.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the current page title centred with its neighbours at the edges, from a TitleProvider
 * adapter, and follows page selections and taps.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * The library also has a Triangle style; this stub has only None and Underline.
	 */
	public enum IndicatorStyle {
		None, Underline
	}

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint footerPaint = new Paint();
	private final float density;
	private ViewPager pager;
	private int currentPage;
	private IndicatorStyle style = IndicatorStyle.None;
	private int textColor = Color.GRAY;
	private int selectedColor = Color.WHITE;
	private boolean selectedBold;

	public TitlePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		footerPaint.setColor(Color.WHITE);
	}

	/** The pager's adapter must be set already and implement TitleProvider. */
	public void setViewPager(ViewPager view) {
		// The library throws IllegalStateException when the adapter is missing or not a
		// TitleProvider; this stub checks neither.
		pager = view;
		pager.setOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	public void setCurrentItem(int item) {
		pager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	public void setFooterIndicatorStyle(IndicatorStyle style) {
		this.style = style;
		invalidate();
	}

	public void setFooterColor(int color) {
		footerPaint.setColor(color);
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		invalidate();
	}

	public void setSelectedColor(int color) {
		selectedColor = color;
		invalidate();
	}

	public void setSelectedBold(boolean bold) {
		selectedBold = bold;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	/**
	 * Empty here, so titles jump on selection rather than sliding with the swipe as in the
	 * library.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private int pageCount() {
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	private String title(int page) {
		return ((TitleProvider) pager.getAdapter()).getTitle(page);
	}

	/** Left edge of a shown title: -1 previous, 0 current, 1 next. */
	private float titleLeft(int shift, float width) {
		float padding = 8 * density;
		if (shift < 0) {
			return padding;
		}
		return shift == 0 ? (getWidth() - width) / 2 : getWidth() - width - padding;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		int height = (int) (metrics.descent - metrics.ascent + 16 * density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float baseline = 6 * density - textPaint.ascent();
		for (int shift = -1; shift <= 1; shift++) {
			int page = currentPage + shift;
			if (page < 0 || page >= pageCount()) {
				continue;
			}
			String text = title(page);
			textPaint.setColor(shift == 0 ? selectedColor : textColor);
			textPaint.setFakeBoldText(shift == 0 && selectedBold);
			float width = textPaint.measureText(text);
			float left = titleLeft(shift, width);
			canvas.drawText(text, left, baseline, textPaint);
			if (shift == 0 && style == IndicatorStyle.Underline) {
				canvas.drawRect(left, getHeight() - 4 * density, left + width, getHeight(), footerPaint);
			}
		}
		canvas.drawRect(0, getHeight() - density, getWidth(), getHeight(), footerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pageCount() == 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int shift = -1; shift <= 1; shift++) {
				int page = currentPage + shift;
				if (page < 0 || page >= pageCount()) {
					continue;
				}
				float width = textPaint.measureText(title(page));
				float left = titleLeft(shift, width);
				if (event.getX() >= left && event.getX() <= left + width) {
					setCurrentItem(page);
					break;
				}
			}
		}
		return true;
	}
}
