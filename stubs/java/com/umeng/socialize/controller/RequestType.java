/*
 * Stand-in for the Umeng social SDK's RequestType (the SDK is not served by any registry here).
 * A plain stand-in.
 */
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
