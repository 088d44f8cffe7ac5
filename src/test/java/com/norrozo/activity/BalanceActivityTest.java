/*
 * Tests the balance screen and the two record screens against the test server's account and
 * recharge data. Each test signs in and seeds the server's records before building the activity,
 * because the screens fetch on other threads when they are created. Results are then awaited. The
 * record screens' lists carry a "more" footer, so rows unwraps it to count only the records.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.dorrelor.server.Recharge;
import com.ixrozo.extralib.utils.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The rows of a record screen's list, without its "more" footer. */
	private static BaseAdapter rows(Activity act) {
		// ListView wraps its adapter in a HeaderViewListAdapter once a footer is added; unwrapping
		// it keeps the footer out of getCount.
		return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) act.findViewById(R.id.lvcharts)).getAdapter()).getWrappedAdapter();
	}

	/** The account's balance with minutes, VIP days, gift balance, totals and packages, re-shown on update; the links open records and the web bill. */
	@Test
	public void balanceDetail() throws Exception {
		Accounts.Account a = TestHost.signIn();
		// The seeded figures give the expected header: 12.5 + 3 gift = 15.50, and 100 own minutes
		// + 500 package minutes = 600.
		a.basicBalance = 12.5;
		a.giftBalance = 3;
		a.callTime = 100;
		a.vipValidDate = Accounts.date(20);
		Accounts.Package p = new Accounts.Package();
		p.title = "包月";
		p.name = "包月套餐30元";
		p.callTime = 500;
		p.effDate = Accounts.date(-10);
		p.validDate = Accounts.date(20);
		a.packages.add(p);
		// A single gift of 30 is what the total gift label reports as 30 minutes.
		TestHost.server().recharge.gift(a, "2024-05-01 10:00:00", "签到赠送", 30);
		BalanceActivity act = Robolectric.buildActivity(BalanceActivity.class).setup().get();
		View screen = act.getWindow().getDecorView();
		// Awaited because the balance arrives after the activity is set up.
		assertTrue(TestHost.await(() -> "15.50元 （600分钟）".equals(text(screen, R.id.tv_money))));
		assertEquals(a.phone, text(screen, R.id.user_info_phone));
		assertEquals(a.kcid, text(screen, R.id.user_info_name));
		assertEquals(View.VISIBLE, act.findViewById(R.id.user_info_vip).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.v_buy).getVisibility());
		assertEquals("20天", text(screen, R.id.tv_time));
		assertEquals("30分钟", text(screen, R.id.tvGiveTotal));
		LinearLayout items = act.findViewById(R.id.linContent);
		// The first item row shows the gift balance of 3 with two decimals, and the second row
		// shows the package.
		assertEquals("3.00", text(items.getChildAt(0), R.id.tvGiveTime));
		assertEquals("包月套餐30元", text(items.getChildAt(1), R.id.tvMealName));
		assertEquals("500分钟", text(items.getChildAt(1), R.id.tvGiveTime));
		assertEquals(p.effDate + "至" + p.validDate, text(items.getChildAt(1), R.id.tvValidTime));

		a.basicBalance = 20;
		// Re-fetching after the basic balance changes to 20 gives 20 + 3 = 23.00, while the
		// minutes stay at 600.
		act.getApp().updateBalance();
		assertTrue(TestHost.await(() -> "23.00元 （600分钟）".equals(text(screen, R.id.tv_money))));

		act.findViewById(R.id.tvCheckGive).performClick();
		assertEquals(GiveRecordAct.class, TestHost.next(act).getClass());
		act.findViewById(R.id.tvCheckRe).performClick();
		assertEquals(ReturnRecordActivity.class, TestHost.next(act).getClass());
		act.findViewById(R.id.btn_title_right).performClick();
		// The bill link must carry the account's kcid in its query.
		assertTrue(shadowOf(act).getNextStartedActivity().getDataString().startsWith("http://wap.example/mbill.php?act=bill&kc=" + a.kcid));
	}

	/** Gift records come ten a page, newest first; the "more" footer loads the next page and goes once none is left. */
	@Test
	public void giftRecordsPaged() throws Exception {
		Accounts.Account a = TestHost.signIn();
		// Twelve gifts dated day 1 to day 12, each worth as many minutes as its day, so order and
		// value can be told apart.
		for (int i = 1; i <= 12; i++) {
			TestHost.server().recharge.gift(a, String.format("2024-05-%02d 10:00:00", i), "签到赠送", i);
		}
		GiveRecordAct act = Robolectric.buildActivity(GiveRecordAct.class).setup().get();
		assertTrue(TestHost.await(() -> rows(act).getCount() == Recharge.PAGE));
		View more = act.findViewById(R.id.linshowmore);
		assertEquals(View.VISIBLE, more.getVisibility());
		((ListView) act.findViewById(R.id.lvcharts)).performItemClick((View) more.getParent(), Recharge.PAGE, Recharge.PAGE);
		// Twelve records give one full page plus two more; with nothing left, the footer must
		// hide.
		assertTrue(TestHost.await(() -> rows(act).getCount() == 12));
		assertEquals(View.GONE, more.getVisibility());
		View first = rows(act).getView(0, null, null);
		// Newest first: the record of day 12, worth 12 minutes, is at the top.
		assertEquals("2024-05-12 10:00:00", text(first, R.id.tvDate));
		assertEquals("12分钟", text(first, R.id.tvTotal));
	}

	/** Rebate records head each month once and call service; no records show the empty text; a refused query shows the server's reason. */
	@Test
	public void rebateRecordsEmptyAndRefused() throws Exception {
		Accounts.Account a = TestHost.signIn();
		// No rebate has been seeded yet, so this screen must show its empty text and hide the
		// list.
		ReturnRecordActivity empty = Robolectric.buildActivity(ReturnRecordActivity.class).setup().get();
		assertTrue(TestHost.await(() -> empty.findViewById(R.id.tvcharts).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, empty.findViewById(R.id.lincharts).getVisibility());

		Recharge recharge = TestHost.server().recharge;
		// Two June records and one May record; only the first row of each month shows the month
		// header.
		recharge.rebund(a, "2024-06-12 08:30:00", "包月返还", 100, "包月套餐30元");
		recharge.rebund(a, "2024-06-01 09:00:00", "包月返还", 100, "包月套餐30元");
		recharge.rebund(a, "2024-05-20 09:00:00", "充值返还", 50, "基本账户");
		ReturnRecordActivity act = Robolectric.buildActivity(ReturnRecordActivity.class).setup().get();
		assertTrue(TestHost.await(() -> rows(act).getCount() == 3));
		View first = rows(act).getView(0, null, null);
		assertEquals("2024-06", text(first, R.id.head_text));
		assertEquals("12日", text(first, R.id.tvDay));
		assertEquals("08:30:00", text(first, R.id.tvTime));
		assertEquals("100分钟", text(first, R.id.tvState));
		assertEquals(View.GONE, rows(act).getView(1, null, null).findViewById(R.id.head_text).getVisibility());
		assertEquals("2024-05", text(rows(act).getView(2, null, null), R.id.head_text));
		// Each rebate row's service button starts the calling screen.
		first.findViewById(R.id.call_server).performClick();
		assertEquals(CallingActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// A wrong stored password makes the server refuse the next query, and its reason must
		// reach a dialog.
		UserData.getInstance().password = "wrong";
		Robolectric.buildActivity(GiveRecordAct.class).setup();
		assertTrue(TestHost.await(() -> TestHost.dialogText().contains("帐号或密码错误")));
	}
}
