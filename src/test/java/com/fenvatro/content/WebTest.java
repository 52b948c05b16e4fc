package com.fenvatro.content;

import com.fenvatro.Reach;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvatro.AppRun;
import com.fenvatro.e13111310462240.MainActivity;
import com.fenvatro.e13111310462240.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

	@Test
	public void aWebMenuLoadsItsAddressAndAPhoneLinkOpensTheDialer() {
		MainActivity main = Reach.home();
		Web web = Reach.open(Web.class, Reach.menu(main, "官方网站"));
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://server.example/AppData/About?AppId=13111310462240", shadowOf(view).getLastLoadedUrl());
		assertEquals("官方网站", ((TextView) web.findViewById(R.id.top_title)).getText().toString());

		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:020-12345678");
		Intent dial = AppRun.nextStarted(web);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:020-12345678"), dial.getData());
	}
}
