/*
 * Stand-in for com.ixrozo.ads.AdManager, the ad service's SDK behind the offer wall (AdBrower,
 * AdDetailActivity, BaseWallActivity). The service cannot be had here, so it serves no offers of
 * its own: it answers queryAppList with the list that a test or a caller hands it by setAppList,
 * through the "com.ixrozo.adsdk.update.applist" broadcast, as the service does.
 */
package com.ixrozo.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AdManager {

	/**
	 * The brand given to init; AdBrower and AdDetailActivity choose their layout by it.
	 */
	public static String mBrand;

	private static AdManager instance;

	private Context mContext;
	private List<AppData> mAppList;

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	/**
	 * The account names the user to the ad service; the stand-in has no service to tell.
	 */
	public void init(Activity activity, String account, String brand) {
		mContext = activity.getApplicationContext();
		mBrand = brand;
	}

	public void showOffersWall(Activity activity) {
		activity.startActivity(new Intent(activity, AdBrower.class));
	}

	/**
	 * Answers later on the main thread, as the service's answer would arrive: AdBrower asks before
	 * it registers its receiver. "flesh" says a new list is there, "code" 0 says the query worked.
	 */
	public void queryAppList() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("com.ixrozo.adsdk.update.applist");
				intent.putExtra("flesh", true);
				intent.putExtra("code", 0);
				mContext.sendBroadcast(intent);
			}
		});
	}

	public List<AppData> getAppList() {
		return mAppList;
	}

	public void setAppList(List<AppData> appList) {
		mAppList = appList;
	}
}
