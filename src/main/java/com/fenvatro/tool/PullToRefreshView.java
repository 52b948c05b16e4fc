/*
 * Wraps a scrolling child and adds a fixed-height footer below it. A drag past the child's bottom
 * scrolls this layout itself to bring the footer into view. onInterceptTouchEvent takes over a
 * move once the finger has gone up by more than the touch slop while the content is at its end.
 * onTouchEvent then turns half of the drag into a scroll offset, moves mState through PULL,
 * RELEASE and REFRESHING, and calls the listener on release. Each refresh must be ended with
 * onFooterRefreshComplete, and lock turns pulls off.
 */
package com.fenvatro.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 上拉加载更多：包住一个可滚动的子视图（GridView、ListView 或 ScrollView，高度应为 match_parent）。
 * 子视图滚到底后继续上拉，底部露出提示；拉过提示的高度后松开即回调 OnFooterRefreshListener。
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * PULL covers idle and a drag shorter than the footer height. RELEASE applies once the drag
	 * reaches that height. REFRESHING lasts from release until onFooterRefreshComplete.
	 */
	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;

	private View mContent;
	private LinearLayout mFooterView;
	private TextView mFooterText;
	private ProgressBar mFooterProgress;
	/**
	 * Footer height in pixels. It is also the offset that arms a release and the scroll position
	 * held while refreshing.
	 */
	private int mFooterHeight;
	private int mTouchSlop;
	private int mState = PULL;
	/**
	 * Set by lock and never cleared here, so pulls stay off for the rest of the view's life.
	 */
	private boolean mLocked;
	private boolean mDragging;
	private float mDownY;
	/**
	 * The footer offset counts from here, where the drag was taken over, not from the touch-down
	 * point mDownY.
	 */
	private float mStartY;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, e.g. 120 on a density-2 screen.
		mFooterHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterView.addView(mFooterProgress);
		mFooterText = new TextView(context);
		mFooterText.setPadding(10, 0, 0, 0);
		mFooterView.addView(mFooterText);
		// Shows the PULL text before the footer is ever seen.
		updateFooter();
	}

	/**
	 * Takes the first AdapterView or ScrollView child as the scrolling content and puts the
	 * footer below it, outside the visible area until a pull scrolls it in.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Stops at the first match. If no child qualifies, mContent stays null and canPull keeps
		// every pull off.
		for (int i = 0; i < getChildCount() && mContent == null; i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView || child instanceof ScrollView) {
				mContent = child;
			}
		}
		// Added after the children, so the footer lies below content that fills the height and
		// stays off-screen until scrolled in.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/**
	 * Ends a footer refresh: the footer slides out and the next pull is accepted.
	 */
	public void onFooterRefreshComplete() {
		mState = PULL;
		scrollTo(0, 0);
		updateFooter();
	}

	/**
	 * Stops delivering footer pulls, for good (e.g. once the last page is loaded).
	 */
	public void lock() {
		mLocked = true;
		mDragging = false;
		// A running refresh keeps its footer in view; onFooterRefreshComplete scrolls it away
		// later.
		if (mState != REFRESHING) {
			scrollTo(0, 0);
		}
	}

	private boolean canPull() {
		// When this is false, both touch methods return false and the events go to the child
		// untouched.
		return !mLocked && mState != REFRESHING && mOnFooterRefreshListener != null
				&& mContent != null;
	}

	private boolean isContentAtBottom() {
		if (mContent instanceof AdapterView) {
			AdapterView<?> av = (AdapterView<?>) mContent;
			int count = av.getCount();
			// An empty list counts as at its bottom, so it can still be pulled.
			if (count == 0) {
				return true;
			}
			if (av.getLastVisiblePosition() < count - 1) {
				return false;
			}
			View last = av.getChildAt(av.getChildCount() - 1);
			// Every item is shown and the last child ends within the padded height, so there is
			// nothing left to scroll. A null last child, meaning nothing is laid out yet, counts
			// as the bottom.
			return last == null || last.getBottom() <= av.getHeight() - av.getPaddingBottom();
		}
		// mContent is only ever an AdapterView or a ScrollView, so this cast holds here.
		ScrollView sv = (ScrollView) mContent;
		View child = sv.getChildAt(0);
		// For example, scrollY 400, height 600 and child height 1000 gives 1000 >= 1000, which is
		// the bottom.
		return child == null || sv.getScrollY() + sv.getHeight() >= child.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only an upward drag (y decreasing) past the slop at the content's end is taken.
			// Returning true sends the rest of the gesture to onTouchEvent.
			if (mDownY - ev.getY() > mTouchSlop && isContentAtBottom()) {
				mDragging = true;
				mStartY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			// Claims the gesture when the down reaches this view itself.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Same test as in onInterceptTouchEvent, for gestures that arrive here without having
			// been intercepted.
			if (!mDragging && mDownY - ev.getY() > mTouchSlop && isContentAtBottom()) {
				mDragging = true;
				mStartY = ev.getY();
			}
			if (mDragging) {
				// 拉动距离减半，手感有阻力
				int offset = Math.max(0, (int) ((mStartY - ev.getY()) / 2));
				// The offset is half of the drag, never negative, and the scroll is capped at
				// twice the footer height. With a 120 px footer, a 300 px drag gives offset 150,
				// scroll 150 and RELEASE. A 600 px drag gives offset 300 but scroll 240.
				scrollTo(0, Math.min(offset, mFooterHeight * 2));
				int state = offset >= mFooterHeight ? RELEASE : PULL;
				// The text changes only on a state change, not on every move.
				if (state != mState) {
					mState = state;
					updateFooter();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Read before mDragging is cleared. A cancel while in RELEASE starts a refresh just as
			// an up does.
			boolean release = mDragging && mState == RELEASE;
			mDragging = false;
			if (release) {
				mState = REFRESHING;
				scrollTo(0, mFooterHeight);
				updateFooter();
				// mState is already REFRESHING here, so canPull rejects touches until
				// onFooterRefreshComplete.
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				mState = PULL;
				scrollTo(0, 0);
				updateFooter();
			}
			return true;
		}
		return true;
	}

	/**
	 * Only REFRESHING shows the spinner; PULL and any other value fall to the default text.
	 */
	private void updateFooter() {
		switch (mState) {
		case RELEASE:
			mFooterText.setText("松开后加载更多");
			mFooterProgress.setVisibility(View.GONE);
			break;
		case REFRESHING:
			mFooterText.setText("正在加载...");
			mFooterProgress.setVisibility(View.VISIBLE);
			break;
		default:
			mFooterText.setText("上拉加载更多");
			mFooterProgress.setVisibility(View.GONE);
			break;
		}
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
