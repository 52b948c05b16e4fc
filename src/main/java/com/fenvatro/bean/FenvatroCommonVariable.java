/*
 * Groups app-wide settings: several URL strings, ad account fields, an int LBSView setting, and
 * the Menus and Navigation lists, each reached through a getter and setter pair.
 */
package com.fenvatro.bean;

import java.util.ArrayList;

public class FenvatroCommonVariable {

	private String ServerUrl;
	private String WebUrl;
	private String ShareUrl;
	private String ShortcutUrl;
	private String UpdateUrl;
	private String AboutUrl;
	private String AdAccount;
	private String AdPassword;
	private int LBSView;
	/**
	 * Both lists stay null until their setters run, and the setters store the caller's list
	 * reference without copying, so changes made to that list later are visible through the
	 * getter.
	 */
	private ArrayList<Menus> Menus;
	private ArrayList<Navigation> Navigation;

	/**
	 * LBSView is an int, 0 when unset; the class does not limit which values it takes.
	 */
	public int getLBSView() {
		return LBSView;
	}

	public void setLBSView(int lBSView) {
		LBSView = lBSView;
	}

	public ArrayList<Navigation> getNavigation() {
		return Navigation;
	}

	public void setNavigation(ArrayList<Navigation> navigation) {
		Navigation = navigation;
	}

	public String getServerUrl() {
		return ServerUrl;
	}

	public void setServerUrl(String serverUrl) {
		ServerUrl = serverUrl;
	}

	public String getWebUrl() {
		return WebUrl;
	}

	public void setWebUrl(String webUrl) {
		WebUrl = webUrl;
	}

	public String getShortcutUrl() {
		return ShortcutUrl;
	}

	public void setShortcutUrl(String shortcutUrl) {
		ShortcutUrl = shortcutUrl;
	}

	public String getUpdateUrl() {
		return UpdateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		UpdateUrl = updateUrl;
	}

	public String getAboutUrl() {
		return AboutUrl;
	}

	public void setAboutUrl(String aboutUrl) {
		AboutUrl = aboutUrl;
	}

	public String getAdAccount() {
		return AdAccount;
	}

	public void setAdAccount(String adAccount) {
		AdAccount = adAccount;
	}

	public String getAdPassword() {
		return AdPassword;
	}

	public void setAdPassword(String adPassword) {
		AdPassword = adPassword;
	}

	public ArrayList<Menus> getMenus() {
		return Menus;
	}

	public void setMenus(ArrayList<Menus> menus) {
		Menus = menus;
	}

	/**
	 * Callers must use the getShareurl and setShareurl spelling; there is no getShareUrl accessor
	 * for this field.
	 */
	public String getShareurl() {
		return ShareUrl;
	}

	public void setShareurl(String shareurl) {
		this.ShareUrl = shareurl;
	}

}
