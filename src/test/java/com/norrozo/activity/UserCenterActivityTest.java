/*
 * Checks the user centre's account summary and its entries. A pull-to-refresh gesture and the
 * app's balance update both query the server and fill in the summary, and each entry starts its
 * own activity. The tests change the server-side Accounts.Account after the screen is built, so
 * any value shown afterwards can only come from a new query.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.norrozo.view.PullrefreshScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Drags the account summary down and lets it go, as a finger would. */
	private static void pull(Activity a) {
		// The events go straight to the view's onTouchEvent, skipping dispatch from the window.
		PullrefreshScrollView sv = (PullrefreshScrollView) a.findViewById(R.id.pullrefreshView);
		long t = SystemClock.uptimeMillis();
		// Four points 150 px apart, one every 50 ms, drag 450 px down from y=100 to y=550; the
		// first is the down event, the rest are moves.
		int[] ys = { 100, 250, 400, 550 };
		for (int i = 0; i < ys.length; i++) {
			sv.onTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		}
		// The lift comes at 300 ms, at the last point.
		sv.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, 550, 0));
	}

	/** Pulling down asks the server for the account and shows it ("刷新完成"); a refused query shows "刷新失败". */
	@Test
	public void pullRefreshesTheAccount() throws Exception {
		Accounts.Account account = TestHost.signIn();
		Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		TestHost.settle();
		assertEquals(account.kcid, text(center, R.id.tv_id));
		// 200 call minutes plus the 300-minute package should show as "500分钟".
		account.callTime = 200;
		Accounts.Package month = new Accounts.Package();
		month.title = "包月";
		month.callTime = 300;
		account.packages.add(month);
		// A VIP date 30 days ahead should show as "30天".
		account.vipValidDate = Accounts.date(30);

		pull(center);
		// The await's result is ignored; the assertion after it is what fails.
		TestHost.await(() -> "刷新完成".equals(text(center, R.id.tvrefresh)));
		assertEquals("刷新完成", text(center, R.id.tvrefresh));
		assertEquals("500分钟", text(center, R.id.tv_totaltime));
		assertEquals("75.00元", text(center, R.id.tv_balance));
		assertEquals("30天", text(center, R.id.tv_vip_validtime));
		// The balance valid date is shown exactly as the server holds it.
		assertEquals(account.validDate, text(center, R.id.tv_balance_validtime));

		// The first refresh's work finishes before the second pull starts.
		TestHost.settle();
		// Changing the server-side password makes the next query refused, so the refresh fails.
		account.password = "changed";
		pull(center);
		TestHost.await(() -> "刷新失败".equals(text(center, R.id.tvrefresh)));
		assertEquals("刷新失败", text(center, R.id.tvrefresh));
	}

	/** The account query that the app runs after login (cn.tallk.balance.update) refreshes the summary. */
	@Test
	public void balanceUpdateRefreshesTheSummary() throws Exception {
		Accounts.Account account = TestHost.signIn();
		UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		account.basicBalance = 10;
		// Basic 10 plus gift 2.5 gives the "12.50元" shown.
		account.giftBalance = 2.5;
		account.displayValidDate = Accounts.date(20);
		account.familyValidDate = Accounts.date(10);

		// The app's balance update runs the same account query that follows login.
		center.getApp().updateBalance();
		TestHost.await(() -> "12.50元".equals(text(center, R.id.tv_balance)));
		assertEquals("12.50元", text(center, R.id.tv_balance));
		assertEquals("20天", text(center, R.id.tv_display_validtime));
		assertEquals("10天", text(center, R.id.tv_fns_validtime));
		// No VIP date was set on this account, so the VIP line reads "未开通".
		assertEquals("未开通", text(center, R.id.tv_vip_validtime));
	}

	/** Each entry of the user centre, and the title's settings button, opens its screen. */
	@Test
	public void entriesOpenTheirScreens() throws Exception {
		TestHost.signIn();
		Activity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The order of these ids must match the expected class list below.
		int[] ids = { R.id.btn_vip, R.id.btn_charge_display, R.id.btn_fns, R.id.tv_mbill, R.id.tv_giff_record,
				R.id.tv_return_record, R.id.item_news, R.id.v_super, R.id.btn_title_right };
		List<String> opened = new ArrayList<String>();
		for (int id : ids) {
			center.findViewById(id).performClick();
			opened.add(shadowOf(center).getNextStartedActivity().getComponent().getShortClassName());
		}
		assertEquals(Arrays.asList("com.norrozo.activity.VipActivity", "com.norrozo.activity.DisplayActivity",
				"com.norrozo.activity.FamilyPhoneActivity", "com.norrozo.activity.BalanceActivity",
				"com.norrozo.activity.GiveRecordAct", "com.norrozo.activity.ReturnRecordActivity",
				"com.norrozo.activity.NewsActivity", "com.norrozo.activity.EarnActivity",
				"com.norrozo.activity.SettingActivity"), opened);
	}
}
