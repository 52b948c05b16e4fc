/*
 * ListView with a pull-down header and a load-more footer, both added in the constructor as
 * non-selectable list entries. onTouchEvent takes a start point when the list is at its top and
 * turns a downward drag, divided by RATIO, into the header's top padding. It moves state among
 * DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and every event still passes on to
 * ListView's own handling. The list listens to its own scroll state to request more items. Callers
 * end a refresh with onRefreshComplete and bracket each load with onLoadMoreBegin and
 * onLoadMoreComplete.
 */
package com.fenvatro.widgetInit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、滚到底部加载更多的 ListView。
 * 列表在顶部时下拉露出头部，拉过头部高度后松开回调 OnRefreshListener.onRefresh()；
 * 滚动停下时若最后一条已显示，回调 OnLoadMoreListener.onLoadMoreListener()（dismissLoadMore 之后同样回调）。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 3;

	private LinearLayout headView;
	private TextView headTips;
	private ProgressBar headProgress;
	/**
	 * 50 dp in pixels, e.g. 100 at density 2. It sets the height of both the header and the footer
	 * content.
	 */
	private int headContentHeight;
	private LinearLayout footContent;

	private int state = DONE;
	/**
	 * True while the current gesture has a start point taken at the top; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;
	private boolean isLoadingMore;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headContentHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		// 头部：平时用负的上边距藏起来
		LinearLayout headContent = new LinearLayout(context);
		headContent.setGravity(Gravity.CENTER);
		headProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headContent.addView(headProgress);
		headTips = new TextView(context);
		headTips.setPadding(10, 0, 0, 0);
		headContent.addView(headTips);
		headView = new LinearLayout(context);
		headView.addView(headContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headContentHeight));
		// A negative top padding equal to the content height hides the header while it stays in
		// the list.
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Counted by getHeaderViewsCount, which isAtTop and onScrollStateChanged rely on.
		addHeaderView(headView, null, false);

		// 底部：加载更多时才显示
		footContent = new LinearLayout(context);
		footContent.setGravity(Gravity.CENTER);
		footContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView footText = new TextView(context);
		footText.setPadding(10, 0, 0, 0);
		footText.setText("正在加载...");
		footContent.addView(footText);
		LinearLayout footView = new LinearLayout(context);
		footView.addView(footContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, headContentHeight));
		// Only the inner content is hidden, so footView stays in the list and getFooterViewsCount
		// still counts it.
		footContent.setVisibility(View.GONE);
		addFooterView(footView, null, false);

		updateHead();
		// The list is its own scroll listener. Setting another listener replaces this one and
		// load-more stops firing.
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	/** 刷新完成：收起头部 */
	public void onRefreshComplete() {
		// The header collapses only here, once state leaves REFRESHING.
		state = DONE;
		updateHead();
	}

	/** 开始加载更多：显示底部 */
	public void onLoadMoreBegin() {
		isLoadingMore = true;
		footContent.setVisibility(View.VISIBLE);
	}

	/** 加载更多完成：隐藏底部，之后滚到底部可再次加载 */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		footContent.setVisibility(View.GONE);
	}

	/** 隐藏底部（没有更多或出错）；滚到底部仍会回调加载更多 */
	public void dismissLoadMore() {
		onLoadMoreComplete();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with nothing loading or refreshing, at least one real
		// item present, and the last real item visible. With 1 header, 10 items and 1 footer,
		// count is 12, so the last visible position must reach 12 - 1 - 1 = 10, the last item.
		if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && !isLoadingMore
				&& state != REFRESHING
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
			loadMoreListener.onLoadMoreListener();
		}
	}

	/**
	 * Required by OnScrollListener; nothing is done per scroll frame.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// If the list is not at the top on the down, the move branch takes the start point
				// once the list reaches the top mid-gesture.
				if (isAtTop()) {
					isRecored = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!isRecored && isAtTop()) {
					isRecored = true;
					startY = y;
				}
				if (isRecored && state != REFRESHING) {
					// For example, a 300 px drag gives pull 100. With a 100 px header that means
					// RELEASE_TO_REFRESH and top padding 0, so the header is fully shown.
					int pull = (y - startY) / RATIO;
					if (pull > 0) {
						// Keeps the list pinned to its top while the header grows.
						setSelection(0);
						state = pull >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						headView.setPadding(0, pull - headContentHeight, 0, 0);
						updateHeadText();
					} else if (state != DONE) {
						state = DONE;
						updateHead();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isRecored = false;
				// A release past the header height starts a refresh, and a shorter pull is
				// dropped. While REFRESHING, drags leave the header alone until onRefreshComplete.
				if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					updateHead();
					// state is already REFRESHING, so onScrollStateChanged skips load-more during
					// the refresh.
					refreshListener.onRefresh();
				} else if (state == PULL_TO_REFRESH) {
					state = DONE;
					updateHead();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/** 列表已滚到最顶（收起的头部高度为 0，可能不在可见项里） */
	private boolean isAtTop() {
		// The header's own position also counts as the top, since a collapsed header may be
		// scrolled out. The first child must not sit above the list's top padding.
		return getFirstVisiblePosition() <= getHeaderViewsCount()
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	/** 按状态设置头部位置和文字 */
	private void updateHead() {
		// Only REFRESHING keeps the header fully shown, at padding 0; every other state hides it.
		headView.setPadding(0, state == REFRESHING ? 0 : -headContentHeight, 0, 0);
		updateHeadText();
	}

	private void updateHeadText() {
		headProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			headTips.setText("松开后刷新");
			break;
		case REFRESHING:
			headTips.setText("正在刷新...");
			break;
		default:
			headTips.setText("下拉刷新");
			break;
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadMoreListener {
		public void onLoadMoreListener();
	}
}
