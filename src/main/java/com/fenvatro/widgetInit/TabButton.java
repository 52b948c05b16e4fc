/*
 * Builds one tab cell: a LinearLayout holding a view inflated from either an icon-and-label layout
 * or a label-only layout, sized to share its row equally. The two- and three-argument constructors
 * chain to the one-argument constructor first because it creates the inflater they use.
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

public class TabButton extends LinearLayout {
	private LayoutInflater inflater;
	public TabButton(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}
	public TabButton(Context context, int imgId, String lable) {
		this(context);
		// Inflated with a null parent, so the layout's own root params are not applied; getParams
		// supplies them instead.
		View view = inflater.inflate(R.layout.tab_button, null);
		LinearLayout.LayoutParams param = getParams();
		view.setLayoutParams(param);
		addView(view);
		LinearLayout btn_box = (LinearLayout)view.findViewById(R.id.btn_box);//获取布局对象
		ImageView btn_img = (ImageView)view.findViewById(R.id.btn_img);//获取图片对象
		TextView btn_text = (TextView)view.findViewById(R.id.btn_text);//获取文字对象
		// The icon is set as the image view's background, not its source.
		btn_img.setBackgroundResource(imgId);
		btn_text.setText(lable);
	}
	public TabButton(Context context, String lable) {
		this(context);
		View view = inflater.inflate(R.layout.list_title_tab_button, null);
		LinearLayout.LayoutParams param = getParams();
		view.setLayoutParams(param);
		addView(view);
		TextView btn_text = (TextView)view.findViewById(R.id.btn_text);
		btn_text.setText(lable);//文字调用
	}
	private LinearLayout.LayoutParams getParams() {
		LinearLayout.LayoutParams txt_layout = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//MATCH_PARENT
		txt_layout.weight = 1;//按权重平分空间
		txt_layout.gravity = Gravity.CENTER;//布局居中
		return txt_layout;
	}
}
