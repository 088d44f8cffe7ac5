package com.norrozo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrelor.R;
import com.ixrozo.extralib.utils.UserData;

/**
 * 启动页: shown for SPLASH_TIME, then the first run opens the guide pages, a saved account logs in
 * again (as after loginAction, without asking the server), and anything else opens the login.
 */
public class SplashActivity extends BaseRLActivity {

	private static final int SPLASH_TIME = 2000;

	private Runnable startRunnable = new Runnable() {
		@Override
		public void run() {
			startAction();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);
		// MainTabActivity opens only after the splash has run.
		UserData.getInstance().isSplash = true;
		mHandler.postDelayed(startRunnable, SPLASH_TIME);
	}

	private void startAction() {
		SharedPreferences prefs = getDefaultPreferences();
		if (prefs.getBoolean(PREFS_FIRST_LOGIN, true)) {
			// 首次运行: the guide pages open once, and lead on to login.
			prefs.edit().putBoolean(PREFS_FIRST_LOGIN, false).commit();
			gotoActivity(GuidesActivity.class);
			finish();
		} else {
			// loginAction saves these; logout removes only the password.
			String username = prefs.getString(PREFS_NAME, null);
			String password = prefs.getString(PREFS_PASSWORD, null);
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				// login closes this screen with all others.
				login(username, password, prefs.getString(PREFS_PHONE, null), null);
			} else {
				gotoActivity(LoginActivity.class);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back during the splash leaves without opening anything.
		mHandler.removeCallbacks(startRunnable);
	}
}
