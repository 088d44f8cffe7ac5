/*
 * Sets up the library once per process by saving the application context, the debug flag, an
 * optional key and the server base URL, and by configuring the shared image loader's memory and
 * disk caches. init must run before d() can log, because Debug stays false until init sets it. It
 * must also run before any image loading, since initImageLoader reads AppCtx and sets up the
 * ImageLoader singleton.
 */
package com.ixrozo.extralib;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

/**
 * Library初始化类
 */
public class WJT {

	/**
	 * Tag used for this class's own debug messages.
	 */
	private static final String TAG = "WJT";
	public static Context AppCtx;
	public static String BaseUrl;
	private static boolean Debug;
	public static String KEY = "YOUR_KEY_HERE";

	public static void init(Context ctx, String host, int port, boolean debug,
			String key) {
		// A null context or an empty host fails fast, before any static state is changed.
		if (ctx == null || TextUtils.isEmpty(host)) {
			throw new NullPointerException("初始化Library时，参数不可为空");
		}
		// Keeps the application context rather than the caller's, so an Activity passed in is not
		// held by this static field.
		AppCtx = ctx.getApplicationContext();
		Debug = debug;
		// An empty or null key keeps the current KEY; only a non-empty key replaces it.
		if (!TextUtils.isEmpty(key)) {
			KEY = key;
		}
		d(TAG, "测试服务器");
		if (BaseUrl == null) {
			BaseUrl = "http://" + host + ":" + port + "/";
		}
		BaseUrl += "mobile/";
		initImageLoader();
		d(TAG, "WJTLibrary初始化完成,调试状态：" + debug + ",BaseUrl：" + BaseUrl);
	}

	public static void init(Context ctx, String host, int port, boolean debug) {
		init(ctx, host, port, debug, null);
	}

	/**
	 * Needs AppCtx, which is why init calls it only after AppCtx is set. The memory cache is
	 * 2*1024*1024 = 2,097,152 bytes, disk entries expire after 60*60*24 = 86,400 seconds, and the
	 * disk cache is capped at 52,428,800 bytes and 100 files.
	 */
	private static void initImageLoader() {
		File cacheDir = new File(
				Environment.getExternalStorageDirectory(),
				"."
						+ AppCtx.getPackageName()+"/caches");
		// The folder sits on external storage under a hidden "." + package-name directory. The
		// result of mkdirs is ignored.
		cacheDir.mkdirs();
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.delayBeforeLoading(0).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).considerExifParams(true)
				.cacheInMemory(true).cacheOnDisc(true).build();
		final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				AppCtx).discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 75, null)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCache(new LimitedAgeDiscCache(cacheDir, 60 * 60 * 24))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Does nothing unless init was called with debug set to true.
	 */
	public static void d(String tag, String msg) {
		if (Debug)
			Log.d(tag, msg);
	}

}
