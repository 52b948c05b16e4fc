/*
 * Shows a screen of three swipeable pages, backed by a SwichPagerCollect adapter, with a
 * TitlePageIndicator that tracks and switches the current page; the back button closes the
 * activity.
 */
package com.fenvatro.more;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvatro.content.adapter.SwichPagerCollect;
import com.fenvatro.e13111310462240.R;
import com.viewpagerindicator.TitlePageIndicator;

public class CollectList extends FragmentActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_swich_pager);
		((TextView)findViewById(R.id.top_title)).setText("收藏");
		final ViewPager pager = (ViewPager)findViewById(R.id.pager);
		// The array length sets how many tabs there are. These titles go to the adapter, and the
		// indicator reads its labels from the adapter once it is bound to the pager.
		String[] brands = new String[] {"会员", "资讯", "产品"};
		final SwichPagerCollect adapter = new SwichPagerCollect(getSupportFragmentManager(), brands);
		pager.setAdapter(adapter);
		
		final TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.indicator);
		// The adapter has to be set on the pager before setViewPager, because the indicator
		// library requires a pager that already has an adapter.
		indicator.setViewPager(pager);
	
		// The underline and the selected title both use footerColor, and unselected titles use
		// swich_text_d.
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
		indicator.setFooterColor(getResources().getColor(R.color.footerColor));
		indicator.setTextColor(getResources().getColor(R.color.swich_text_d));
		indicator.setSelectedColor(getResources().getColor(R.color.footerColor));
		indicator.setSelectedBold(true);
		
		Button button_back=(Button)findViewById(R.id.button_back);
		button_back.setVisibility(View.VISIBLE);
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CollectList.this.finish();
			}
		});
	}
}
