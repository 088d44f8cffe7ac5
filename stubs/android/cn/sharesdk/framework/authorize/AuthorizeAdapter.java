/*
 * Stand-in for cn.sharesdk.framework.authorize.AuthorizeAdapter (ShareSDK): the hook an app
 * subclasses to restyle the SDK's authorize page; the SDK calls onCreate once the page and its
 * title bar exist. The stand-in authorises without a page (see Platform), so it creates no
 * adapter and no title bar.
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
}
