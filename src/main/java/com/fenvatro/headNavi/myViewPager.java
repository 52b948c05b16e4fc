/*
 * ViewPager subclass that adds nothing beyond the two standard constructors. The attribute-set
 * constructor is the one XML layout inflation needs.
 */
package com.fenvatro.headNavi;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 头部导航页的ViewPager（布局activity_headnavi中的viewpage）
 */
public class myViewPager extends ViewPager {

	public myViewPager(Context context) {
		super(context);
	}

	public myViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
