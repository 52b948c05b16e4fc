/*
 * Static state shared by the update flow. The caller stores the context, the server's version
 * number and name, and the download path, and the installed version is looked up from the
 * PackageManager on each call. setContext must run before getPackageName, getOldVersion or
 * getOldVersionName, since all three dereference the context. setIsFinished is package-private, so
 * only code in this package, FileDownloader here, toggles the download flag.
 */
package com.fenvatro.updateInterface;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 更新检测的全局配置：服务器返回的新版本信息、本机已安装版本信息和下载状态
 */
public class UpdateConfig {
	private static Context context;
	private static int newVersion;
	private static String newVersionName;
	private static String downloadPath;
	/** 没有下载在进行时为true，FileDownloader下载期间为false */
	private static boolean isFinished = true;

	public static void setContext(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}

	public static void setNewVersion(int version) {
		newVersion = version;
	}

	public static int getNewVersion() {
		return newVersion;
	}

	public static void setNewVersionName(String name) {
		newVersionName = name;
	}

	public static void setDownloadPath(String path) {
		downloadPath = path;
	}

	public static String getDownloadPath() {
		return downloadPath;
	}

	/** 本机包名 */
	public static String getPackageName() {
		return context.getPackageName();
	}

	/** 服务器上的包名：Check_Updates不返回包名，所以为null */
	public static String getNewPackageName() {
		return null;
	}

	/** 已安装版本号（versionCode），取不到时为0 */
	public static int getOldVersion() {
		PackageInfo info = getPackageInfo();
		// The lookup gives null on NameNotFoundException, and that becomes version 0.
		return info == null ? 0 : info.versionCode;
	}

	/** 已安装版本名（versionName） */
	public static String getOldVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? null : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		try {
			// Flags 0 because only the basic version fields are read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean getIsFinished() {
		return isFinished;
	}

	static void setIsFinished(boolean finished) {
		isFinished = finished;
	}

	/** 下载保存的APK文件名：下载地址的最后一段（去掉查询串） */
	public static String getFileName() {
		// downloadPath must already be set, or this throws on null.
		String name = downloadPath;
		if (name.indexOf('?') >= 0) {
			name = name.substring(0, name.indexOf('?'));
		}
		// For example, "/files/app.apk?v=3" drops the query and keeps "app.apk". With no '/',
		// lastIndexOf gives -1 and the whole string is kept.
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
