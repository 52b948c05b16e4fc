/*
 * Opens the share screen from the 分享应用 menu and checks its prefilled text. It then checks that
 * sharing reaches a platform that is signed in. The test signs in to TENCENT with a test account
 * through UMServiceFactory, clicks the right-hand button, waits for the recorded share list to
 * grow, and reads the new entry. signOut clears that test account after each test so it does not
 * carry over into later tests.
 */
package com.fenvatro.content;

import com.fenvatro.Reach;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.fenvatro.AppRun;
import com.fenvatro.e13111310462240.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	@After
	public void signOut() {
		UMServiceFactory.setTestAccount(SHARE_MEDIA.TENCENT, null);
	}

	@Test
	public void theShareMenuSharesTheAppTextAndLinkToTheSignedInPlatforms() {
		Intent intent = Reach.menu(Reach.home(), "分享应用");
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		ShareActivity share = Reach.open(ShareActivity.class, intent);
		// The prefilled text ends with a link built from the server address and the app id.
		String text = "#软件分享#最新版易商通客户端,大家多多下载，下载链接：http://server.example/AppData/About?AppId=13111310462240";
		assertEquals(text, ((EditText) share.findViewById(R.id.umeng_socialize_share_edittext)).getText().toString());

		UMServiceFactory.setTestAccount(SHARE_MEDIA.TENCENT, "qq-1");
		// Runs the OAuth step for TENCENT with empty callbacks. Only the signed-in account matters
		// here, not the callback results.
		UMServiceFactory.getUMSocialService("android", RequestType.SOCIAL).doOauthVerify(share, SHARE_MEDIA.TENCENT,
				new SocializeListeners.OauthCallbackListener() {
					public void onError(SocializeException e, SHARE_MEDIA platform) {
					}

					public void onComplete(Bundle values, SHARE_MEDIA platform) {
					}
				});
		List<UMServiceFactory.Share> shares = UMServiceFactory.getShares();
		// The shares recorded so far are counted, so the new entry is the one at index before,
		// even if earlier shares exist.
		int before = shares.size();
		assertTrue(share.findViewById(R.id.button_right).isShown());
		share.findViewById(R.id.button_right).performClick();
		AppRun.until(() -> shares.size() > before);
		assertEquals(SHARE_MEDIA.TENCENT, shares.get(before).platform);
		assertEquals(text, shares.get(before).text);
	}
}
