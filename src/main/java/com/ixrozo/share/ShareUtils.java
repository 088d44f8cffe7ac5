/*
 * Wraps the share SDK for sharing a link and text, for authorising an account and for checking
 * whether an account is authorised. The share path writes the app icon once to a file and hands
 * its path, the app name, the URL and the text to OnekeyShare before showing it. Every SDK
 * callback is wrapped in MyUIPlatformActionListener, which re-posts it through one static Handler,
 * so the caller's listener runs on that handler's thread.
 */
package com.ixrozo.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.ixrozo.share.core.OnekeyShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ShareUtils {
	public static void share(Context context, String titleUrl, String text,
			String platform, PlatformActionListener listener) {
		// The icon is cached in a hidden folder named after the package on external storage and is
		// reused on later calls.
		File dir = new File(Environment.getExternalStorageDirectory(), "."
				+ context.getPackageName());
		dir.mkdirs();
		File image = new File(dir, "ShareIcon.png");
		if (!image.exists()) {
			try {
				image.createNewFile();
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon);
				FileOutputStream out = new FileOutputStream(image);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				// A file left half-written by a failed write is removed, so the next call tries
				// again.
				image.delete();
			}
		}

		final OnekeyShare oks = new OnekeyShare();
		String imageUrl = image.getAbsolutePath();
		oks.setImagePath(imageUrl);
		oks.setTitle(context.getString(R.string.app_name));
		oks.setUrl(titleUrl);
		oks.setTitleUrl(titleUrl);
		oks.setText(text);
		// With no platform named, silent mode is off; a named platform is preset and shared
		// silently.
		if (TextUtils.isEmpty(platform)) {
			oks.setSilent(false);
		} else {
			oks.setPlatform(platform);
			oks.setSilent(true);
			if (platform.equals(SinaWeibo.NAME)||platform.equals(TencentWeibo.NAME)) {
				// Sina Weibo and Tencent Weibo skip single sign-on when sharing, while authorize
				// turns it on for them.
				oks.disableSSOWhenAuthorize();
			}
		}
		oks.setCallback(new MyUIPlatformActionListener(listener));
		oks.show(context);
	}

	public static void share(Context context, String titleUrl, String text,
			List<String> platforms, PlatformActionListener listener) {
		// Each platform gets its own OnekeyShare and its own listener wrapper, so callbacks arrive
		// once per platform.
		for (String platform : platforms) {
			share(context, titleUrl, text, platform, listener);
		}
	}

	public static void authorize(Context context, String platform,
			PlatformActionListener listener) {
		// The SDK is initialised before each platform lookup in both authorize and isAuthorized.
		ShareSDK.initSDK(context);
		Platform account = ShareSDK.getPlatform(context, platform);
		account.setPlatformActionListener(new MyUIPlatformActionListener(
				listener));
		if (platform.equals(SinaWeibo.NAME)||platform.equals(TencentWeibo.NAME)) {
			account.SSOSetting(true);
		}
		account.authorize();
	}

	public static boolean isAuthorized(Context context, String platform) {
		ShareSDK.initSDK(context);
		Platform account = ShareSDK.getPlatform(context, platform);
		return account.isValid();
	}

	private static Handler handler;
	static {
		// Created when the class loads, so it posts to the looper of the thread that first uses
		// ShareUtils.
		handler = new Handler();
	}

	// forwards SDK callbacks to the wrapped listener on the handler's thread
	static class MyUIPlatformActionListener implements PlatformActionListener {
		PlatformActionListener listener;

		public MyUIPlatformActionListener(PlatformActionListener listener) {
			this.listener = listener;
		}

		@Override
		public void onCancel(final Platform platform, final int action) {
			// Posting moves the callback off the SDK's calling thread onto the handler's thread.
			handler.post(new Runnable() {
				public void run() {
					listener.onCancel(platform, action);
				}
			});
		}

		@Override
		public void onComplete(final Platform platform, final int action,
				final HashMap<String, Object> data) {
			handler.post(new Runnable() {
				public void run() {
					listener.onComplete(platform, action, data);
				}
			});
		}

		@Override
		public void onError(final Platform platform, final int action,
				final Throwable throwable) {
			handler.post(new Runnable() {
				public void run() {
					listener.onError(platform, action, throwable);
				}
			});
		}

	}
}
