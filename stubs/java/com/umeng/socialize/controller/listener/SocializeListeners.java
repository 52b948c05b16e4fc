/*
 * Stand-in for the Umeng social SDK's SocializeListeners (the SDK is not served by any registry
 * here). A plain stand-in: the callbacks the service calls on the main thread.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

	/** Status 200 means done. */
	public interface SocializeClientListener {
		void onStart();

		void onComplete(int status, SocializeEntity entity);
	}

	/** Status 200 with "uid" and "access_token", or -101 and null when not signed in. */
	public interface PlatformInfoListener {
		void onStart();

		void onComplete(int status, Map<String, Object> info);
	}

	/** onComplete carries "uid", "access_token" and "access_secret". */
	public interface OauthCallbackListener {
		void onError(SocializeException e, SHARE_MEDIA platform);

		void onComplete(Bundle values, SHARE_MEDIA platform);
	}

	/** eCode 200 means sent, -101 means the platform is not signed in. */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
