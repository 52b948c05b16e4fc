/*
 * Stand-in for the Umeng social SDK's UMSocialService (the SDK is not served by any registry here).
 * A plain stand-in: sign-in, sign-out and shares work on the state UMServiceFactory holds, with no
 * web pages or share board; every listener is called on the main thread, as the SDK does.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	private static final int OK = 200;
	private static final int NOT_SIGNED_IN = -101;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final SocializeEntity entity = new SocializeEntity();
	private SocializeConfig config = new SocializeConfig();
	private String shareContent;

	UMSocialService() {
	}

	public void setConfig(SocializeConfig config) {
		this.config = config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/**
	 * The SDK shows a share board here. There is no board: the share content goes at once to
	 * every configured platform that is signed in.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		final UMShareMsg msg = new UMShareMsg();
		msg.text = shareContent;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (SHARE_MEDIA platform : config.getPlatforms()) {
					send(platform, msg);
				}
			}
		});
	}

	/** Signs in to the account a test has set for the platform; with none, reports an error. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.OauthCallbackListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				String uid = UMServiceFactory.accounts.get(platform);
				if (uid == null) {
					listener.onError(new SocializeException("no account to sign in to on " + platform), platform);
					return;
				}
				UMServiceFactory.signedIn.put(platform, uid);
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", uid);
				values.putString("access_secret", uid);
				listener.onComplete(values, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.PlatformInfoListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				String uid = UMServiceFactory.signedIn.get(platform);
				if (uid == null) {
					listener.onComplete(NOT_SIGNED_IN, null);
					return;
				}
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", uid);
				info.put("access_token", uid);
				listener.onComplete(OK, info);
			}
		});
	}

	/** Signs the platform out. */
	public void deleteOauth(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				UMServiceFactory.signedIn.remove(platform);
				listener.onComplete(OK, entity);
			}
		});
	}

	/** Sends the share when the platform is signed in (200), otherwise reports -101. */
	public void postShare(Context context, final SHARE_MEDIA platform, final UMShareMsg msg,
			final SocializeListeners.SnsPostListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, send(platform, msg) ? OK : NOT_SIGNED_IN, entity);
			}
		});
	}

	/** Keeps the text as an SMS share and opens the text-message composer with it. */
	public void shareSms(Context context, String text) {
		UMServiceFactory.shares.add(new UMServiceFactory.Share(SHARE_MEDIA.SMS, text, null));
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private boolean send(SHARE_MEDIA platform, UMShareMsg msg) {
		if (!UMServiceFactory.signedIn.containsKey(platform)) {
			return false;
		}
		UMServiceFactory.shares.add(new UMServiceFactory.Share(platform, msg.text, msg.imageData));
		return true;
	}
}
