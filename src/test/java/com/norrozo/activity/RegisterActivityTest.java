/*
 * Tests RegisterActivity against the test server. getCode builds the screen, types the phone, taps
 * the code button and waits until the server has stored a code for that phone and a toast has
 * appeared, then returns the code. submit fills phone, code and password and taps register. One
 * test registers a new phone and lands on MainTabActivity with first "1". The other walks each
 * local check to its message, then the server's refusals.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.dorrelor.server.ApiServer;
import com.norrozo.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * Built by getCode, so getCode must run before submit.
	 */
	private RegisterActivity screen;

	/** Gets a code for the phone by SMS, then registers with it: the new account logs straight in. */
	@Test
	public void registersWithSmsCode() throws Exception {
		String phone = TestHost.newPhone();
		String code = getCode(phone);
		assertEquals(screen.getString(R.string.rebind_toast_code_send), ShadowToast.getTextOfLatestToast());
		submit(phone, code, "abc123");
		assertTrue(TestHost.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		// "first" is "1" for a newly registered account.
		assertEquals("1", main.getStringExtra("first"));
		Accounts.Account account = TestHost.server().accounts.find(phone);
		assertEquals("abc123", account.password);
		// The saved username is the account's kcid, not the phone typed.
		assertEquals(account.kcid, Tools.getDefaultPreferences(screen).getString("username", null));
	}

	/** The screen's own checks show their texts; a wrong code gets the server's reason; a registered phone gets its text. */
	@Test
	public void checksAndRefusals() throws Exception {
		String phone = TestHost.server().accounts.create(TestHost.newPhone(), "123456").phone;
		String code = getCode(phone);
		// The phone check reports through the field's error, not a toast.
		submit("12345", code, "abc123");
		assertEquals(screen.getString(R.string.register_phone_error), ((EditText) screen.findViewById(R.id.user_register_phone)).getError().toString());
		submit(phone, "", "abc123");
		assertEquals(screen.getString(R.string.register_verify_null), ShadowToast.getTextOfLatestToast());
		submit(phone, code, "");
		assertEquals(screen.getString(R.string.register_password_null), ShadowToast.getTextOfLatestToast());
		// "abc" fails on length. "abc_123" is refused for its underscore, while "abc123" is
		// accepted.
		submit(phone, code, "abc");
		assertEquals(screen.getString(R.string.register_password_length), ShadowToast.getTextOfLatestToast());
		submit(phone, code, "abc_123");
		assertEquals(screen.getString(R.string.register_password_wrong), ShadowToast.getTextOfLatestToast());
		// The wrong code always differs from the real one: "111111" if the code is "000000", and
		// "000000" otherwise.
		submit(phone, "000000".equals(code) ? "111111" : "000000", "abc123");
		assertEquals("验证码错误, 请重新输入!", AccountTests.text());
		// The server's error dialog is closed before the next submit.
		AccountTests.shown().findViewById(R.id.btn_cancel).performClick();
		// The phone was created on the server at the start of the test, so a correct submit is
		// still refused as already registered.
		submit(phone, code, "abc123");
		assertEquals("您已经是巨省钱用户，请使用账号密码登录！", AccountTests.text());
	}

	private String getCode(String phone) throws Exception {
		ApiServer server = TestHost.server();
		screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.user_register_phone)).setText(phone);
		screen.findViewById(R.id.btnVerifyCode).performClick();
		// Waiting for the toast as well as the code lets registersWithSmsCode read the code-sent
		// toast right after getCode returns.
		assertTrue(TestHost.await(() -> server.credentials.codes.containsKey(phone) && ShadowToast.getTextOfLatestToast() != null));
		return server.credentials.codes.get(phone);
	}

	private void submit(String phone, String code, String password) {
		((EditText) screen.findViewById(R.id.user_register_phone)).setText(phone);
		((EditText) screen.findViewById(R.id.etVerify)).setText(code);
		((EditText) screen.findViewById(R.id.etPassword)).setText(password);
		screen.findViewById(R.id.user_register).performClick();
	}
}
