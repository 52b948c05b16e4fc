/*
 * Stand-in for the Umeng social SDK's SocializeEntity (the SDK is not served by any registry here).
 * A plain stand-in: the SDK's record of a shared item; the app only receives it.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
