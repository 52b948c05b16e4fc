/*
 * ListView that measures itself tall enough for every row by replacing the parent's height spec
 * with a very large AT_MOST bound; Integer.MAX_VALUE >> 2 still fits in the MeasureSpec size bits.
 */
package com.fenvatro.widgetInit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NoListView extends ListView{

	public NoListView(Context context) {
		super(context);
	}

	public NoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	//重写onMeasure方法，使列表展开显示全部内容
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//关键部分，第二个参数改为 MeasureSpec.AT_MOST
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}

}
