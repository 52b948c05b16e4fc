/*
 * Builds one header tab: a LinearLayout around an inflated head layout whose icon is hidden and
 * whose label gets selector-based background and text color, sized to share its row equally.
 */
package com.fenvatro.widgetInit;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatro.e13111310462240.R;

public class TabButtonHead extends LinearLayout {
	/**
	 * Kept for the resource lookup in the three-argument constructor.
	 */
	private Context mContext;
	private LayoutInflater inflater;
	public TabButtonHead(Context context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(context);//获取布局填充器
	}
	public TabButtonHead(Context context, int imgId, String lable) {
		this(context);
		View view = inflater.inflate(R.layout.layout_head_top, null);//添加布局
		LinearLayout.LayoutParams param = getParams();
		view.setLayoutParams(param);
		addView(view);//添加进入对象
		LinearLayout btn_box = (LinearLayout)view.findViewById(R.id.btn_box);//获取布局对象
		ImageView btn_img = (ImageView)view.findViewById(R.id.btn_img);//获取图片对象
		// GONE rather than INVISIBLE, so the hidden icon takes no space and the label fills the
		// cell.
		btn_img.setVisibility(View.GONE);//图片隐藏
		TextView btn_text = (TextView)view.findViewById(R.id.btn_text);//获取文字对象
		// Selector resources let the label's background and color change with the view's state.
		btn_text.setBackgroundResource(R.drawable.selector_headnavi_btn);//设置TabButton背景
		btn_text.setTextColor(mContext.getResources().getColorStateList(R.color.selector_headnavi_btn_color));//设置文字颜色
		btn_text.setText(lable);//文字调用
	}
	private LinearLayout.LayoutParams getParams() {
		LinearLayout.LayoutParams txt_layout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		txt_layout.weight = 1;//按权重平分空间
		txt_layout.gravity = Gravity.CENTER;//布局居中
		return txt_layout;
	}
}
