/*
 * Checks that the VIP screen fills its state text from the server and that its button both
 * broadcasts a tab switch and starts MainTabActivity.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

	/** The VIP screen shows the account's VIP days from the server, and its button goes to the recharge tab. */
	@Test
	public void showsVipStateAndLeadsToRecharge() throws Exception {
		Accounts.Account account = TestHost.signIn();
		// A VIP date 7 days ahead should read as "7天".
		account.vipValidDate = Accounts.date(7);
		Activity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		TextView state = (TextView) vip.findViewById(R.id.vipfl);
		TestHost.await(() -> state.getText().toString().contains("7天"));
		assertEquals("您的VIP特权有效期还剩7天", state.getText().toString());

		vip.findViewById(R.id.btn_vip).performClick();
		// The click's broadcast is the last one sent, carrying "cn.tallk.slide.tab" and
		// "RechargeActivity" as its tab extra.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent slide = sent.get(sent.size() - 1);
		assertEquals("cn.tallk.slide.tab", slide.getAction());
		assertEquals("RechargeActivity", slide.getStringExtra("tab"));
		assertEquals(MainTabActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
	}
}
