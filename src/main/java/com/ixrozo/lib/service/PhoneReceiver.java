package com.ixrozo.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Receives android.intent.action.PHONE_STATE. While a callback is awaited, the ringing call (the
 * server calling back) is answered, and going off hook is broadcast as ACTION_PHONE_OFFHOOK.
 */
public class PhoneReceiver extends BroadcastReceiver {
	public static final String ACTION_PHONE_OFFHOOK = "com.ixrozo.phone.offhook";
	private static final String THIS_FILE = "PhoneReceiver";

	/**
	 * Set by the calling screen once the server accepted the callback request, to the user's
	 * auto-answer setting; cleared when that screen goes away.
	 */
	public static boolean inCallback = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		Log.i(THIS_FILE, "state = " + state + ", inCallback = " + inCallback);
		if (!inCallback) {
			return;
		}
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			// 回拨来电，自动接听
			answerRingingCall(context);
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			// The callback has been answered, so later calls ring as usual.
			inCallback = false;
			context.sendBroadcast(new Intent(ACTION_PHONE_OFFHOOK));
		}
	}

	private void answerRingingCall(Context context) {
		try {
			TelecomManager tm = (TelecomManager) context
					.getSystemService(Context.TELECOM_SERVICE);
			tm.acceptRingingCall();
		} catch (Exception e) {
			Log.e(THIS_FILE, "answerRingingCall exception:" + e.toString());
		}
	}

}
