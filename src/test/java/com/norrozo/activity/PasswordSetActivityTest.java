/*
 * Walks PasswordSetActivity through its local checks and its server round trips. submit fills the
 * three fields and presses the button. Each bad input is matched to its toast, and the server's
 * answers are read from the dialog that AccountTests exposes. After a success, the new password
 * must be in the server account, UserData and the default preferences, and a fresh LoginActivity
 * must reach MainTabActivity with it.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.ixrozo.extralib.utils.UserData;
import com.norrozo.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordSetActivityTest {

	/**
	 * Built in changesPassword before the first submit call, which reads its fields.
	 */
	private PasswordSetActivity screen;

	/** Special characters are dropped as typed; the length, empty and mismatch checks; the server refuses a wrong old password and takes the right one; the next login takes the new one. */
	@Test
	public void changesPassword() throws Exception {
		Accounts.Account account = TestHost.signIn();
		screen = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
		EditText old = (EditText) screen.findViewById(R.id.et_password);
		// '#' is removed as it is typed, so "ab#c#" ends up as "abc".
		old.setText("ab#c#");
		assertEquals("abc", old.getText().toString());
		submit("", "654321", "654321");
		assertEquals(screen.getString(R.string.pwdset2), ShadowToast.getTextOfLatestToast());
		// Each submit leaves just one field bad, so the toast names that one check. "12345" has
		// five characters and gets pwdshort, while the six-character "123456" passes that check.
		submit("12345", "654321", "654321");
		assertEquals(screen.getString(R.string.pwdshort), ShadowToast.getTextOfLatestToast());
		submit("123456", "", "654321");
		assertEquals(screen.getString(R.string.pwdset33), ShadowToast.getTextOfLatestToast());
		submit("123456", "654321", "");
		assertEquals(screen.getString(R.string.pwdset7), ShadowToast.getTextOfLatestToast());
		submit("123456", "654321", "654320");
		assertEquals(screen.getString(R.string.pwdrepeterror), ShadowToast.getTextOfLatestToast());
		submit("999999", "654321", "654321");
		assertEquals("原密码错误, 请重新输入!", AccountTests.text());
		// The error dialog is closed with btn_cancel before the next submit shows its own dialog.
		AccountTests.shown().findViewById(R.id.btn_cancel).performClick();

		submit("123456", "654321", "654321");
		assertEquals("密码修改成功, 请保管好您的密码!", AccountTests.text());
		assertEquals("654321", account.password);
		assertEquals("654321", UserData.getInstance().password);
		assertEquals("654321", Tools.getDefaultPreferences(screen).getString("password", null));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_login_name)).setText(account.kcid);
		((EditText) login.findViewById(R.id.user_login_pwd)).setText("654321");
		login.findViewById(R.id.user_login).performClick();
		// Login runs asynchronously, so the test waits for a started activity before reading it.
		assertTrue(TestHost.await(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	private void submit(String old, String password, String again) {
		((EditText) screen.findViewById(R.id.et_password)).setText(old);
		((EditText) screen.findViewById(R.id.et_passwordnew)).setText(password);
		((EditText) screen.findViewById(R.id.et_passwordsure)).setText(again);
		screen.findViewById(R.id.btn_passwordset).performClick();
	}
}
