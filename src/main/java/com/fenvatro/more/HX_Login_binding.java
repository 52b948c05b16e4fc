/*
 * Login screen that prefills stored credentials, checks the input and posts the user name,
 * password and the launching intent's openid and code extras to the server on a background thread.
 * The handler field runs on the UI thread and swaps between the progress bar (message 1) and the
 * form (message 2) around the request. On success, login state, member id and company name go into
 * the application object, and the screen either closes or opens the member information screen. The
 * register button forwards the same extras to the register screen.
 */
package com.fenvatro.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.AuthoSharePreference;
import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.Post;
import com.fenvatro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HX_Login_binding extends FenvatroActivity implements View.OnClickListener {

	private Button Login;
	private EditText UserNameEdit;
	private EditText PassWordEdit;
	private LinearLayout content;
	private MyApp myApp = null;
	private ProgressBar pbarLoad;
	private TextView tvLoadMsg;
	/**
	 * Set in onClick just before LoginThread starts and read by that thread when it builds the
	 * request.
	 */
	private String userNameString;
	private String passWordString;
	private String codetype;
	private String oauther_key;
	private ListView MyListView;
	private CheckBox checkbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_hx_login);

		initView();
	}

	private void initView() {
		myApp = (MyApp) getApplication();
		TextView topTextView = (TextView) findViewById(R.id.top_title);
		topTextView.setText("登录");
		Button leftButton = (Button) findViewById(R.id.button_back);
		leftButton.setOnClickListener(HX_Login_binding.this);
		leftButton.setVisibility(View.VISIBLE);
		checkbox = (CheckBox) findViewById(R.id.remenberPasswordButton);

		Button rightButton = (Button) findViewById(R.id.button_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(HX_Login_binding.this);
		rightButton.setText("注册");

		UserNameEdit = (EditText) findViewById(R.id.username_Edit);
		PassWordEdit = (EditText) findViewById(R.id.password_Edit);
		// The password is prefilled only when a user name is stored. It stays empty when the last
		// login had the checkbox unticked, because putUser was then given "" as the password.
		if (!AuthoSharePreference.getUsers(HX_Login_binding.this).equals("")) {
			UserNameEdit.setText(AuthoSharePreference.getUsers(HX_Login_binding.this));
			if (!AuthoSharePreference.getPassWord(HX_Login_binding.this).equals("")) {
				PassWordEdit.setText(AuthoSharePreference.getPassWord(HX_Login_binding.this));
			}
		}
		content = (LinearLayout) findViewById(R.id.content);
		pbarLoad = (ProgressBar) findViewById(R.id.loading);
		tvLoadMsg = (TextView) findViewById(R.id.loadError);

		// The loading indicator starts hidden until message 1 shows it.
		pbarLoad.setVisibility(View.GONE);

		Login = (Button) findViewById(R.id.hx_login_buttn);
		Login.setOnClickListener(this);
		Login.setText("登录");

		MyListView = (ListView) findViewById(R.id.other_login);
		MyListView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hx_login_buttn:
			// Block repeated taps for two seconds
			Login.setClickable(false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Login.setClickable(true);
				}
			}, 2000);
			// Only the user name is trimmed, so leading or trailing spaces in the password are
			// sent as typed.
			userNameString = UserNameEdit.getText().toString().trim();
			passWordString = PassWordEdit.getText().toString();

			if (userNameString.equals("")) {
				Toast("用户名为空，请输入用户名");
			} else if (passWordString.equals("")) {
				Toast("密码为空，请输入正确的密码");
			} else {
				if (checkbox.isChecked()) {
					AuthoSharePreference.putUser(HX_Login_binding.this, userNameString, passWordString);
				} else {
					AuthoSharePreference.putUser(HX_Login_binding.this, userNameString, "");
				}
				// The form is hidden through the UI-thread handler, and LoginThread later sends
				// message 2 to restore it on both success and failure.
				handler.sendEmptyMessage(1);
				LoginThread loginThread = new LoginThread();
				loginThread.start();
			}
			break;
		case R.id.button_back:
			finish();
			break;
		case R.id.button_right:
			Intent intent = new Intent(HX_Login_binding.this, HX_Resigter.class);
			// These extras come from the launching intent and are passed on unchanged, possibly as
			// null.
			intent.putExtra("openid", getIntent().getStringExtra("openid"));
			intent.putExtra("code", getIntent().getStringExtra("code"));
			intent.putExtra("Askfor", getIntent().getBooleanExtra("Askfor", false));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * This helper's name matches the Toast class, so the class is written out in full to call
	 * makeText.
	 */
	private void Toast(String message) {
		android.widget.Toast.makeText(HX_Login_binding.this, message, Toast.LENGTH_LONG).show();
	}

	class LoginThread extends Thread {
		@Override
		public void run() {
			// A looper is needed to show toasts from this thread
			Looper.prepare();
			// The request carries five parameters: app id, member name, password, openid and code.
			String url = myApp.getServerUrl() + "/appdata/Members2_Logon";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("AppId", myApp.getAppId()));
			param.add(new BasicNameValuePair("MemName", userNameString));
			param.add(new BasicNameValuePair("Password", passWordString));
			param.add(new BasicNameValuePair("openid", getIntent().getStringExtra("openid")));
			param.add(new BasicNameValuePair("code", getIntent().getStringExtra("code")));
			String responseload = Post.sendPost(url, param);
			final LoginResult lr = JsonPrise.LoginResultPrise(responseload);
			// A null parse result counts as failure. Success needs the MSG to equal "true",
			// ignoring case.
			if (lr != null && lr.getMSG().equalsIgnoreCase("true")) {
				myApp.setLogin(true);
				// The form is restored before the member fields are copied into the application
				// object.
				handler.sendEmptyMessage(2);
				myApp.setMemberid(lr.getMembers().getId());
				myApp.setUsername(lr.getMembers().getCompany());
				Toast("登录成功");
				// When the caller set Askfor, the screen simply closes so the caller can continue.
				if (getIntent().getBooleanExtra("Askfor", false)) {
					finish();
				}else {
					// This Handler belongs to the worker thread's looper, so the runnable runs
					// only after Looper.loop starts below, about 200 ms later.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(HX_Login_binding.this, HX_Member_Information.class);
							intent.putExtra("member_id", lr.getMembers().getId());
							startActivity(intent);
							finish();
						}
					}, 200);
				}
			} else {
				handler.sendEmptyMessage(2);
				// These two checks are case-sensitive. Any other MSG value, or a null result,
				// restores the form without a message.
				if (lr != null && lr.getMSG().equals("Error_MemName")) {
					Toast("登录失败，用户名不存在");
				} else if (lr != null && lr.getMSG().equals("False")) {
					Toast("登录失败，密码不正确");
				}
			}

			Tool.quitLooperLater(); // after the toast has shown and hidden
			Looper.loop();
		}
	}

	// 1: hide the form while logging in, 2: show it again
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				pbarLoad.setVisibility(View.VISIBLE);
				tvLoadMsg.setVisibility(View.GONE);
				content.setVisibility(View.GONE);
				break;
			case 2:
				pbarLoad.setVisibility(View.GONE);
				tvLoadMsg.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};
}
