/*
 * Shows the service screen with two actions. One asks for confirmation and then calls the support
 * number from resources; the other opens a mail chooser prefilled with a share message. findId
 * binds both buttons to this activity's onClick and sets up the title bar. The title bar's back
 * button and double-back behaviour depend on the "AdBottom" extra.
 */
package com.fenvatro.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenvatro.appconfig.MyApp;
import com.fenvatro.e13111310462240.R;
import com.fenvatro.tool.FenvatroActivity;

/**
 *	服务
 */
public class Service extends FenvatroActivity implements OnClickListener {
	
	private Button contact_service;//联系客服
	private Button send_email;//发送邮箱
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_service);
		findId();
	}
	
	private void findId(){
		contact_service = (Button) findViewById(R.id.contact_service);
		send_email = (Button) findViewById(R.id.send_email);
		
		contact_service.setOnClickListener(this);
		send_email.setOnClickListener(this);
		
		Button bt = (Button) this.findViewById(R.id.button_back);
		Button rt = (Button) this.findViewById(R.id.button_right);
		TextView tt = (TextView) this.findViewById(R.id.top_title);
		tt.setText("服务");
		bt.setVisibility(View.INVISIBLE);
		rt.setVisibility(View.INVISIBLE);
		// 判断activity类型
		if (!this.getIntent().getBooleanExtra("AdBottom", false)) {
			bt.setVisibility(View.VISIBLE);
			doubleBackToggle(false);
		} else {
			doubleBackToggle(true); // 双击退出
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.contact_service:
			alert();
			
			break;
		case R.id.send_email:
			// ACTION_SEND with type text/plain lets any app that accepts plain text handle it, and
			// the chooser makes the user pick one each time.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
	
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ getResources().getString(R.string.Contact_service_mail)}); 
	
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)); 
			
			// The body links to the server's About page for this app's AppId.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
					"#软件分享#最新版"+getResources().getString(R.string.app_name)+"客户端,大家多多下载，下载链接："+MyApp.getInstance().getServerUrl()+"/AppData/About?AppId="+MyApp.getInstance().getAppId()); 
			
			emailIntent.setType("text/plain"); 

	
			startActivity(Intent.createChooser(emailIntent, "Email:")); 
			break;
			
		default:
			break;
		}
		
	}

	/**
	 * 联系客服
	 */
	public void alert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.fenvatro_dialog_title);
		builder.setMessage(R.string.iscall);
		builder.setPositiveButton(R.string.fenvatro_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// ACTION_CALL dials at once without a dialer confirmation step and
						// requires the CALL_PHONE permission. The dialog's Yes button is the
						// user's only confirmation.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:"
										+ getResources().getString(
												R.string.Contact_service_number)));
						startActivity(intent);
						
					}
				});
		// Cancel does nothing beyond the dialog's own dismissal.
		builder.setNegativeButton(R.string.fenvatro_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		builder.show();
	}
	
	public void back(View v) {
		finish();
	}
}
