/*
 * Registers a new member. Quick_submit validates the form on the UI thread. A worker thread then
 * posts the fields as URL-encoded form data to the server's Members_Add path and toasts the
 * outcome. On success the credentials are stored on the MyApp application object, and 500 ms later
 * myTask opens LeavaMeassage with them and finishes this screen. The sex value lives in a field
 * that is refreshed on each click and read by the worker thread.
 */
package com.fenvatro.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.PostUrl;
import com.fenvatro.tool.Tool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 会员注册
 */
public class Registration extends Activity{

	private EditText et_userName;
	private EditText et_passWord;
	private EditText et_passWord_again;
	private EditText et_nickname;
	private CheckBox sp_sex_selector;
	/**
	 * 0 when the sex checkbox is checked, 1 otherwise; sent as the Sex parameter.
	 */
	private int sex_selector_text ;

	
	private Button bt_submit;

	/**
	 * Built on the main thread together with the activity, so it posts to the main looper and the
	 * delayed myTask runs on the UI thread.
	 */
	private Handler handler = new Handler();

	private MyApp myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_registration);
		Button bt = (Button) this.findViewById(R.id.button_back);
		Button rt = (Button) this.findViewById(R.id.button_right);
		TextView tt = (TextView) this.findViewById(R.id.top_title);
		tt.setText("会员注册");
		bt.setVisibility(View.VISIBLE);
		rt.setVisibility(View.GONE);

		myApp = (MyApp) this.getApplicationContext();
		
		et_userName = (EditText) this.findViewById(R.id.quick_message_user);
		et_passWord = (EditText) this.findViewById(R.id.quick_message_password1);
		et_passWord_again = (EditText) this.findViewById(R.id.quick_message_password2);
		et_nickname = (EditText) this.findViewById(R.id.quick_message_nickname);
		sp_sex_selector = (CheckBox) this.findViewById(R.id.sex_selection);
		if (sp_sex_selector.isChecked()) {
			sex_selector_text = 0 ;
		}else {
			sex_selector_text = 1 ;
		}
		
		bt_submit = (Button) this.findViewById(R.id.quick_submit);
		bt_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the account is trimmed; passwords and nickname are sent exactly as typed.
				String userName = et_userName.getText().toString().trim();
				String passWord = et_passWord.getText().toString();
				String passWord_again = et_passWord_again.getText().toString();
				String nickname = et_nickname.getText().toString();

				// 以提交时的勾选状态为准
				sex_selector_text = sp_sex_selector.isChecked() ? 0 : 1;
				
				Quick_submit(userName, passWord, passWord_again, nickname);

			}
		});
		
	}


	/**
	 * Stops at the first failure, showing a toast and sending nothing: empty account, empty
	 * password, then a confirmation that is empty or differs (e.g. "abc" vs "abd"). Only a form
	 * that passes every check starts the request.
	 */
	protected void Quick_submit(final String userName, final String passWord,
			final String passWord_again, final String nickname) {
		if (userName == null || userName.equals("")) {
			Toast.makeText(getApplicationContext(), "帐号不能为空", Toast.LENGTH_LONG).show();
		} else if (passWord == null || passWord.equals("")) {
			Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (passWord_again == null || passWord_again.equals("") || !passWord_again.equals(passWord)) {
			Toast.makeText(getApplicationContext(), "两次输入密码不同", Toast.LENGTH_SHORT).show();
		}else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Toast needs a Looper on the calling thread, so this worker prepares one
					// before any toast is made.
					Looper.prepare();

					final String url = myApp.getServerUrl()
							+ "/Appdata/Members_Add";
					// Typed values pass through encodeParam so that an & or = inside them cannot
					// split the form; Sex and AppId are appended unencoded.
					String params = "MemName=" + encodeParam(userName);
					params += "&Password=" + encodeParam(passWord);
					params += "&Sex=" + sex_selector_text;
					params += "&Question=";
					params += "&GroupId=";
					params += "&Company=";
					params += "&Address=";
					params += "&ZipCode=";
					params += "&Fax=";
					params += "&Telephone=";
					params += "&Mobile=";
					params += "&Email=";
					params += "&HomePage=";
					params += "&RealName=" + encodeParam(nickname);
					params += "&AppId=" + myApp.getAppId();
					params += "&ImgUrl=";
					
					try {
						String result = PostUrl.sendPost(url, params);
						System.out.println("result-------------------------->"
								+ result);
						LoginResult loginResult = JsonPrise.LoginResultPrise(result);

						System.out
								.println("loginResult.getMSG().------------------->"
										+ loginResult.getMSG());

						// "true" in any letter case means success. "Error_MemName" must match
						// exactly and means the account is taken. Anything else gets the busy
						// toast. Exceptions from the request or parsing are only printed, and no
						// toast is shown.
						if (loginResult.getMSG().toLowerCase().equals("true")) {
							// 注册成功
							Toast.makeText(getApplicationContext(), "注册成功",
									Toast.LENGTH_SHORT).show();

							MyApp myApp = (MyApp) getApplication();
							myApp.setUsername(userName);
							myApp.setPassword(passWord);
							handler.postDelayed(new myTask(userName,passWord), 500);
						} else if (loginResult.getMSG().equals("Error_MemName")) {
							// 会员帐号已存在
							Toast.makeText(getApplicationContext(), "会员帐号已经存在请更换",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "服务器忙，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Tool.quitLooperLater(); // after the toast has shown and hidden
					// Runs this thread's message queue so the toast can show; the thread stays
					// here until its looper quits.
					Looper.loop();
				}
			}).start();

		}

	}
	
	/**
	 * Form-encodes in UTF-8, e.g. "a b&c" becomes "a+b%26c". Every Java platform supports UTF-8,
	 * so the checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public void back(View v) {
		finish();
	}
	
	/**
	 * Passes the new credentials to LeavaMeassage as "userNameString" and "passWordString" extras,
	 * then finishes registration so Back does not return to the form.
	 */
	class myTask implements Runnable {

		
		private String userNameString; 
		private String passWordString;
		
		public myTask(String userNameString,String passWordString) {
			this.userNameString = userNameString;
			this.passWordString = passWordString;
		}
		
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(Registration.this, LeavaMeassage.class);
			intent.putExtra("title", "留言");
			
			intent.putExtra("userNameString", userNameString);
			intent.putExtra("passWordString", passWordString);
			Registration.this.startActivity(intent);
			Registration.this.finish();
		}

	}

}
