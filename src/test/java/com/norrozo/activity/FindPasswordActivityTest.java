/*
 * Walks the forgotten-password screen. A short number gets the hint toast. A registered number
 * then gets the success dialog, and the test server is checked for a changed password and an SMS
 * that carries it. Cancelling that dialog must finish the screen.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	/** A malformed phone gets its hint; a registered one gets "sent by SMS", and the server sends it a new password. */
	@Test
	public void newPasswordSentBySms() throws Exception {
		// The account is created directly on the server and no session is signed in.
		Accounts.Account account = TestHost.server().accounts.create(TestHost.newPhone(), "123456");
		FindPasswordActivity screen = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		EditText phone = screen.findViewById(R.id.user_register_phone);
		phone.setText("1380013");
		screen.findViewById(R.id.user_register).performClick();
		assertEquals(screen.getString(R.string.findpwdhint), ShadowToast.getTextOfLatestToast());

		phone.setText(account.phone);
		screen.findViewById(R.id.user_register).performClick();
		assertTrue(AccountTests.text().startsWith("提交成功，密码会以短信的形式发送到您的手机上"));
		// The server replaces the password, so account.password now holds the new value that the
		// SMS text is checked against.
		assertNotEquals("123456", account.password);
		assertTrue(TestHost.server().credentials.sms.get(account.phone).contains("登录密码：" + account.password));
		AccountTests.shown().findViewById(R.id.btn_cancel).performClick();
		assertTrue(screen.isFinishing());
	}
}
