/*
 * Shows a three-page swipeable introduction built in code, with a skip button laid over the
 * top-right of the pager. The user leaves it in three ways: the start button on the last page, the
 * skip button, or dragging past the last page. Each way starts TabHostActivity, finishes this
 * activity and calls setOpenTime on MyApp. The pages are inflated once into a list, and the pager
 * adapter adds and removes them as they scroll. The back key does not close the guide.
 */
package com.fenvatro.e13111310462240;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.fenvatro.appconfig.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends Activity {

	private final static int MYBUTTON = 19900905;
	private MyButton myButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 创建一个布局
		RelativeLayout relativeLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		relativeLayout.setLayoutParams(layoutParams);
		// 创建页面
		ViewPager mVPager = new ViewPager(this);
		List<View> listViews = new ArrayList<View>();
		LayoutInflater mLi = getLayoutInflater();
		listViews.add(mLi.inflate(R.layout.introduce01, null));
		listViews.add(mLi.inflate(R.layout.introduce02, null));
		// The last page is kept in its own variable because its start button needs a listener
		// before the page joins the list.
		View view = mLi.inflate(R.layout.introduce03, null);
		// 获得最后一个页面里面的进入按钮
		View mButton = view.findViewById(R.id.start);
		// 为按钮添加监听事件
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按钮事件
				Intent mIntent = new Intent(GuideActivity.this, TabHostActivity.class);
				GuideActivity.this.startActivity(mIntent);
				// Finishing removes the guide from the back stack, so returning from
				// TabHostActivity does not show it again.
				GuideActivity.this.finish();
				MyApp.getInstance().setOpenTime();
			}
		});
		listViews.add(view);
		IntroducePageAdapter adapter = new IntroducePageAdapter(listViews);
		mVPager.setAdapter(adapter);
		// Reuses the full-size params made for the root layout, so the pager fills the screen
		// beneath the skip button.
		mVPager.setLayoutParams(layoutParams);
		relativeLayout.addView(mVPager);
		// 加入跳过按钮
		myButton = new MyButton(GuideActivity.this);
		myButton.setBackgroundResource(R.drawable.guide_button_default);
		myButton.setId(MYBUTTON);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Added after the pager, so it is drawn on top of it. It is aligned to the right edge and,
		// with no vertical rule, to the top.
		relativeLayout.addView(myButton, params);

		mVPager.setOnPageChangeListener(new OnPageChangeListener() {
			// 上一个滑动状态是拖动
			private boolean dragged;

			@Override
			public void onPageSelected(int position) {
				// The pager itself only reports positions 0 to count-1, so this branch runs only
				// for the synthetic call below. With three pages, that call passes 3 from the last
				// page (index 2), and 3 > 2 leaves the guide. From page 0 it passes 1, and nothing
				// happens.
				if (position > adapter.getCount() - 1) {
					Intent mIntent = new Intent(GuideActivity.this, TabHostActivity.class);
					GuideActivity.this.startActivity(mIntent);
					GuideActivity.this.finish();
					MyApp.getInstance().setOpenTime();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 拖动后没有翻页就停下：在最后一页继续向后拖，即滑过了最后一页
				if (state == ViewPager.SCROLL_STATE_IDLE && dragged) {
					onPageSelected(mVPager.getCurrentItem() + 1);
				}
				// Recorded after the check, so the test above sees the state before this one. A
				// swipe that settles onto a page passes through SETTLING, so dragged is already
				// false when IDLE arrives.
				dragged = state == ViewPager.SCROLL_STATE_DRAGGING;
			}

		});
		setContentView(relativeLayout);

	}

	/**
	 * Skip button. Its click does the same exit as the start button, and its touch listener swaps
	 * the background to show a pressed state.
	 */
	class MyButton extends Button {
		public MyButton(Context context) {
			super(context);
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(GuideActivity.this, TabHostActivity.class);
					GuideActivity.this.startActivity(mIntent);
					GuideActivity.this.finish();
					MyApp.getInstance().setOpenTime();
				}
			});
			this.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Any action other than DOWN, including MOVE and CANCEL, restores the default
					// background, so the pressed look lasts only until the finger moves.
					switch (event.getAction()) {
					// 按下
					case MotionEvent.ACTION_DOWN:
						setBackgroundResource(R.drawable.guide_button_selected);
						break;
					// 弹起
					case MotionEvent.ACTION_UP:
						setBackgroundResource(R.drawable.guide_button_default);
						break;
					default:
						setBackgroundResource(R.drawable.guide_button_default);
						break;
					}
					// Returning false leaves the event unconsumed, so the button's own click
					// handling still runs and the click listener above fires on release.
					return false;
				}
			});
		}
	}

	/**
	 * Serves pages from the prebuilt list. Each view is its own key object, which is why
	 * isViewFromObject compares identity. destroyItem only detaches the view, so the same instance
	 * is added again later.
	 */
	private class IntroducePageAdapter extends PagerAdapter {

		private List<View> views;

		public IntroducePageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

	}

	/*
	 * 屏蔽后退按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is swallowed, by returning false without calling super; every other
		// key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
