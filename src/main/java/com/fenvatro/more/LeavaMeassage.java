/*
 * A quick-feedback form in which message_submit checks the title and content and then posts them,
 * with the app id and the user name and password from the launching intent, to the server's
 * Feedback_Add endpoint on a background thread. A reply whose message is "true", in any letter
 * case, shows a success toast and closes the screen one second later through a main-thread
 * Handler. Other replies and exceptions only log.
 */
package com.fenvatro.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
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

public class LeavaMeassage extends Activity{

	private MyApp myApp;
	private String username,password;
	private EditText et_title,et_content;
	/**
	 * Replaced by the parsed server reply on each submission.
	 */
	private LoginResult loginResult=new LoginResult();
	private Handler handler = new Handler();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_leavemessage);
		Button back = (Button) findViewById(R.id.button_back);
		Button right = (Button) findViewById(R.id.button_right);
		((TextView) findViewById(R.id.top_title)).setText("快速留言");
		//设置显示名称和是否显示按钮
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.GONE);
		
		myApp = (MyApp) getApplicationContext();
		
		Intent intent=getIntent();
		
		// Either extra is null when the caller left it out; encodeParam then sends the text
		// "null".
		username=intent.getStringExtra("userNameString");
		password=intent.getStringExtra("passWordString");
		
		et_title=(EditText) findViewById(R.id.leave_message_title);
		et_content=(EditText) findViewById(R.id.leave_message_content);
	}

	public void message_submit(View v) {
		String appId = myApp.getAppId();
		// An empty title is rejected first; the text is not trimmed, so spaces count toward the
		// length.
		if (et_title.getText().toString() != null
				&& !et_title.getText().toString().equals("")) {
			// Titles of one to four characters are rejected, for example "abc" with length 3, so
			// five is the minimum.
			if (et_title.getText().toString().length() < 5
					&& et_title.getText().toString().length() > 0) {
				Toast.makeText(this, "请在标题中输入至少5个以上字符", 800).show();
			} else {
				if (et_content.getText().toString() != null
						&& !et_content.getText().toString().equals("")) {
					submitContent(appId, username, password, et_title.getText()
							.toString(), et_content.getText().toString());
				} else {
					Toast.makeText(this, "留言内容不能为空", 800).show();
				}
			}
		} else {
			Toast.makeText(this, "标题不能为空", 800).show();
		}

	}

	private void submitContent(final String appID, final String userName,
			final String passWord, final String title, final String content) {
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				// The endpoint path is appended directly to the configured server URL.
				String url = myApp.getServerUrl() + "/Appdata/Feedback_Add";
				try {
					// Form body in key=value&key=value form, with each value URL-encoded so that
					// "&" or "=" inside user text does not split fields.
					String param = "AppId="
							+ encodeParam(appID)
							+ "&MemName="
							+ encodeParam(userName)
							+ "&Password="
							+ encodeParam(passWord)
							+ "&Title="
							+ encodeParam(title)
							+ "&Content="
							+ encodeParam(content);
					String result = PostUrl.sendPost(url, param);
					System.out.println("返回字符串result----------------------->"
							+ result);
					loginResult = JsonPrise.LoginResultPrise(result);
					// toLowerCase makes "TRUE" and "True" count as success; any other message
					// shows nothing to the user.
					if (loginResult.getMSG().toLowerCase().equals("true")) {
						Toast.makeText(getApplicationContext(), "留言成功",
								1000).show();
						// handler was created when the activity was built, so finishRunnable runs on
						// the main thread one second later and finishes the activity.
						handler.postDelayed(finishRunnable, 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("提交留言----------------->post出错");
				}
				Tool.quitLooperLater(); // after the toast has shown and hidden
				Looper.loop();
			}
		}).start();
	}

	/**
	 * String.valueOf turns null into "null" before UTF-8 form encoding; for example "a b&c"
	 * becomes "a+b%26c".
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	Runnable finishRunnable = new Runnable() {
		public void run() {
			LeavaMeassage.this.finish();
		}
	};
	public void back(View v){
		this.finish();
	}
}
