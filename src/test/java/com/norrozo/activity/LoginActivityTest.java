/*
 * Robolectric tests for LoginActivity against TestHost's server. One test walks the checks on
 * empty name and password fields, a rejected password and a successful login, then checks the
 * saved preferences, the user data, the started main screen and the login service. The other
 * checks the two links to other screens.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.ixrozo.extralib.utils.UserData;
import com.norrozo.service.DotalkService;
import com.norrozo.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Empty fields are refused with their text and a shake, a wrong password gets the server's reason, the right one logs in. */
	@Test
	public void loginChecksThenLogsIn() throws Exception {
		// A new phone keeps this account apart from others; its basicBalance of 12.5 is what the
		// later check expects as 12.50.
		Accounts.Account account = TestHost.server().accounts.create(TestHost.newPhone(), "123456");
		account.basicBalance = 12.5;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText name = login.findViewById(R.id.user_login_name);
		EditText pwd = login.findViewById(R.id.user_login_pwd);
		// A name of one space draws the empty-name message, so blank input counts as empty.
		name.setText(" ");
		login.findViewById(R.id.user_login).performClick();
		assertEquals(login.getString(R.string.loginpro1), ShadowToast.getTextOfLatestToast());
		// The shake is checked only as some animation having been set on the field.
		assertNotNull(name.getAnimation());
		name.setText(account.phone);
		login.findViewById(R.id.user_login).performClick();
		assertEquals(login.getString(R.string.loginpro2), ShadowToast.getTextOfLatestToast());
		assertNotNull(pwd.getAnimation());

		pwd.setText("654321");
		login.findViewById(R.id.user_login).performClick();
		assertEquals("帐号或密码错误, 请重新输入!", AccountTests.text());

		pwd.setText("123456");
		login.findViewById(R.id.user_login).performClick();
		// Login finishes asynchronously, so the test waits until an activity has been started
		// before taking it.
		assertTrue(TestHost.await(() -> shadowOf(login).peekNextStartedActivity() != null));
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1", main.getStringExtra("first"));
		SharedPreferences prefs = Tools.getDefaultPreferences(login);
		// The saved username is the account's kcid; the phone is saved under its own key.
		assertEquals(account.kcid, prefs.getString("username", null));
		assertEquals("123456", prefs.getString("password", null));
		assertEquals(account.phone, prefs.getString("phone", null));
		assertTrue(UserData.getInstance().isLogin);
		// Awaited rather than read at once, since the balance may not be set yet when login
		// completes.
		assertTrue(TestHost.await(() -> "12.50".equals(UserData.getInstance().basicbalance)));
		Intent service;
		// Other services may have been started as well, so started services are taken off the
		// queue until one with action cn.tallk.login appears; if none does, service ends null and
		// the next line fails.
		do {
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (service != null && !"cn.tallk.login".equals(service.getAction()));
		assertEquals(DotalkService.class.getName(), service.getComponent().getClassName());
	}

	/** The title button opens registration and the underlined link finds the password. */
	@Test
	public void opensRegisterAndFindPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_title_right).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.user_forget_passsword).performClick();
		assertEquals(FindPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
