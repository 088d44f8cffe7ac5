/*
 * Stand-in for com.ixrozo.share.core.OnekeyShare, the one-key share UI of ShareSDK (OnekeyShare)
 * copied under the maker's package. Silent with a platform, it shares straight to that platform;
 * otherwise it lets the user pick the platform from a list. The platform reports through the
 * callback (see cn.sharesdk.framework.Platform).
 */
package com.ixrozo.share.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class OnekeyShare {

	private static final String[] PLATFORMS = new String[] { SinaWeibo.NAME, TencentWeibo.NAME, QZone.NAME };
	private static final String[] PLATFORM_NAMES = new String[] { "新浪微博", "腾讯微博", "QQ空间" };

	private String imagePath;
	private String title;
	private String url;
	private String titleUrl;
	private String text;
	private boolean silent;
	private String platform;
	private boolean disableSSO = false;
	private PlatformActionListener callback;

	public OnekeyShare() {
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		ShareSDK.initSDK(context);
		if (silent && platform != null) {
			share(context, platform);
			return;
		}
		// In this stub the choice is a plain dialog of three names and goes straight to sharing,
		// unlike ShareSDK's OnekeyShare, which shows its platform grid and an edit page first.
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, PLATFORMS[which]);
					}
				}).show();
	}

	private void share(Context context, String name) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setUrl(url);
		sp.setText(text);
		sp.setImagePath(imagePath);
		Platform plat = ShareSDK.getPlatform(context, name);
		plat.SSOSetting(disableSSO);
		plat.setPlatformActionListener(callback);
		plat.share(sp);
	}
}
