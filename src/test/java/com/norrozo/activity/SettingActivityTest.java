/*
 * Checks the settings screen's navigation and its two stored switches. The first test clicks each
 * row in turn and records the class each click started. It then checks the two rows that open web
 * pages through ACTION_VIEW intents. The second test flips both checkboxes, reads the default
 * preferences file, and builds a fresh activity to see the saved state shown again.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/** Each settings row opens its screen, the account row the balance, feedback and the wap site their pages. */
	@Test
	public void rowsOpenTheirScreens() throws Exception {
		Accounts.Account account = TestHost.signIn();
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The order of these ids must match the expected class list below, row for row.
		int[] ids = { R.id.user_info, R.id.setpassword, R.id.setrebind, R.id.sethelp, R.id.setAbout,
				R.id.call_display, R.id.findpwd, R.id.call_family };
		List<String> opened = new ArrayList<String>();
		for (int id : ids) {
			setting.findViewById(id).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass reads the intent
			// its own click started.
			opened.add(shadowOf(setting).getNextStartedActivity().getComponent().getShortClassName());
		}
		assertEquals(Arrays.asList("com.norrozo.activity.BalanceActivity", "com.norrozo.activity.PasswordSetActivity",
				"com.norrozo.activity.RebindActivity", "com.norrozo.activity.HelpActivity",
				"com.norrozo.activity.AboutActivity", "com.norrozo.activity.DisplayActivity",
				"com.norrozo.activity.FindPasswordActivity", "com.norrozo.activity.FamilyPhoneActivity"), opened);

		setting.findViewById(R.id.setfeedback).performClick();
		Intent feedback = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, feedback.getAction());
		// Only the query tail is checked: the client version, the signed-in account's kcid as uid,
		// and a fixed info value.
		assertTrue(feedback.getDataString().endsWith("clientVer=1.0.0&feedback.uid=" + account.kcid + "&feedback.info=aboutkcandroid"));
		setting.findViewById(R.id.setwap).performClick();
		// The wap row opens exactly the URL held in the help_wapc string resource.
		assertEquals(setting.getString(R.string.help_wapc), shadowOf(setting).getNextStartedActivity().getDataString());
	}

	/** The key-tone and auto-answer switches are stored and shown again when the screen reopens. */
	@Test
	public void switchesAreStored() throws Exception {
		TestHost.signIn();
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		CheckBox sound = (CheckBox) setting.findViewById(R.id.cb_sound);
		CheckBox handup = (CheckBox) setting.findViewById(R.id.cb_auto_handup);
		// Defaults before any click: key tone off, auto-answer on.
		assertFalse(sound.isChecked());
		assertTrue(handup.isChecked());
		sound.performClick();
		handup.performClick();
		// The same file that SigninActivityTest opens as "default", holding the keys openKeyVoice
		// and auto.handup.
		SharedPreferences prefs = setting.getSharedPreferences("cn.tallk.preferences.default", 0);
		assertTrue(prefs.getBoolean("openKeyVoice", false));
		// The fallback is true, so the check fails if the key was never written.
		assertFalse(prefs.getBoolean("auto.handup", true));
		// A new instance reads its switch state from the stored preferences, not from the first
		// screen.
		Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.cb_sound)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_auto_handup)).isChecked());
	}
}
