/*
 * Covers the daily sign-in screen. It checks the cached totals shown before the server answers,
 * the once-a-day sign-in and its award, the rule and VIP help links, and the reminder switch.
 * Before each test, logIn signs in through TestHost and saves the account's credentials in the
 * default preferences. streak() seeds the server's check-in record for that account. Values kept
 * per account live in the preferences file named after the kcid, which prefs() opens.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.dorrelor.server.SignInLottery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {

	/**
	 * Set afresh by logIn before each test.
	 */
	private Accounts.Account account;
	private SignInLottery server;

	@Before
	public void logIn() throws Exception {
		account = TestHost.signIn();
		server = TestHost.server().signInLottery;
		// The default file gets the signed-in account's own kcid and password.
		prefs("default").edit().putString("username", account.kcid).putString("password", account.password).commit();
	}

	private static SharedPreferences prefs(String name) {
		// File names are "cn.tallk.preferences." plus either "default" or a kcid; mode 0 is
		// private.
		return RuntimeEnvironment.getApplication().getSharedPreferences("cn.tallk.preferences." + name, 0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}


	/**
	 * Seeds a streak ending yesterday, so today is still open for signing in; streak(4) gives 4
	 * consecutive and total days and an award total of 8.
	 */
	private SignInLottery.CheckIn streak(int days) {
		SignInLottery.CheckIn c = new SignInLottery.CheckIn();
		c.last = Accounts.date(-1);
		c.continueDay = c.totalDay = days;
		c.totalAward = 2 * days;
		server.checkIns.put(account.kcid, c);
		return c;
	}

	/** The cached totals show at once, then the server's, with only the server's consecutive days marked. */
	@Test
	public void showsCachedThenServerTotals() throws Exception {
		// The cached values differ from the server's (4 days and 8 minutes against 3 and 6), so
		// the test can tell which source is on screen.
		prefs(account.kcid).edit().putInt("signin.prev.total", 8).putInt("signin.prev.totalData", 4).putInt("signin.prev.continueDay", 5).commit();
		streak(3).totalVip = 7;
		List<Runnable> held = new ArrayList<Runnable>();
		// The held executor only collects the AsyncTasks' runnables, so the screen first shows the
		// cache alone.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity a = Robolectric.buildActivity(SigninActivity.class).setup().get();
		assertEquals("4天", text(a, R.id.tvsigntotalday));
		assertEquals("8分钟", text(a, R.id.tvsigntotaltime));
		// The real executor is restored before the held tasks run, so any task they start runs
		// normally.
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Each held task runs on its own thread, and the server's values are polled for.
		held.forEach(r -> new Thread(r).start());
		assertTrue(TestHost.await(() -> text(a, R.id.tvsigntotalday).equals("3天")));
		// 6 minutes is the seeded award total, 2 per day for 3 days.
		assertEquals("6分钟", text(a, R.id.tvsigntotaltime));
		assertEquals("3天", text(a, R.id.tvsignseriday));
		assertEquals("7天", text(a, R.id.tvgotvipday));
		// The day icons follow the server's 3 consecutive days, not the cached 5.
		assertEquals(R.drawable.sign_icon_13, shadowOf(((ImageView) a.findViewById(R.id.sing2)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.sign_icon_15, shadowOf(((ImageView) a.findViewById(R.id.sing3)).getDrawable()).getCreatedFromResId());
		assertTrue(a.findViewById(R.id.btn_signin).isEnabled());
	}

	/** Signing in credits the award as minutes once a day and disables the button; a second try is refused. */
	@Test
	public void signsInOnceADay() throws Exception {
		streak(4);
		Activity first = Robolectric.buildActivity(SigninActivity.class).setup().get();
		// Both screens load the same 4-day streak before either signs in, so the second still
		// offers the button and its refusal must come from the server.
		Activity second = Robolectric.buildActivity(SigninActivity.class).setup().get();
		assertTrue(TestHost.await(() -> text(first, R.id.tvsignseriday).equals("4天") && text(second, R.id.tvsignseriday).equals("4天")));
		first.findViewById(R.id.btn_signin).performClick();
		assertTrue(TestHost.await(() -> !first.findViewById(R.id.btn_signin).isEnabled()));
		assertTrue(TestHost.dialogText().contains("恭喜，签到成功, 获得2分钟通话！"));
		assertEquals("已签到", text(first, R.id.btn_signin));
		// The streak grows from 4 to 5 days and the total from 8 to 10 minutes.
		assertEquals("5天", text(first, R.id.tvsignseriday));
		assertEquals("10分钟", text(first, R.id.tvsigntotaltime));
		// Exactly one award of 2 minutes reaches the server-side account.
		assertEquals(2, account.callTime);
		// Today's date is stored per account as an integer in yyyyMMdd form.
		assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date())), prefs(account.kcid).getInt("prev_signin", 0));
		second.findViewById(R.id.btn_signin).performClick();
		assertTrue(TestHost.await(() -> TestHost.dialogText().contains("您今天已经签到过了")));
		// The refused try adds nothing.
		assertEquals(2, account.callTime);
	}

	/** The rule and VIP links open their help pages; the reminder switch is kept where the service reads it and sent to the server. */
	@Test
	public void rulesAndReminder() throws Exception {
		Activity a = Robolectric.buildActivity(SigninActivity.class).setup().get();
		a.findViewById(R.id.tvSignRule).performClick();
		Intent rule = shadowOf(a).getNextStartedActivity();
		a.findViewById(R.id.tvVipExplain).performClick();
		Intent vip = shadowOf(a).getNextStartedActivity();
		assertEquals(HelpChildActivity.class.getName(), rule.getComponent().getClassName());
		// HelpChildActivity receives the string resource to show through the "resid" extra.
		assertEquals(R.string.signrule, rule.getIntExtra("resid", 0));
		assertEquals(HelpChildActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals(R.string.vipexplain, vip.getIntExtra("resid", 0));

		CheckBox box = (CheckBox) a.findViewById(R.id.cb_signin);
		// The reminder is on by default.
		assertTrue(box.isChecked());
		// Tapping the row, not the box itself, toggles the switch.
		a.findViewById(R.id.lin_signin).performClick();
		assertFalse(box.isChecked());
		// The fallback is true, so a missing key would fail the check.
		assertFalse(prefs(account.kcid).getBoolean("remind_signin", true));
		// The server record may not exist until the switch is sent, so both its presence and its
		// remind value are polled.
		assertTrue(TestHost.await(() -> server.checkIns.containsKey(account.kcid) && server.checkIns.get(account.kcid).remind != null));
		assertEquals("n", server.checkIns.get(account.kcid).remind);
	}
}
