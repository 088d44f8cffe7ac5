/*
 * Runs RebindActivity's two fragments end to end. The first fragment sends a code to the account's
 * current phone and must accept it before the second fragment is shown. The second sends a code to
 * a new phone and binds that phone after a confirm dialog. Codes are read back from the test
 * server's Credentials map, keyed by phone, and success is checked on the server account, UserData
 * and the preferences.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.dorrelor.server.Credentials;
import com.ixrozo.extralib.utils.UserData;
import com.norrozo.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RebindActivityTest {

	/** A code to the old phone, refused when mistyped and checked; a code to the new phone, bound: the phone changes on the server, in UserData and in the prefs. */
	@Test
	public void rebindsPhone() throws Exception {
		Accounts.Account account = TestHost.signIn();
		String oldPhone = account.phone, newPhone = TestHost.newPhone();
		Credentials sms = TestHost.server().credentials;
		RebindActivity screen = Robolectric.buildActivity(RebindActivity.class).setup().get();
		Fragment second = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_rebind_second);
		View first = screen.getSupportFragmentManager().findFragmentById(R.id.fragment_rebind_first).getView();
		assertEquals(screen.getString(R.string.rebind_oldphone) + oldPhone, ((TextView) first.findViewById(R.id.tv_phone)).getText().toString());
		// The second step stays hidden until the first step has accepted a code.
		assertTrue(second.isHidden());

		first.findViewById(R.id.gcb_get_code).performClick();
		assertTrue(TestHost.await(() -> sms.codes.containsKey(oldPhone)));
		// Once the code is sent, the get-code button is disabled.
		assertTrue(TestHost.await(() -> !first.findViewById(R.id.gcb_get_code).isEnabled()));
		((TextView) first.findViewById(R.id.cet_code)).setText("000000".equals(sms.codes.get(oldPhone)) ? "111111" : "000000");
		// The wrong code typed just before this line always differs from the real one: "111111" if
		// the sent code is "000000", and "000000" otherwise.
		first.findViewById(R.id.v_next).performClick();
		assertTrue(TestHost.await(() -> "验证码错误, 请重新输入!".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(second.isHidden());
		((TextView) first.findViewById(R.id.cet_code)).setText(sms.codes.get(oldPhone));
		first.findViewById(R.id.v_next).performClick();
		assertTrue(TestHost.await(() -> !second.isHidden()));

		((TextView) second.getView().findViewById(R.id.cet_phone)).setText(newPhone);
		second.getView().findViewById(R.id.gcb_get_code).performClick();
		assertTrue(TestHost.await(() -> sms.codes.containsKey(newPhone)));
		((TextView) second.getView().findViewById(R.id.cet_code)).setText(sms.codes.get(newPhone));
		// the field edited after the code came: the number bound is the one the code went to
		((TextView) second.getView().findViewById(R.id.cet_phone)).setText(TestHost.newPhone());
		second.getView().findViewById(R.id.v_bind).performClick();
		// Binding waits for the confirm dialog. Its btn_ok starts the request, and the screen
		// finishes when the request succeeds.
		AccountTests.shown().findViewById(R.id.btn_ok).performClick();
		assertTrue(TestHost.await(screen::isFinishing));
		// The account holds newPhone, the number the code went to, and not the number typed
		// afterwards.
		assertEquals(newPhone, account.phone);
		assertEquals(newPhone, UserData.getInstance().phone);
		assertEquals(newPhone, Tools.getDefaultPreferences(screen).getString("phone", null));
	}
}
