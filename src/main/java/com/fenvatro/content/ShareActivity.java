/*
 * Share screen that fills an editable text box from two intent strings. When the top-right button
 * is pressed, it hands the box's current text to a Umeng social service limited to three
 * platforms. When the AdBottom flag is true, the back button is hidden, and the flag is also
 * passed to doubleBackToggle.
 */
package com.fenvatro.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvatro.e13111310462240.R;
import com.fenvatro.tool.FenvatroActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享应用（菜单或底部栏的分享，GotoUtility.gotoShare）：显示intent带来的分享语"goods_id"加下载链接"urls"，
 * 点击"分享"后同MoreActivity.toShare一样交给友盟分享
 */
public class ShareActivity extends FenvatroActivity implements View.OnClickListener {
	/**
	 * One social service per activity, configured once in onCreate and reused on every share
	 * click.
	 */
	private UMSocialService controller = UMServiceFactory.getUMSocialService("android", RequestType.SOCIAL);
	private EditText etText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_socialize_post_share);
		Intent intent = getIntent();
		boolean adBottom = intent.getBooleanExtra("AdBottom", false);
		((TextView) findViewById(R.id.top_title)).setText("分享");
		Button back = (Button) findViewById(R.id.button_back);
		// INVISIBLE rather than GONE keeps the button's space, so the title bar layout stays the
		// same either way.
		back.setVisibility(adBottom ? View.INVISIBLE : View.VISIBLE);
		back.setOnClickListener(this);
		doubleBackToggle(adBottom);
		Button share = (Button) findViewById(R.id.button_right);
		share.setText("分享");
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(this);
		etText = (EditText) findViewById(R.id.umeng_socialize_share_edittext);
		etText.setText(intent.getStringExtra("goods_id") + intent.getStringExtra("urls"));

		SocializeConfig config = new SocializeConfig();
		// Limits the config to Tencent, Sina and Douban before any share panel is opened.
		config.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA, SHARE_MEDIA.DOUBAN);
		controller.setConfig(config);
	}

	@Override
	public void onClick(View v) {
		// Any click other than back is the share button, since these are the only two views given
		// this listener.
		if (v.getId() == R.id.button_back) {
			finish();
		} else {
			// The text is read at click time, so whatever the user typed over the prefilled line
			// is what gets shared.
			controller.setShareContent(etText.getText().toString());
			controller.openShare(this, false);
		}
	}
}
