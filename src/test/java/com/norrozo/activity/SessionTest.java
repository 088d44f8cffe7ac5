/*
 * Drives the app's session lifecycle under Robolectric against TestHost's server: restoring a
 * saved login at the splash screen, logging out from settings, and exiting every open screen. Each
 * test first seeds the UserData singleton and the default preferences. It then clicks real views
 * and reads the outcome from UserData, the preferences and the shadowed next started activity.
 * Logout and exit both ask for confirmation, so each test confirms the dialog through
 * AccountTests.shown() before asserting.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.ixrozo.extralib.utils.UserData;
import com.norrozo.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	/** Saved credentials log in again on start: the main tabs open and the balance query runs. */
	@Test
	public void splashRestoresSession() throws Exception {
		// The account is created with "123456", the same password saved to the preferences below,
		// so the splash's restored login matches the server's record.
		Accounts.Account account = TestHost.server().accounts.create(TestHost.newPhone(), "123456");
		// A basic balance of 7 should later read "7.00", the formatted balance, which shows the
		// balance query ran after the login.
		account.basicBalance = 7;
		// commit() writes synchronously, so the splash built next already sees these values rather
		// than the fresh-install state that SplashActivityTest covers.
		Tools.getDefaultPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_login", false)
				.putString("username", account.kcid).putString("password", "123456").putString("phone", account.phone).commit();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The login the splash starts need not be done when setup() returns, so the started
		// activity and UserData are only read after settle().
		TestHost.settle();
		assertEquals(MainTabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(UserData.getInstance().isLogin);
		assertEquals(account.kcid, UserData.getInstance().kcid);
		// The balance arrives after the login itself, so it is polled rather than asserted
		// directly.
		assertTrue(TestHost.await(() -> "7.00".equals(UserData.getInstance().basicbalance)));
	}

	/** Logout clears the session and the saved password, keeps the account name, and returns to login. */
	@Test
	public void logoutReturnsToLogin() throws Exception {
		Accounts.Account account = TestHost.signIn();
		SharedPreferences prefs = Tools.getDefaultPreferences(RuntimeEnvironment.getApplication());
		// The credentials are written here so logout has a password to remove and a username to
		// keep.
		prefs.edit().putString("username", account.kcid).putString("password", "123456").commit();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setlogout).performClick();
		// Logout only acts once its confirmation dialog's OK button is clicked.
		AccountTests.shown().findViewById(R.id.btn_ok).performClick();
		assertFalse(UserData.getInstance().isLogin);
		assertNull(UserData.getInstance().kcid);
		assertNull(prefs.getString("password", null));
		assertEquals(account.kcid, prefs.getString("username", null));
		assertTrue(setting.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
	}

	/** Exit closes every open screen and ends the session, the splash included. */
	@Test
	public void exitClosesAllScreens() throws Exception {
		TestHost.signIn();
		// isSplash is set so the test can show that exit resets it as well.
		UserData.getInstance().isSplash = true;
		// A second open screen, which exit clicked in SettingActivity must also finish.
		Activity other = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.btn_exit).performClick();
		AccountTests.shown().findViewById(R.id.btn_ok).performClick();
		assertTrue(other.isFinishing());
		assertTrue(setting.isFinishing());
		assertFalse(UserData.getInstance().isLogin);
		assertFalse(UserData.getInstance().isSplash);
	}
}
