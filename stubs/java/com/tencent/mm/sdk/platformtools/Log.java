/*
 * Stand-in for the WeChat SDK's Log (the SDK is not served by any registry here).
 * A plain stand-in: it forwards to android.util.Log.
 */
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
