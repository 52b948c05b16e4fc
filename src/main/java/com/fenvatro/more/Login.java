/*
 * Shows the login form for posting messages, prefilled from private preferences with the last user
 * name and, when remembering was chosen, the password. The login button calls Resolve, which
 * checks both fields, saves them as the checkbox says, and starts a Resolves worker that posts
 * them to the server's Members_Logon endpoint. The worker reports a null reply as code -1 and a
 * rejected login as code 1 to UIHander, which shows dialogs. On success it stores the credentials
 * in MyApp and, through handler2, opens LeavaMeassage half a second later and closes this screen.
 */
package com.fenvatro.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 留言用户登陆
 */

public class Login extends Activity {
	private EditText UserName;
	private EditText passWord;
	private CheckBox password_checkBox;
	private Button Login_2;
	private LoginResult loginResult;
	/**
	 * Set by the worker just before it sends code 1 and read by the failure dialog; a reply other
	 * than Error_MemName or False leaves whatever it held before, null on the first failure.
	 */
	private String faileMessage;
	private String url;
	private MyApp myApp;
	private Button dicretMessage;
	/**
	 * Dialog ids for createDialog, distinct from the message codes -1 and 1 that UIHander
	 * receives.
	 */
	final int Common_eorr = 1;
	final int Common_faile = 2;
	/**
	 * Created on the main thread at construction, so tasks the worker posts here run on the UI
	 * thread.
	 */
	private Handler handler2 = new Handler();
	private SharedPreferences mShared;
	/**
	 * Preferences file holding the keys userNameString, rememberPassword and passWordString.
	 */
	private static final String SHARED_MAIN_XML = "SHARED_MAIN_XML";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView or Android throws.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mShared = getSharedPreferences(SHARED_MAIN_XML, Activity.MODE_PRIVATE);
		
		setContentView(R.layout.more_login);

		Button back = (Button) findViewById(R.id.button_back);
		Button login = (Button) findViewById(R.id.button_right);
		TextView title = (TextView) findViewById(R.id.top_title);

		title.setText("留言登录");
		back.setVisibility(View.VISIBLE);
		login.setVisibility(View.VISIBLE);
		login.setText("注册");
		
		// One listener class serves the register, login and direct-message buttons, dispatching on
		// view id.
		login.setOnClickListener(new onClickLis());
		myApp = ((MyApp) getApplicationContext());
		url = getIntent().getStringExtra("url");

		password_checkBox = (CheckBox) findViewById(R.id.checkbox_rememberme);
		UserName = (EditText) findViewById(R.id.et_username);
		UserName.setText(mShared.getString("userNameString", ""));
		passWord = (EditText) findViewById(R.id.et_password);
		// The password is restored only when rememberPassword was saved as true.
		if (mShared.getBoolean("rememberPassword", false)) {
			passWord.setText(mShared.getString("passWordString", ""));
			password_checkBox.setChecked(true);
		}
		Login_2 = (Button) findViewById(R.id.login_button);
		Login_2.setOnClickListener(new onClickLis());
		
