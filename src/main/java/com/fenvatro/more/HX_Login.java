/*
 * Signs a member in with a name and password, or through a Sina or Tencent account via the social
 * SDK, and records the result in MyApp. Password login checks the input, saves the name through
 * AuthoSharePreference and runs LoginThread against Members2_Logon. Social login goes through
 * toCheckLogin, whose listeners store a token in oauther_key and start CheckLoginThread against
 * Members2_OauthLogon. An unlinked account gets a dialog offering to bind or register. Askfor
 * decides whether success only closes this screen or opens HX_Member_Information. Progress is
 * reported through handler: 1 shows the spinner, 2 restores the form.
 */
package com.fenvatro.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.fenvatro.more.adapter.MoreAdapter;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.Post;
import com.fenvatro.tool.Tool;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class HX_Login extends FenvatroActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	private EditText UserNameEdit;
	private EditText PassWordEdit;
	private String userNameString;
	private String passWordString;
	/**
	 * Read from the Askfor intent extra, defaulting to false. When true, a successful login only
	 * finishes this activity, and the value is passed on to the binding and register screens.
	 */
	private boolean Askfor;
	private Button Login;
	private CheckBox checkbox;
	private MyApp myApp = null;
	private ListView MyListView;
	/**
	 * Holds the token from the social SDK: access_token from platform info, or access_secret from
	 * OAuth. It is sent to the server as openid.
	 */
	private String oauther_key;
	private ProgressBar pbarLoad;
	private TextView tvLoadMsg;
	private LinearLayout content;
	private UMSocialService controller = UMServiceFactory.getUMSocialService(
			"android", RequestType.SOCIAL);
	
	/**
	 * Set to "sina" or "qq" in onItemClick before toCheckLogin, and sent as the code parameter.
	 */
	private String codetype;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_hx_login);
		initView();
		
	}
	
	private void initView(){
		
		myApp = (MyApp) HX_Login.this.getApplication();
		
		Askfor=getIntent().getBooleanExtra("Askfor", false);
		
		((TextView)findViewById(R.id.top_title)).setText("登录");
		
		Button button_back=(Button)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_back.setVisibility(View.VISIBLE);
		
		checkbox=(CheckBox)findViewById(R.id.remenberPasswordButton);
		
		Button button_right=(Button)findViewById(R.id.button_right);
		button_right.setVisibility(View.VISIBLE);
		button_right.setOnClickListener(this);
		button_right.setText("注册");
		
		UserNameEdit=(EditText)findViewById(R.id.username_Edit);
		PassWordEdit=(EditText)findViewById(R.id.password_Edit);
		
		// The saved password is filled in only when a saved user name exists.
		if(!AuthoSharePreference.getUsers(HX_Login.this).equals("")){
			UserNameEdit.setText(AuthoSharePreference.getUsers(HX_Login.this));
			if(!AuthoSharePreference.getPassWord(HX_Login.this).equals("")){
				PassWordEdit.setText(AuthoSharePreference.getPassWord(HX_Login.this));
			}
		}
		
		
		pbarLoad = (ProgressBar) findViewById(R.id.loading);
		pbarLoad.setVisibility(View.GONE);
		tvLoadMsg = (TextView) findViewById(R.id.loadError);
		content=(LinearLayout)findViewById(R.id.content);
		
		pbarLoad.setVisibility(View.GONE);
		
		Login=(Button)findViewById(R.id.hx_login_buttn);
		Login.setOnClickListener(this);
		Login.setText("登录");
		
		MyListView=(ListView)findViewById(R.id.other_login);
		MyListView.setOnItemClickListener(this);
		// Each entry is {drawable, string resource}. The order matters, because onItemClick maps
		// position 0 to Sina and position 1 to Tencent.
		ArrayList<int[]> mylist = new ArrayList<int[]>();
		mylist.add(new int[] { R.drawable.more_icon_sina, R.string.share_title_str_sina });
		mylist.add(new int[] { R.drawable.more_icon_tencent, R.string.share_title_str_qq });
		MoreAdapter MyAdapter=new MoreAdapter(HX_Login.this, mylist, R.layout.more_list_layout);
		MyListView.setAdapter(MyAdapter);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hx_login_buttn:{
			// The button is disabled for 2 seconds so quick repeated taps do not start several
			// LoginThreads.
			Login.setClickable(false);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Login.setClickable(true);
				}
			}, 2000);
			userNameString=UserNameEdit.getText().toString().trim();
			// The user name is trimmed but the password is taken exactly as typed.
			passWordString=PassWordEdit.getText().toString();
			if(userNameString.equals("")){
				Toast("用户名为空，请输入用户名");
			}else {
				if(passWordString.equals("")){
					Toast("密码为空，请输入正确的密码");
				}else{
					// The user name is always saved. An unticked box stores an empty password,
					// which the prefill in initView then skips.
					if(checkbox.isChecked()){
						AuthoSharePreference.putUser(HX_Login.this, userNameString,passWordString);
					}else{
						AuthoSharePreference.putUser(HX_Login.this, userNameString,"");
					}
					// The spinner is shown on the main thread before the network thread starts.
					handler.sendEmptyMessage(1);
					new LoginThread().start();
				}
			}
			break;
		}
		case R.id.button_back:
			finish();
			break;
		case R.id.button_right:
			startActivity(new Intent(HX_Login.this,HX_Resigter.class));
			break;
		}
	}

	private void login(){
		
		Intent intent=new Intent(HX_Login.this,HX_Member_Information.class);
		intent.putExtra("", "");
		startActivity(intent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every row click shows the spinner first. The listeners later send message 2 on failure,
		// or CheckLoginThread sends it after the server replies.
		handler.sendEmptyMessage(1);
		if (position == 0) {
			codetype = "sina";
			toCheckLogin(SHARE_MEDIA.SINA);
		} else if (position == 1) {
			codetype = "qq";
			toCheckLogin(SHARE_MEDIA.TENCENT);
		} 
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				pbarLoad.setVisibility(View.VISIBLE);
				tvLoadMsg.setVisibility(View.GONE);
				content.setVisibility(View.GONE);
				break;
			}
			case 2: {
				pbarLoad.setVisibility(View.GONE);
				tvLoadMsg.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				break;
			}
			}
		}
	};
	
	private void toCheckLogin(SHARE_MEDIA platform) {
		// A platform that is already authorised skips OAuth and fetches platform info directly;
		// otherwise OAuth runs first. Both paths lead to CheckLoginThread.
		if (UMInfoAgent.isOauthed(HX_Login.this, platform)) {
			controller.getPlatformInfo(HX_Login.this, platform,
					new BasePlatformInfoListener());
		} else {
			controller.doOauthVerify(HX_Login.this, platform, new BaseListener());
		}
	}
	
	private void Toast(String mesage){
		Toast.makeText(HX_Login.this, mesage, Toast.LENGTH_LONG).show();
	}
	 class BasePlatformInfoListener implements SocializeListeners.PlatformInfoListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			// Only a 200 status with non-null info continues; any other result restores the form.
			if (status == 200 && info != null) {
				oauther_key = info.get("access_token").toString();
				new CheckLoginThread().start();
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	 }

	 class BaseListener implements SocializeListeners.OauthCallbackListener {
		@Override
		public void onError(SocializeException e, SHARE_MEDIA media) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onComplete(Bundle values, SHARE_MEDIA media) {
			if (values != null) {
				// The OAuth path takes access_secret from the bundle, whereas the platform-info
				// path uses access_token.
				oauther_key = values.getString("access_secret");
				new CheckLoginThread().start();
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	 }
	
	 class CheckLoginThread extends Thread {
			/**
			 * The URL is built when the thread object is created, using myApp as set in initView.
			 */
			private String url = myApp.getServerUrl()
					+ "/appdata/Members2_OauthLogon";

			@Override
			public void run() {
				// The Looper is prepared so this worker can raise a Toast and build an
				// AlertDialog, which are tied to this thread's looper.
				Looper.prepare();
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("openid", oauther_key));
				list.add(new BasicNameValuePair("code", codetype));
				String MemberData = Post.sendPost(url, list);
				final LoginResult lr = JsonPrise.LoginResultPrise(MemberData);
				handler.sendEmptyMessage(2);
				if (lr != null) {
					// An MSG of "false" in any case means the social account has no linked member.
					// Any other MSG is handled as success.
					if (lr.getMSG().equalsIgnoreCase("false")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								HX_Login.this);
						builder.setTitle("温馨提示：");
						builder.setNegativeButton("绑定已有帐号",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												HX_Login.this,
												HX_Login_binding.class);
										intent.putExtra("openid", oauther_key);
										intent.putExtra("code", codetype);
										intent.putExtra("Askfor", Askfor);
										startActivity(intent);
										dialog.dismiss();
										finish();
									}
								});

						builder.setPositiveButton("注册新帐号",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												HX_Login.this,
												HX_Resigter.class);
										intent.putExtra("code", codetype);
										intent.putExtra("openid", oauther_key);
										intent.putExtra("Askfor", Askfor);
										startActivity(intent);
										dialog.dismiss();
										finish();
									}
								});
						// When the activity is finishing, the dialog is skipped and the looper is
						// quit at once, so the Looper.loop below ends straight away.
						if (!HX_Login.this.isFinishing()) {
							builder.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									Looper.myLooper().quit(); // the dialog needed this thread's looper until now
								}
							});
						} else {
							Looper.myLooper().quit();
						}
					} else {
						Toast("登录成功");
						// Success stores the member id and login flag; unlike LoginThread, no user
						// name is stored here.
						myApp.setMemberid(lr.getMembers().getId());
						myApp.setLogin(true);
						if (Askfor) {
							finish();
						} else {
							// This Handler is created on the worker thread, so its delayed
							// Runnable runs on this thread's looper, not on the main thread.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									myApp.setLogin(true);
									Intent intent = new Intent(HX_Login.this,
											HX_Member_Information.class);
									intent.putExtra("member_id", lr.getMembers()
											.getId());
									startActivity(intent);
									finish();
								}
							}, 200);
						}
						Tool.quitLooperLater(); // after the toast has shown and hidden
					}
					// This line is reached only when lr is non-null. With a null result the thread
					// just hides the spinner and ends without looping.
					Looper.loop();
				}
			}
		}

			class LoginThread extends Thread {

				@Override
				public void run() {
					Looper.prepare();
					String url = myApp.getServerUrl()+"/appdata/Members2_Logon";
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("AppId", myApp.getAppId()));
					list.add(new BasicNameValuePair("MemName", userNameString));
					list.add(new BasicNameValuePair("Password", passWordString));
					// The request carries AppId, MemName and Password.
					final String members = Post.sendPost(url,list);
					final LoginResult lr = JsonPrise.LoginResultPrise(members);
					if(lr!=null){
						// An MSG of "true" in any case is success.
						if(lr.getMSG().equalsIgnoreCase("true")){
							handler.sendEmptyMessage(2);
							myApp.setLogin(true);
							myApp.setMemberid(lr.getMembers().getId());
							// The name stored in MyApp is the member's company field.
							myApp.setUsername(lr.getMembers().getCompany());
							Toast("登录成功");
							if(Askfor==true){
								finish();
							}else{
								// As in CheckLoginThread, this Handler belongs to the worker's
								// looper, so the 200 ms Runnable runs on this thread.
								new Handler().postDelayed(new Runnable() {
									
									@Override
									public void run() {
										Intent intent=new Intent(HX_Login.this,HX_Member_Information.class);
										intent.putExtra("member_id", lr.getMembers().getId());
										startActivity(intent);
										finish();
									}
								}, 200);
							}
						}else{
							handler.sendEmptyMessage(2);
							// Failure values are compared case-sensitively: "Error_MemName" means
							// an unknown user and "False" means a wrong password. Any other value
							// shows no toast.
							if(lr.getMSG().equals("Error_MemName")){
								Toast("登录失败，用户名不存在");
							}else{
								if(lr.getMSG().equals("False")){
									Toast("登录失败，密码不正确");
								}
							}
						}
					}else{
						// A null parse result only hides the spinner and shows no message.
						handler.sendEmptyMessage(2);
					}
					Tool.quitLooperLater(); // after the toast has shown and hidden
					Looper.loop();
				}
			}
			
}
