/*
 * Stand-in for the Umeng social SDK's SHARE_MEDIA (the SDK is not served by any registry here).
 * A plain stand-in: the platforms the app names, plus SMS for shares sent by text message.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, DOUBAN, SMS
}
