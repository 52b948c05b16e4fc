/*
 * Stand-in for the Umeng social SDK's SocializeException (the SDK is not served by any registry
 * here). A plain stand-in.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}
