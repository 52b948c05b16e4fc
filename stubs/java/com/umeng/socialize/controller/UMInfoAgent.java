/*
 * Stand-in for the Umeng social SDK's UMInfoAgent (the SDK is not served by any registry here).
 * A plain stand-in: it tells whether a platform is signed in.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMInfoAgent {

	public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
		return UMServiceFactory.signedIn.containsKey(platform);
	}
}
