package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.ixrozo.lib.service.PhoneReceiver;
import com.norrozo.utils.Tools;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CallingActivityTest {

	/** Saves the login as LoginActivity does and loads the phone's data; answers the account. */
	private static Accounts.Account login() throws Exception {
		KeypadActivityTest.Device.install();
		Accounts.Account account = KeypadActivityTest.signInAndLoad();
		Tools.getDefaultPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", account.kcid)
				.putString("password", account.password).commit();
		return account;
	}

	private static CallingActivity call(String phone) {
		return Robolectric.buildActivity(CallingActivity.class, new Intent().putExtra("phone", phone)).setup().get();
	}

	private static CallingActivity last;

	/** Calls the number and answers the message of the dialog that the calling screen ends with. */
	private static String refusal(String phone) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		last = call(phone);
		assertTrue(TestHost.await(() -> ShadowDialog.getLatestDialog() != before));
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg)).getText().toString().trim();
	}

	/** A placed callback: the number normalised, the contact's name and the countdown shown, the call charged and logged, the screen closed when no callback comes in 20 seconds, the auto-answer armed until the call goes off hook. */
	@Test
	public void placedCallIsLoggedAndAnswered() throws Exception {
		Accounts.Account account = login();
		account.basicBalance = 1;
		CallingActivity calling = call("+86 139-1234-5678");
		assertEquals("张三", KeypadActivityTest.text(calling, R.id.txt_call_name));
		assertEquals("15", KeypadActivityTest.text(calling, R.id.tv_call_time));
		assertTrue(TestHost.await(() -> calling.getString(R.string.calling_waitrecv).equals(KeypadActivityTest.text(calling, R.id.tv_callstate))));
		TestHost.settle();
		assertTrue(Integer.parseInt(KeypadActivityTest.text(calling, R.id.tv_call_time)) < 15);
		assertEquals("13912345678", TestHost.server().calls.byKcid.get(account.kcid).get(0).called);
		assertEquals(0.9, account.basicBalance, 1e-9);
		assertEquals(1, KeypadActivityTest.Device.count("number = '13912345678' AND type = 2"));
		assertTrue(PhoneReceiver.inCallback);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertTrue(calling.isFinishing());
		calling.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PhoneReceiver.inCallback);
	}

	/** The server's refusals (no balance, a bad or 400 number, another reason) end in a dialog that stays; without a saved login the login screen opens. */
	@Test
	public void refusalsAndNoLogin() throws Exception {
		Accounts.Account account = login();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.calling_nobalance), refusal("13800000009"));
		assertEquals("138 0000 0009", KeypadActivityTest.text(last, R.id.txt_call_name));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertFalse(last.isFinishing());
		account.basicBalance = 1;
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.calling_nullnum), refusal("123456789"));
		assertEquals("很抱歉，巨省钱暂不支持拨打400电话！", refusal("4001234567"));
		account.validDate = Accounts.date(-1);
		assertEquals("您的帐户已过有效期, 请充值续期!", refusal("13800000009"));
		assertEquals(1, account.basicBalance, 1e-9);

		Tools.getDefaultPreferences(RuntimeEnvironment.getApplication()).edit().remove("password").commit();
		Activity unsaved = call("13800000009");
		assertTrue(TestHost.await(() -> shadowOf(unsaved).peekNextStartedActivity() != null));
		assertEquals(LoginActivity.class.getName(), shadowOf(unsaved).getNextStartedActivity().getComponent().getClassName());
	}
}
