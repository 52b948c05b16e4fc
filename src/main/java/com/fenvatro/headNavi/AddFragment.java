package com.fenvatro.headNavi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.SupplyCommitBean;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.more.HX_Login;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户添加的列表 fragment
 */
public class AddFragment extends Fragment {

	/**
	 * Choices shown as radio buttons. A button's id equals its index here, which lets the listener
	 * map checkedId straight to an entry.
	 */
	ArrayList<HeadNaviBean> mList;

	private HorizontalScrollView hc;

	private EditText etTitle;
	private EditText etContent;
	private RadioGroup rdiaoGoroup;
	private LinearLayout llCheckLogin;
	private LinearLayout llCk;
	String title;
	String Content;
	HeadNaviBean choickItem;
	/**
	 * Static, so every AddFragment shares the pager passed to the most recent newInstance call.
	 */
	private static ViewPager mViewPager;
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	/**
	 * 创建实例
	 * 
	 * @param choiceList
	 *            选择列表
	 * 
	 * @param viewPager
	 *            传入viewpager 用于本身的选择
	 * @return fragment
	 */
	static AddFragment newInstance(ArrayList<HeadNaviBean> choiceList,
			ViewPager viewPager) {
		AddFragment f = new AddFragment();
		Bundle args = new Bundle();
		args.putSerializable("listBean", choiceList);
		f.setArguments(args);
		mViewPager = viewPager;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Read back from the "listBean" argument set in newInstance. It is empty when every
		// category is an add page; then nothing is checked and getData posts nothing.
		mList = (ArrayList<HeadNaviBean>) args.getSerializable("listBean");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_add_fragment, null);

		llCheckLogin = (LinearLayout) v
				.findViewById(R.id.ll_check_login);
		etTitle = (EditText) v.findViewById(R.id.et_add_title);
		etContent = (EditText) v.findViewById(R.id.et_add_content);
		rdiaoGoroup = (RadioGroup) v.findViewById(R.id.radioGroup);
		initCheckbox();
		hc = (HorizontalScrollView) v.findViewById(R.id.sc);
		return v;
	}

	/**
	 * 初始化checkbox
	 */
	private void initCheckbox() {
		rdiaoGoroup.clearCheck();
		rdiaoGoroup.removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
			RadioButton radioBtn = (RadioButton) LayoutInflater.from(
					getActivity()).inflate(R.layout.layout_ck_main, null);
			radioBtn.setText(mList.get(i).getTitle());
			// Id equals list index, which the listener at onCheckedChanged relies on.
			radioBtn.setId(i);
			rdiaoGoroup.addView(radioBtn);
		}
		// The first entry, if any, is checked before the listener is attached, so choickItem is
		// set directly on the next line.
		if (mList.size() > 0) {
			rdiaoGoroup.check(0);
			choickItem = mList.get(0);
		}
		rdiaoGoroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				choickItem = mList.get(checkedId);

			}
		});

	}

	/**
	 * Returns null when content or title is empty or there is no choice; content is checked first
	 * and a toast is shown.
	 * Otherwise returns the shared params list, cleared and refilled on each call.
	 */
	public List<NameValuePair> getData() {
		title = etTitle.getText().toString();
		Content = etContent.getText().toString();
		SupplyCommitBean bean = new SupplyCommitBean();
		if (Content.equals("")) {
			Toast.makeText(getActivity(), "没有填写内容呢", 1000).show();
		} else if (title.equals("")) {
			Toast.makeText(getActivity(), "没有填写标题", 1000).show();
		} else if (choickItem == null) {
			Toast.makeText(getActivity(), "没有可选的分类", 1000).show();
		} else {
			params.clear();
			addParams("AppId", getActivity().getResources().getString(
					R.string.AppId));
			// Kid and ClassId come from the currently checked choice.
			addParams("Kid", choickItem.getKindId());
			addParams("Title", title);
			addParams("Content", Content);
			addParams("ClassId", choickItem.getId());
			return params;
		}
		return null;
	}

	private void addParams(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the login overlay hides once login in HX_Login succeeds.
		checkLogin();
		super.onResume();
	}

	/**
	 * 检查是否登录
	 */
	private void checkLogin() {
		if (!MyApp.getInstance().isLogin()) {
			llCheckLogin.setVisibility(View.VISIBLE);
			llCheckLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent mIntent = new Intent(getActivity(), HX_Login.class);
					mIntent.putExtra("Askfor", true);
					startActivity(mIntent);
				}
			});
		} else {
			llCheckLogin.setVisibility(View.GONE);
		}

	}

}
