/*
 * Shows server-provided categories as a scrolling row of tabs linked to a ViewPager of pages,
 * where some categories are posting forms instead of lists. onCreate sets up the header, then a
 * background thread fetches the categories, and a handler on the main thread builds the tabs and
 * pages once they arrive. Checking a tab moves the pager, and swiping the pager checks the tab.
 * Both paths keep the top-right submit button and checkPosition in step. Submitting reads the form
 * of the AddFragment at checkPosition, posts it on another thread and reports the result in a
 * toast through a second handler.
 */
package com.fenvatro.headNavi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.ResultBean;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.Post;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 顶部导航分类页面
 */
public class HeadNaviActivity extends FragmentActivity {
	private RadioGroup rgMain;
	private Button btnBack;
	private Button btnTopRight;
	private TextView tvTitle;
	private Boolean adBottom;
	private RadioButton[] rdArr;
	private String title;
	private myViewPager mViewPage;
	private HorizontalScrollView mHorizontalScrollView;
	private ArrayList<HeadNaviBean> mHeadNaviArr;
	private ArrayList<HeadNaviBean> mHeadNaviArrisAdd;
	private ArrayList<Fragment> mFragmentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_headnavi);
		initView();
		initTop();
		// The categories are fetched off the main thread, and the tabs and pages are built later
		// in myHandler, so code up to that point must not assume mHeadNaviArr is set.
		new getNaviThread().start();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Defaults to true when the extra is absent, which hides the back button in initTop;
		// initView must run before initTop for that reason.
		adBottom = getIntent().getBooleanExtra("AdBottom", true);
		title = getIntent().getStringExtra("title");
		rgMain = (RadioGroup) findViewById(R.id.rg_main);
		mViewPage = (myViewPager) findViewById(R.id.viewpage);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.sc);
	}

	/**
	 * 初始化顶部
	 */
	private void initTop() {
		tvTitle = (TextView) findViewById(R.id.top_title);
		btnBack = (Button) findViewById(R.id.button_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		btnTopRight = (Button) findViewById(R.id.button_right);
		btnTopRight.setVisibility(View.INVISIBLE);
		if (adBottom) {
			btnBack.setVisibility(View.INVISIBLE);
		} else {
			btnBack.setVisibility(View.VISIBLE);
		}
		tvTitle.setText(title);
	}

	/**
	 * 检查可用列表
	 */
	private void checkisadd() {
		mHeadNaviArrisAdd = new ArrayList<HeadNaviBean>();
		for (int i = 0; i < mHeadNaviArr.size(); i++) {
			// Categories not marked IsAdd "1" are the ones a user can post into. This list is
			// handed to every add page as its choices, so it must be built before initViewPager.
			if (!mHeadNaviArr.get(i).IsAdd.equals("1")) {
				mHeadNaviArrisAdd.add(mHeadNaviArr.get(i));
			}
		}
		initRadio();
		initViewPager();
	}

	/**
	 * 初始化 viewPager
	 */
	private void initViewPager() {
		mFragmentList = new ArrayList<Fragment>();
		// Builds one page per category in tab order, so tab id, page index and mHeadNaviArr index
		// all match. Example: A (IsAdd 0, KindId 0), B (IsAdd 1) and C (IsAdd 0, KindId 1) yield a
		// mode-0 list page for A, an add page offering A and C, and a mode-1 list page for C.
		for (int i = 0; i < mHeadNaviArr.size(); i++) {
			if (mHeadNaviArr.get(i).getIsAdd().equals("1")) {// 需要添加
				AddFragment addFragment = AddFragment.newInstance(
						mHeadNaviArrisAdd, mViewPage);
				mFragmentList.add(addFragment);
			} else {

				if (mHeadNaviArr.get(i).getKindId().equals("1")) {
					ListFragment listFragment = ListFragment.newInstance(
							1,
							getResources().getString(R.string.serverurlhead),
							mHeadNaviArr.get(i).getId(), mHeadNaviArr.get(i)
									.getTitle());
					mFragmentList.add(listFragment);
				} else {
					ListFragment listFragment = ListFragment.newInstance(
							0,
							getResources().getString(R.string.serverurlhead),
							mHeadNaviArr.get(i).getId(), mHeadNaviArr.get(i)
									.getTitle());
					mFragmentList.add(listFragment);
				}
			}
		}
		mViewPage.setAdapter(new MainFrgmentAdapter(getSupportFragmentManager(),
				mFragmentList));
		mViewPage.setCurrentItem(0);
		mViewPage.setOnPageChangeListener(new pageChange());
	}

	/**
	 * viewpager页面切换监听
	 */
	private class pageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Example: a scroll view 720 pixels wide and a tab at left 400 that is 160 wide give
			// 400 - 360 + 80 = 120.
			int scrollWidth = mHorizontalScrollView.getWidth();
			int left = rdArr[position].getLeft();
			int rWidth = rdArr[position].getWidth();

			// 让当前选中的导航项滚动到可视区域中间
			int scrollX = left - scrollWidth / 2 + rWidth / 2;
			mHorizontalScrollView.smoothScrollTo(scrollX,
					mHorizontalScrollView.getScrollY());
		}

		@Override
		public void onPageSelected(int position) {
			// Checking the tab fires radioMain, which also updates checkPosition for commit.
			rgMain.check(position);
			rightBtnShow(position);
		}
	}

	/**
	 * 导航栏
	 */
	private void initRadio() {
		rdArr = new RadioButton[mHeadNaviArr.size()];
		rgMain.removeAllViews();
		rgMain.clearCheck();

		// Each tab gets id m, so check(position) and checkedId map straight to page and category
		// indexes.
		for (int m = 0; m < rdArr.length; m++) {
			rdArr[m] = (RadioButton) LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.layout_radio_main,
					null);
			rdArr[m].setText(mHeadNaviArr.get(m).getTitle());
			rdArr[m].setId(m);

			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
					getResources().getDrawable(R.drawable.item_h)
							.getMinimumWidth(),
					RadioGroup.LayoutParams.WRAP_CONTENT);
			params.weight = 1.0f;
			params.gravity = Gravity.CENTER;

			rdArr[m].setLayoutParams(params);

			rgMain.addView(rdArr[m]);

			ImageView mImageView = new ImageView(getApplicationContext());
			mImageView.setLayoutParams(new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.WRAP_CONTENT,
					RadioGroup.LayoutParams.WRAP_CONTENT));
			mImageView.setImageResource(R.drawable.item_line);
			rgMain.addView(mImageView);

		}

		// The listener is attached only after this first check, so the check does not move the
		// pager before its adapter exists. rightBtnShow(0) is therefore called by hand.
		rgMain.check(0);
		rightBtnShow(0);
		rgMain.setOnCheckedChangeListener(radioMain);
	}

	/**
	 * 主radio checkedListener
	 */
	private RadioGroup.OnCheckedChangeListener radioMain = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			mViewPage.setCurrentItem(checkedId);
			rightBtnShow(checkedId);
			checkPosition = checkedId;
		}
	};

	/**
	 * Index of the checked tab, starting at 0 to match the initial check; commit uses it to pick
	 * the fragment whose form is read.
	 */
	private int checkPosition = 0;

	private void rightBtnShow(int position) {
		// The submit button appears only on add pages, which is what lets commit cast the fragment
		// at checkPosition to AddFragment.
		if (mHeadNaviArr.get(position).IsAdd.equals("1")) {
			btnTopRight.setText("提交");
			btnTopRight.setVisibility(View.VISIBLE);
			btnTopRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					commit();
				}
			});
		} else {
			btnTopRight.setVisibility(View.INVISIBLE);
		}
	}

	String commitUrl = "http://server.example/appdata/H_Add";

	/**
	 * 提交数据
	 */
	private void commit() {
		// When logged out, nothing is read from the form and only this toast is shown.
		if (MyApp.getInstance().isLogin()) {
			int size = mFragmentList.size();
			AddFragment mAddFragment = (AddFragment) mFragmentList
					.get(checkPosition);
			List<NameValuePair> params = mAddFragment.getData();
			// Null means validation failed and the fragment has already shown a toast. The thread
			// gets a copy, as the next submit clears and refills the fragment's list.
			if (params != null) {
				new commitThread(new ArrayList<NameValuePair>(params)).start();
			}
		} else {
			Toast.makeText(getApplicationContext(), "您还没有登录", 1000).show();
		}
	}

	private class commitThread extends Thread {
		List<NameValuePair> params;

		public commitThread(List<NameValuePair> params) {
			this.params = params;
		}

		@Override
		public void run() {
			// Runs on its own thread. The raw response goes to myHandler2, so the toast is shown
			// on the main thread where that handler was created.
			String result = Post.sendPost(commitUrl, params);
			Log.i("titou_commit", "result = " + result);
			Message msg = new Message();
			msg.what = 1;
			msg.obj = result;
			myHandler2.sendMessage(msg);
		}
	}

	private Handler myHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				ResultBean bean = JsonPrise.ResultPrise(result);
				// Only a parsed result whose MSG is exactly "True" counts as success; an
				// unparsable response gives a null bean and the failure toast.
				if (bean == null || !bean.getMSG().equals("True")) {
					Toast.makeText(getApplicationContext(), "发布失败", 1000).show();
				} else {
					Toast.makeText(getApplicationContext(), "发布成功", 1000).show();

				}
				break;

			}
		}
	};

	private class getNaviThread extends Thread {
		@Override
		public void run() {
			// Null when the request or JSON parsing fails, which myHandler reports as a failure.
			mHeadNaviArr = Inter.getNavi(getResources()
					.getString(R.string.AppId));
			myHandler.sendEmptyMessage(1);
		}

	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null or empty list leaves the activity with no tabs or pages; checkisadd runs
				// only with at least one category.
				if (mHeadNaviArr == null || mHeadNaviArr.size() == 0) {
					Toast.makeText(getApplicationContext(), "获取分类数据失败", 1000)
							.show();
					return;
				} else {
					checkisadd();
				}

				break;
			}
		}
	};

	/**
	 * 获取宽度
	 * 
	 * @return 屏幕宽度的三分之一
	 */
	private int getViewWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;
		return screenW / 3;
	}

}
