// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent (the SDK cannot be had
// here). Analytics are not sent anywhere, so each call does nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onEventDuration(Context context, String eventId, Map<String, String> map, long duration) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