		dicretMessage =(Button) findViewById(R.id.dicrtmessage_button);
		dicretMessage.setOnClickListener(new onClickLis());
		
	}
	private class onClickLis implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent myIntent = new Intent();
			switch (v.getId()) {
			case R.id.login_button:
				// Only the user name is trimmed; the password is sent exactly as typed.
				String userNameString = UserName.getText().toString().trim();
				String passWordString = passWord.getText().toString();
				Resolve(userNameString, passWordString);
				break;
			case R.id.dicrtmessage_button:
				myIntent.setClass(getApplicationContext(), QuickLeaveMeassage.class);
				startActivity(myIntent);
				// Finishing here keeps Back from returning to the login form.
				finish();
				break;
			case R.id.button_right:
				myIntent.setClass(getApplicationContext(), Registration.class);
				startActivity(myIntent);
				finish();
				break;
			default:
				break;
			}
		}}

	/**
	 * Instantiated on the main thread, so handleMessage runs on the UI thread: code -1 shows the
	 * load error dialog, code 1 the login failure dialog.
	 */
	private final class UIHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				createDialog(Common_eorr);
				break;
			case 1:
				createDialog(Common_faile);
				break;
			}
		}
	}

	private Handler handler = new UIHander();

	private void createDialog(int id) {
		switch (id) {
		case Common_eorr:
			new AlertDialog.Builder(this)
					.setTitle(R.string.fenvatro_dialog_title)
					.setMessage(R.string.fenvatro_loadContent_error)
					.setPositiveButton(R.string.fenvatro_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Confirming the load error also closes the login screen.
									finish();
								}
							}).show();
			break;
		case Common_faile:
			new AlertDialog.Builder(this)
					.setTitle(R.string.Login_faile)
					.setMessage(faileMessage)
					.setPositiveButton(R.string.fenvatro_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		}
	}

	/*
	 * 数据交互 解析数据
	 * 
	 * @userNameString 服务器端留言用户名
	 * 
	 * @passWordString 服务器端留言密码
	 */
	public void Resolve(String userNameString, String passWordString) {
		System.out.println("userNameString----------------------->"+userNameString);
		if (userNameString == null || userNameString.equals("")) {
			// 判断用户名是否为空
			Toast.makeText(this, "帐号不能为空", 1000).show();
		} else if (passWordString == null || passWordString.equals("")) {
			// 用户密码是否为空
			Toast.makeText(this, "密码不能为空", 1000).show();
		} else {
			// 上传数据解析
			new Thread(new Resolves(userNameString, passWordString)).start();
			//保存用户名
			mShared.edit().putString("userNameString", userNameString).commit();
			// Preferences are written right after the worker starts, whatever the login outcome;
			// unchecking the box stores an empty password.
			if(password_checkBox.isChecked()){
				mShared.edit().putBoolean("rememberPassword", true).commit();
				mShared.edit().putString("passWordString", passWordString).commit();
				
			}else{
				mShared.edit().putBoolean("rememberPassword", false).commit();
				mShared.edit().putString("passWordString", "").commit();
			}

		}
	}

	/**
	 * Runs the login request off the main thread; one instance per login tap.
	 */
	public class Resolves implements Runnable {
		private String userNameString;
		private String passWordString;

		// 传过来的用户名和密码
		public Resolves(String userNameString, String passWordString) {
			this.userNameString = userNameString;
			this.passWordString = passWordString;

		}

		@Override
		public void run() {
			// Gives this worker a message queue so Toast.makeText can be called from it.
			Looper.prepare();
			Message msg = new Message();
			// Defaults to -1 so a null reply needs no further setup; the same message is reused
			// with code 1 for a rejection.
			msg.what = -1;
			// 拼接服务器上传的数据
			String paramsstring = "AppId=" + myApp.getAppId() + "&MemName="
					+ Uri.encode(userNameString) + "&Password=" + Uri.encode(passWordString);
			String urlString = myApp.getServerUrl() + "/appdata/Members_Logon";
			try {
				String resultString = PostUrl.sendPost(urlString, paramsstring);
				System.out.println("resultString------------------------->"+resultString);
				if (resultString == null) {
					// 返回值为空，判断网络不好
					handler.sendMessage(msg);

				} else {
					loginResult = JsonPrise.LoginResultPrise(resultString);
					// 当登陆成功时
					if (loginResult.getMSG().toLowerCase().equals("true")) {
						Toast.makeText(getApplicationContext(), "登陆成功", 500)
								.show();
                   //将登录信息保存应用的数据中心
                   MyApp app=(MyApp)getApplicationContext();
                   // Holding the credentials in MyApp lets Messages skip this screen on later
                   // visits.
                   app.setUsername(userNameString);
                   app.setPassword(passWordString);
                   
                   //登陆成功后，一定时间进入到写留言界面
						handler2.postDelayed(
								new myTask(userNameString, passWordString), 500);

						// 当登陆失败时
					} else {

						if (loginResult.getMSG().equals("Error_MemName")) {
							faileMessage = "用户名不存在";
						} else if (loginResult.getMSG().equals("False")) {
							faileMessage = "密码不正确";
						}

						msg.what = 1;
						handler.sendMessage(msg);
					}
				}

			} catch (Exception e) {
				// Exceptions are only logged; no message is sent, so no dialog appears.
				e.printStackTrace();
				System.out.println("解析报错");
			}
			Tool.quitLooperLater(); // after the toast has shown and hidden
			Looper.loop();
		}

	}

	/**
	 * Runs on the UI thread through handler2, passing the credentials as extras and closing the
	 * login screen.
	 */
	class myTask implements Runnable {
		private String userNameString;
		private String passWordString;

		public myTask(String userNameString, String passWordString) {
			this.userNameString = userNameString;
			this.passWordString = passWordString;
		}

		@Override
		public void run() {

			Intent myIntent = new Intent();
			myIntent.setClass(Login.this, LeavaMeassage.class);
			myIntent.putExtra("title", "留言");
			myIntent.putExtra("userNameString", userNameString);
			myIntent.putExtra("passWordString", passWordString);
			startActivity(myIntent);
			finish();
		}

	}

	/**
	 * Strips the "/Date(" and ")/" wrapper and parses the rest as base-10 milliseconds since the
	 * epoch, formatted in the default time zone; "/Date(1000)/" gives one second past the epoch.
	 * Any other leftover text makes parseLong throw NumberFormatException.
	 */
	public static String ChuliData(String data) {
		Date date = new Date(
				Long.parseLong(data.replace("/Date(", "").replace(")/", ""),
						10));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	public void back(View view) {
		finish();
	}

}
