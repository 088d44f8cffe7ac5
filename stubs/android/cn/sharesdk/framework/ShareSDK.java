/*
 * Stand-in for cn.sharesdk.framework.ShareSDK: hands out the platforms this app shares to
 * (SinaWeibo, TencentWeibo, QZone). See Platform for what the stand-in does in place of the
 * services.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

public class ShareSDK {

	/**
	 * The SDK reads its app keys here; the stand-in has no keys and no service to register with.
	 */
	public static void initSDK(Context context) {
	}

	/**
	 * A platform that is not one of the three gives null.
	 */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		} else if (QZone.NAME.equals(name)) {
			return new QZone(context);
		}
		return null;
	}
}
