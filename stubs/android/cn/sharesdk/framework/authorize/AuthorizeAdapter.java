/*
 * Stand-in for cn.sharesdk.framework.authorize.AuthorizeAdapter (ShareSDK): the hook an app
 * subclasses to restyle the SDK's authorize page; the SDK calls onCreate once the page and its
 * title bar exist. The stand-in's page is cn.sharesdk.framework.ShareSDKUIShell.
 */
package cn.sharesdk.framework.authorize;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {

	private TitleLayout titleLayout;

	/**
	 * Subclasses restyle the page here; the page itself needs nothing more.
	 */
	public void onCreate() {
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}

	/**
	 * The page hands over its title bar before onCreate.
	 */
	public void setTitleLayout(TitleLayout titleLayout) {
		this.titleLayout = titleLayout;
	}
}
