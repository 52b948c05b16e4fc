/*
 * Immutable value: all five fields are set once in the constructor and exposed only by getters. It
 * mirrors one row of the device table.
 */
package com.fenvatro.push;

/**
 * 推送设备：应用ID、通知图标和标题，以及PushService取推送消息时反射调用的类名和方法名
 */
public class DeviceBean {
	private String appId;
	/**
	 * A resource id stored as INTEGER in the table, which PushService passes to setSmallIcon.
	 */
	private int icon;
	private String title;
	private String className;
	private String methodName;

	/**
	 * @param appId      应用程序ID
	 * @param icon       通知图标的资源ID
	 * @param title      通知标题
	 * @param className  提供推送消息的类
	 * @param methodName 该类中取消息的静态方法，参数为appId，返回List&lt;PushService.PushMessage&gt;
	 */
	public DeviceBean(String appId, int icon, String title, String className,
			String methodName) {
		this.appId = appId;
		this.icon = icon;
		this.title = title;
		this.className = className;
		this.methodName = methodName;
	}

	public String getAppId() {
		return appId;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}
}
