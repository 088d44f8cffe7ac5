package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.ixrozo.extralib.utils.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

	/** Lets the app query the account until its VIP days are as given. */
	private static void balanceQueried(String vipDays) throws Exception {
		DotalkApplication app = (DotalkApplication) RuntimeEnvironment.getApplication();
		assertTrue(TestHost.await(() -> {
			app.updateBalance();
			return vipDays.equals(UserData.getInstance().vipValidTime);
		}));
	}

	/** Buys one caller-display month from the screen; answers it. */
	private static DisplayActivity buy(String price, String answer) throws Exception {
		DisplayActivity d = Robolectric.buildActivity(DisplayActivity.class).setup().get();
		d.findViewById(R.id.btn_buy).performClick();
		assertTrue(TestHost.dialogText().contains("扣除" + price + "元"));
		RechargeActivityTest.dialogButton(R.id.btn_ok);
		assertTrue(TestHost.await(() -> TestHost.dialogText().contains(answer)));
		return d;
	}

	/** A month costs 8 yuan of the balance, 6 for a VIP; without enough balance the offer leads to the recharge tab. */
	@Test
	public void buyMonthFromBalance() throws Exception {
		Accounts.Account a = TestHost.signIn();
		a.basicBalance = 10;
		balanceQueried("");
		DisplayActivity d = buy("8", "续费成功");
		assertEquals(2.0, a.basicBalance, 0.001);
		assertEquals(Accounts.date(30), a.displayValidDate);
		assertTrue(d.getUserPreferences().getBoolean("call.display", false));
		buy("8", "您的话费不足");
		RechargeActivityTest.dialogButton(R.id.btn_ok);
		assertTrue(shadowOf(d.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "cn.tallk.slide.tab".equals(i.getAction()) && "RechargeActivity".equals(i.getStringExtra("tab"))));

		a.vipValidDate = Accounts.date(10);
		a.giftBalance = 4;
		balanceQueried("10");
		assertEquals(View.VISIBLE, buy("6", "续费成功").findViewById(R.id.tv_vipmoney).getVisibility());
		assertEquals(0.0, a.balance(), 0.001);
		assertEquals(Accounts.date(60), a.displayValidDate);
	}

	/** The auto-renew switch is stored on the server and in the preferences, on and then off. */
	@Test
	public void autoRenewSwitch() throws Exception {
		Accounts.Account a = TestHost.signIn();
		DisplayActivity d = Robolectric.buildActivity(DisplayActivity.class).setup().get();
		for (boolean on : new boolean[] { true, false }) {
			d.findViewById(R.id.btn_autopay).performClick();
			assertEquals(on, ((CheckBox) d.findViewById(R.id.cb_autopay)).isChecked());
			assertTrue(TestHost.await(() -> TestHost.dialogText().contains(on ? "开启自动续费成功" : "关闭自动续费成功")));
			assertEquals(on, TestHost.server().recharge.autoDisplay.get(a.kcid));
			assertEquals(on, d.getUserPreferences().getBoolean("display.auto.tag", !on));
		}
	}
}
