/*
 * Hosts a swipeable pager of channel lists, built from the Channels in the launching intent's
 * "list" extra, with a title indicator above it. onCreate hands the channels to SwichPager, opens
 * the page at the "id" index, and styles the indicator. The back button finishes the activity.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvatro.bean.Channel;
import com.fenvatro.content.adapter.SwichPager;
import com.fenvatro.e13111310462240.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

/**
 * 栏目列表滑屏
 */
public class ListTitle_SwichPager extends FragmentActivity implements
		View.OnClickListener {

	private FragmentPagerAdapter myAdapter = null;
	private ViewPager viewPager = null;
	private ArrayList<Channel> channels = new ArrayList<Channel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_swich_pager);

		Intent intent = getIntent();
		int id = intent.getIntExtra("id", 0);
		// Replaces the empty list from the field initializer with whatever the extra holds,
		// including null.
		channels = intent.getParcelableArrayListExtra("list");
		String title = intent.getStringExtra("title");

		((TextView) findViewById(R.id.top_title)).setText(title);
		myAdapter = new SwichPager(getSupportFragmentManager(), channels);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(myAdapter);
		// The start index comes from the "id" extra, which is 0 when absent. It is set on both the
		// pager and the indicator so that they start on the same page.
		viewPager.setCurrentItem(id);
		TitlePageIndicator titleIndicator = (TitlePageIndicator) findViewById(R.id.indicator);
		titleIndicator.setViewPager(viewPager);
		titleIndicator
				.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
		titleIndicator.setFooterColor(getResources().getColor(
				R.color.footerColor));
		titleIndicator.setTextColor(getResources().getColor(
				R.color.swich_text_d));
		titleIndicator.setSelectedColor(getResources().getColor(
				R.color.footerColor));
		titleIndicator.setSelectedBold(false);
		titleIndicator.setCurrentItem(id);
		Button button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_back.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has an action. Any other view reaches the empty default.
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;

		default:
			break;
		}
	}

}
