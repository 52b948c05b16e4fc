/*
 * Stand-in for the Umeng social SDK's UMShareMsg (the SDK is not served by any registry here).
 * A plain stand-in: the text and image of one share.
 */
package com.umeng.socialize.bean;

public class UMShareMsg {

	public String text;
	public byte[] imageData;
}
