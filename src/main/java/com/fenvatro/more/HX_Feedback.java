/*
 * Collects feedback text and an optional phone number, checks them, and posts them on a background
 * thread to the server's Feedback_Add endpoint. The submit button calls feedbackSubmit, which
 * starts MyThread only when the content is not blank and the phone is either empty or accepted by
 * Tool.isMobileNO or Tool.isTelNo. MyThread reads the Content and Tel fields set just before it
 * starts. It drives the UI through handler: message 1 shows the progress bar and hides the form,
 * and message 2 reverses that. The thread prepares its own Looper so it can raise toasts, then
 * runs that loop.
 */
package com.fenvatro.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.bean.LoginResult;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.function.JsonPrise;
import com.fenvatro.tool.FenvatroActivity;
import com.fenvatro.tool.Post;
import com.fenvatro.tool.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HX_Feedback extends FenvatroActivity implements View.OnClickListener{

	private EditText feedbackContent;
	private EditText feedbackTel;
	/**
	 * These hold the inputs captured in feedbackSubmit and read later by MyThread, and each submit
	 * overwrites them.
	 */
	private String Content;
	private String Tel;
	
	private LinearLayout content;
	private ProgressBar pbarContent;
	private TextView tvLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_hx_feedback);
		initView();
	}

	
	private void initView(){
		
		((TextView)findViewById(R.id.top_title)).setText("在线反馈");
		
		feedbackContent=(EditText)findViewById(R.id.editText1);
		feedbackTel=(EditText)findViewById(R.id.editTest2);
		
		Button button_back=(Button)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		button_back.setVisibility(View.VISIBLE);
		button_back.setText("返回");
		
		Button button_right=(Button)findViewById(R.id.button_right);
		button_right.setVisibility(View.VISIBLE);
		button_right.setText("提交");
		button_right.setOnClickListener(this);
		
		content=(LinearLayout)findViewById(R.id.content);
		pbarContent=(ProgressBar)findViewById(R.id.loading);
		pbarContent.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.button_right:
			feedbackSubmit();
			break;
		}
	}
	
	public void feedbackSubmit(){
		// Content is trimmed, so whitespace-only input counts as empty. Tel is not trimmed, so "
		// 123" reaches the format checks exactly as typed.
		Content = feedbackContent.getText().toString().trim();
		Tel = feedbackTel.getText().toString();
		if(Content.equals("")){
			Toast("你的输入为空，请重新输入");
		}else {
			// An empty phone is allowed and is sent as an empty UserTel.
			if(Tel.equals("")){
				new MyThread().start();
			}else{
				if(Tool.isMobileNO(Tel)||Tool.isTelNo(Tel)){
					new MyThread().start();
				}else{
					Toast("你输入的电话号码格式不正确");
				}
			}
		
		}
	}
	
	private void Toast(String message){
		Toast.makeText(HX_Feedback.this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there even when MyThread sends the message. That is how the worker
	 * changes view visibility.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				pbarContent.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
				break;
			}
			case 2: {
				pbarContent.setVisibility(View.GONE);
				content.setVisibility(View.VISIBLE);
				break;
			}
			}
		}
	};

	class MyThread extends Thread {
		@Override
		public void run() {
			// Toast needs a Looper on the calling thread, so one is prepared before any toast is
			// made here.
			Looper.prepare();
			handler.sendEmptyMessage(1);
			String url = MyApp.getInstance().getServerUrl()+"/Appdata/Feedback_Add";
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("AppId", MyApp.getInstance().getAppId()));
			// Name, QQ and title go out empty; only AppId, UserTel and Content carry values.
			list.add(new BasicNameValuePair("UserName", ""));
			list.add(new BasicNameValuePair("UserQQ", ""));
			list.add(new BasicNameValuePair("UserTel", Tel));
			list.add(new BasicNameValuePair("Title", ""));
			list.add(new BasicNameValuePair("Content", Content));
			String MemberData = Post.sendPost(url, list);
			Log.v("Terry", "登录返回的结果"+MemberData);
			// The reply goes through the login-result parser. A null result, or an MSG other than
			// "true" in any case, counts as failure.
			LoginResult lr =JsonPrise.LoginResultPrise(MemberData);
			// The spinner is hidden before the outcome is checked, so it goes away on success and
			// failure alike.
			handler.sendEmptyMessage(2);
			if(lr!=null){
				if(lr.getMSG().equalsIgnoreCase("true")){
					Toast("反馈成功，谢谢你宝贵的建议");
					// handler belongs to the main thread, so finish runs there 300 ms later.
					handler.postDelayed(new Runnable() {
						public void run() {
							finish();
						}
					}, 300);
				}else{
					Toast("提交失败，请稍后尝试");
				}	
			}else{
				Toast("提交失败，请稍后尝试");
			}
			Tool.quitLooperLater(); // after the toast has shown and hidden
			// loop blocks here to service the toast and returns only once this looper is quit.
			Looper.loop();
		}
	}

	
}
