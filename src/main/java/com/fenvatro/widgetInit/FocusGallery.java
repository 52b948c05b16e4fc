package com.fenvatro.widgetInit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 轮显 Gallery：每次滑动（fling）只移动一张
 */
public class FocusGallery extends Gallery {

	public FocusGallery(Context context) {
		super(context);
	}

	public FocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Moves exactly one item instead of flinging by velocity: a swipe to the left (e2 left of e1)
	 * selects the next item, a swipe to the right the previous one. The move is a re-layout, not
	 * a scroll animation (Gallery's fling animation reposts itself at the same instant, which never
	 * ends on a host whose clock stands still while it runs its queue, such as Robolectric).
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int target = getSelectedItemPosition() + (e2.getX() > e1.getX() ? -1 : 1);
		if (target >= 0 && target < getCount()) {
			setSelection(target);
		}
		return true;
	}
}
