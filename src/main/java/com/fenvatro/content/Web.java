/*
 * Displays the page whose url and title come from the starting intent in a WebView, with a
 * progress bar that tracks loading. tel: links open the dialer, and downloads go to another app
 * through ACTION_VIEW. The back key first walks the page history. With no history left, it either
 * finishes or, when AdBottom is set, needs a second press within two seconds to leave for the home
 * screen and end the process. That double-press state lives in the static isExit, which a Timer
 * resets.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatro.e13111310462240.R;
import com.fenvatro.tool.FenvatroActivity;

import java.util.Timer;
import java.util.TimerTask;

public class Web extends FenvatroActivity  {
	private ProgressBar progressBar;
	private WebView webView;
	private String url;
	private Boolean AdBottom;
	/**
	 * Static, so it is shared by every Web instance and outlives one instance's destruction.
	 */
	private static Boolean isExit = false;

	private static Boolean hasTask = false;

	/**
	 * When progress reaches the bar's maximum, the bar hides and resets to 0 so the next load
	 * starts empty.
	 */
	WebChromeClient wcc = new WebChromeClient(){
	    @Override	        
        public void onProgressChanged(WebView view, int newProgress) {  
	    	progressBar.setProgress(newProgress);
	    	if(newProgress==progressBar.getMax()){
	    		progressBar.setVisibility(View.GONE);
	    		progressBar.setProgress(0);
	    	}
        }
	};

	WebViewClient wvc = new WebViewClient(){
		private boolean bol=false;
        // Returning true means the WebView does not navigate by itself. Non-tel links are loaded
        // here instead, which keeps navigation inside this view.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {  //如果是电话链接，就开启拨号系统
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
                Intent intent = new Intent(  
                        Intent.ACTION_DIAL, Uri.parse(url));  
                startActivity(intent);  
            } else {
                view.loadUrl(url);
                progressBar.setVisibility(View.VISIBLE);
            }
            return true;
        }
        
        @Override  
        public void onPageFinished(WebView view, String url) {  
            if(bol){
                
            }
            super.onPageFinished(view, url);  
        }  
        
        @Override  
        public void onReceivedError(WebView view, int errorCode,  
                String description, String failingUrl) {  
        	
        }  
        
        @Override  
        public void onPageStarted(WebView view, String url, Bitmap favicon) {  
            super.onPageStarted(view, url, favicon);  
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView, otherwise the call fails.
    	getWindow().requestFeature(Window.FEATURE_PROGRESS);//启用进度条
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//当键盘显示时，活动位置将被调整
		setContentView(R.layout.web_zd);
		Log.i("跳转到了----->", "web");
		Intent intent = getIntent();
		url = intent.getStringExtra("url");// 从之前的Activity传过来的值
		
		String title = intent.getStringExtra("title");//标题
	
		Button btn_back_tab1 = (Button) findViewById(R.id.button_back);
		Button btn_right = (Button) findViewById(R.id.button_right);
		TextView tv_title=(TextView) findViewById(R.id.top_title);
		tv_title.setText(title);
		

		// Both buttons start hidden. The back button appears only without AdBottom, and in that
		// mode the back key does the exiting.
		btn_back_tab1.setVisibility(View.INVISIBLE);
		btn_right.setVisibility(View.INVISIBLE);
		
		AdBottom =intent.getBooleanExtra("AdBottom", false);
		if (!AdBottom)
			btn_back_tab1.setVisibility(View.VISIBLE);

		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);//设置WebView适应屏幕。
		webView.getSettings().setJavaScriptEnabled(true);//启用对Javascript的支持 
		webView.getSettings().setSupportZoom(true);//开启页面的缩放按钮
		webView.getSettings().setBuiltInZoomControls(true);//启用对页面缩放控制的支持
		webView.requestFocus();//网页必须要请求焦点
		webView.setWebChromeClient(wcc);
		webView.setWebViewClient(wvc);
		// Downloads are not handled in the app; the link is passed to whatever app views it.
		webView.setDownloadListener(new DownloadListener() {  
			@Override  
			public void onDownloadStart(String url, String userAgent,  
					String contentDisposition, String mimetype,  
					long contentLength) {  
					Uri uri = Uri.parse(url);  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(intent);  
			}  
		});  
		webView.loadUrl(url);
		// Shown here and hidden again by wcc when progress completes.
		progressBar.setVisibility(View.VISIBLE);
	}

	/*
	 * android.content.res.Configuration:
	 * ORIENTATION_PORTRAIT=竖屏模式
	 * ORIENTATION_LANDSCAPE=横屏模式
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
		
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
		}
	}
	
	protected void onResume(){ 
		super.onResume();    
		//检测屏幕的方向：纵向或横向  . 这里固定；
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){    
			//不是纵向时，修改为纵向
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Takes a View, so it fits the signature a layout onClick attribute requires.
	 */
	public void back(View v) {
		finish();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {

				webView.goBack();	
				
			} else if (AdBottom) {
				// Trace: the first press sets isExit and shows a toast. A second press within 2000
				// ms goes home and exits. After that the timer clears isExit, so the next press
				// counts as first again.
				if (!isExit) {
					isExit = true;
					Toast.makeText(this, R.string.fenvatro_back_exit, Toast.LENGTH_SHORT).show();
					// A TimerTask can be scheduled only once, and a second schedule throws
					// IllegalStateException, so each first press schedules a new one that runs
					// task. hasTask records that task has run.
					tExit.schedule(new TimerTask() {
						public void run() {
							task.run();
						}
					}, 2000);
				} else {
					// Brings the home screen forward before System.exit ends the process, so the
					// user lands on the launcher.
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_HOME);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					this.startActivity(intent);
					
					System.exit(0);
				}
			}
			else {
				finish();
			}
		}

		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			openOptionsMenu();
		}

		// Back and menu are handled here; other keys, such as volume, go on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
	}

	/**
	 * Runs the delayed reset on its own timer thread, which onDestroy cancels.
	 */
	Timer tExit = new Timer();
	/**
	 * Only ever run through the wrapper scheduled in onKeyDown; never scheduled itself.
	 */
	TimerTask task = new TimerTask() {

		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling drops a reset still pending, so isExit is cleared here.
		isExit = false;
		tExit.cancel();
		super.onDestroy();
	}

	/**
	 * Click listener that finishes the enclosing Web activity, the same action as back(View).
	 */
	public class backbutton implements OnClickListener {

		public void onClick(View v) {
			Web.this.finish();
		}

	}

}
