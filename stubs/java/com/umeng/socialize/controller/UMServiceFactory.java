/*
 * Stand-in for the Umeng social SDK's UMServiceFactory (the SDK is not served by any registry
 * here). A plain stand-in that also holds the SDK's state: every platform starts signed out, a
 * sign-in completes only for an account a test has set with setTestAccount, and every share sent
 * is kept in getShares().
 */
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMServiceFactory {

	/** The account a sign-in to each platform would reach. */
	static final Map<SHARE_MEDIA, String> accounts = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
	/** The account each signed-in platform is signed in to. */
	static final Map<SHARE_MEDIA, String> signedIn = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
	static final List<Share> shares = new ArrayList<Share>();

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}

	/**
	 * For tests: sets the account a sign-in to the platform reaches; its uid also serves as the
	 * access token and secret. null removes the account and signs the platform out.
	 */
	public static void setTestAccount(SHARE_MEDIA platform, String uid) {
		if (uid == null) {
			accounts.remove(platform);
			signedIn.remove(platform);
		} else {
			accounts.put(platform, uid);
		}
	}

	/** Every share sent so far, oldest first. */
	public static List<Share> getShares() {
		return shares;
	}

	public static class Share {
		public final SHARE_MEDIA platform;
		public final String text;
		public final byte[] imageData;

		Share(SHARE_MEDIA platform, String text, byte[] imageData) {
			this.platform = platform;
			this.text = text;
			this.imageData = imageData;
		}
	}
}
