/*
 * Robolectric tests for the lottery screens. Each test is signed in by the @Before method and
 * drives TestHost's SignInLottery server, whose chances and draws maps are keyed by the account's
 * kcid. open seeds the chance count on the server, builds LotteryActivity and waits until the
 * count button reflects it. Spinning is timed against the main looper, so spin sleeps briefly and
 * advances that looper's clock in 100 ms steps until a condition holds. The tests cover the page's
 * contents, a draw and its result dialog, exchanging balance for chances, and the records and
 * rules screens.
 */
package com.norrozo.activity;

import static com.norrozo.activity.SigninActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.dorrelor.server.SignInLottery;
import com.ixrozo.extralib.utils.UserData;
import com.norrozo.view.BaseDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LotteryActivityTest {

	/**
	 * Set afresh before every test by logIn.
	 */
	private Accounts.Account account;
	private SignInLottery server;

	@Before
	public void logIn() throws Exception {
		account = TestHost.signIn();
		server = TestHost.server().signInLottery;
	}

	private LotteryActivity open(int chances) throws Exception {
		// Seeded before the activity is built, so its first request for chances sees this value.
		server.chances.put(account.kcid, chances);
		LotteryActivity a = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		// With chances above 0 the button reads the count, e.g. 剩余次数：2 for 2; with 0 it reads 兑换.
		assertTrue(TestHost.await(() -> text(a, R.id.btn_lotteryNum).equals(chances > 0 ? "剩余次数：" + chances : "兑换")));
		return a;
	}

	private static String next(Activity a) {
		// Takes the next started activity off the queue and returns its class name.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Lets the main looper's clock run ahead of the wheel's thread, as the app's fixed delays expect. */
	private static boolean spin(BooleanSupplier condition) throws InterruptedException {
		// At most 1000 rounds, each with 10 ms of real sleep and 100 ms of looper time: about 10 s
		// real and 100 s simulated. The result is the condition's last value, so a timeout returns
		// false rather than throwing.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return condition.getAsBoolean();
	}

	/** The page shows the served grid, the prize counts, times, chances and winners; share, records and rules open their screens. */
	@Test
	public void pageShowsGridCountsAndWinners() throws Exception {
		LotteryActivity a = open(2);
		// A width of 90 shows the grid image is the bitmap the server served.
		assertEquals(90, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_choujianggongge)).getDrawable()).getBitmap().getWidth());
		assertTrue(text(a, R.id.tv_lottery2).endsWith("份"));
		assertEquals("", text(a, R.id.tv_lottery3));
		assertEquals("2024-01-01", text(a, R.id.tv_startTime));
		assertEquals("2099-12-31", text(a, R.id.tv_endTime));
		// Winners' numbers are expected masked, as in 139****2817.
		assertTrue(text(a, R.id.tv_hitList).contains(".139****2817 抽中 10分钟通话"));

		a.findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// ShareType is 2 here, while sharing from a win's dialog below sends 3 along with
		// DrawPosition.
		assertEquals(2, share.getIntExtra("ShareType", 0));
		a.findViewById(R.id.btn_lotteryrecord).performClick();
		assertEquals(LotteryRecordAct.class.getName(), next(a));
		a.findViewById(R.id.btn_lotteryruei).performClick();
		assertEquals(LotteryRuleAct.class.getName(), next(a));
	}

	/** A draw spins and stops on the server's cell with its prize text; with no chance left the dialog leads to the exchange; a screen turned while spinning opens no dialog. */
	@Test
	public void drawStopsOnServersCell() throws Exception {
		LotteryActivity none = open(0);
		// With zero chances, a draw opens a dialog instead of spinning, and its OK button leads to
		// LotteryNumActivity.
		none.findViewById(R.id.btn_startlottery).performClick();
		assertTrue(TestHost.dialogText().contains("您现在没有抽奖机会"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(LotteryNumActivity.class.getName(), next(none));

		LotteryActivity a = open(1);
		a.findViewById(R.id.btn_startlottery).performClick();
		// The wait ends once a dialog is showing whose OK button reads 分享, the result dialog.
		assertTrue(spin(() -> ShadowDialog.getLatestDialog().isShowing()
				&& "分享".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)).getText().toString())));
		// The server recorded the draw under the account; its cell and name are what the page must
		// show.
		SignInLottery.Draw draw = server.draws.get(account.kcid).get(0);
		assertTrue(TestHost.dialogText().contains(draw.name));
		int[] cells = { R.id.iv_lottery1, R.id.iv_lottery2, R.id.iv_lottery3, R.id.iv_lottery4, R.id.iv_lottery5,
				R.id.iv_lottery6, R.id.iv_lottery7, R.id.iv_lottery8, R.id.iv_lottery9 };
		// draw.cell counts from 1, so cells[i] is the winning cell when i + 1 equals it, and only
		// that cell may have a background: cell 4 lights iv_lottery4 alone.
		for (int i = 0; i < 9; i++) {
			assertEquals(i + 1 == draw.cell, a.findViewById(cells[i]).getBackground() != null);
		}
		// Read back from the server, since the draw changed the count.
		int left = server.chances.get(account.kcid);
		assertEquals(left > 0 ? "剩余次数：" + left : "兑换", text(a, R.id.btn_lotteryNum));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(3, share.getIntExtra("ShareType", 0));
		// The share carries the winning cell, numbered from 1 like draw.cell.
		assertEquals(draw.cell, share.getIntExtra("DrawPosition", 0));

		LotteryActivity turned = open(1);
		turned.findViewById(R.id.btn_startlottery).performClick();
		// Waits until some cell is lit, so the wheel is spinning when the activity is recreated.
		assertTrue(spin(() -> Arrays.stream(cells).anyMatch(c -> turned.findViewById(c).getBackground() != null)));
		turned.recreate();
		// A 6 s real-time limit; reaching it with no BaseDialog shown is the expected outcome, so
		// spin's result is not asserted.
		long end = System.currentTimeMillis() + 6000;
		spin(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog || System.currentTimeMillis() > end);
		assertFalse(ShadowDialog.getLatestDialog() instanceof BaseDialog);
	}

	/** The exchange shows balance, chances and rate, debits the balance on the server and returns the new chances to the lottery. */
	@Test
	public void exchangeReturnsNewChances() throws Exception {
		account.basicBalance = 5;
		// Server and local balance are both set to 5, matching the 5.00 the screen is expected to
		// show.
		UserData.getInstance().balance = "5.00";
		LotteryActivity lottery = open(1);
		lottery.findViewById(R.id.btn_lotteryNum).performClick();
		Intent request = shadowOf(lottery).getNextStartedActivity();
		Activity num = Robolectric.buildActivity(LotteryNumActivity.class, request).setup().get();
		// The rate begins with 0.5元, so 3 chances cost 1.50, as the success dialog says, and the
		// balance falls from 5 to 3.5.
		assertTrue(TestHost.await(() -> text(num, R.id.tv_duihuanbili).startsWith("0.5元")));
		assertEquals("5.00", text(num, R.id.tv_zhangHuYuE));
		assertEquals("1", text(num, R.id.tv_lotterynum));
		((EditText) num.findViewById(R.id.et_inputnum)).setText("3");
		num.findViewById(R.id.btn_duihuan).performClick();
		assertTrue(TestHost.await(() -> TestHost.dialogText().contains("兑换成功，本次兑换消耗您1.50")));
		assertEquals(3.5, account.balance(), 0.001);
		// Back is sent as a key event, so the activity's own back handling sets the result.
		num.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Robolectric does not pass results between activities by itself, so the result is handed
		// over by hand; 1 chance plus 3 bought gives 4.
		shadowOf(lottery).receiveResult(request, shadowOf(num).getResultCode(), shadowOf(num).getResultIntent());
		assertEquals("剩余次数：4", text(lottery, R.id.btn_lotteryNum));
	}

	/** Empty, zero and leading-zero counts are refused; a count beyond the balance offers recharge and debits nothing. */
	@Test
	public void exchangeRefusesBadCounts() throws Exception {
		account.basicBalance = 1;
		UserData.getInstance().balance = "1.00";
		// Built without an intent, unlike the exchange opened from the lottery page.
		Activity num = Robolectric.buildActivity(LotteryNumActivity.class).setup().get();
		assertTrue(TestHost.await(() -> text(num, R.id.tv_duihuanbili).length() > 0));
		// Each pair is an input and the toast it must draw: empty, zero and a leading zero.
		String[][] counts = { { "", "请输入您要兑换的次数!" }, { "0", "兑换的次数不能为0，请重新输入！" }, { "05", "非法输入，次数开头不能为0,请重新输入！" } };
		for (String[] c : counts) {
			((EditText) num.findViewById(R.id.et_inputnum)).setText(c[0]);
			num.findViewById(R.id.btn_duihuan).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		((EditText) num.findViewById(R.id.et_inputnum)).setText("3");
		num.findViewById(R.id.btn_duihuan).performClick();
		assertTrue(TestHost.dialogText().contains("余额不足"));
		assertEquals("充值", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok)).getText().toString());
		// Lets pending work finish before checking that nothing was debited.
		TestHost.settle();
		assertEquals(1.0, account.balance(), 0.001);
	}

	/** The records list the account's draws; the rule shows its text and banner and keeps them for the next visit. */
	@Test
	public void recordsAndRules() throws Exception {
		// One draw on the server, so the records list should have exactly one entry.
		server.draw(account);
		Activity records = Robolectric.buildActivity(LotteryRecordAct.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.lvcharts);
		assertTrue(TestHost.await(() -> list.getAdapter().getCount() == 1));
		TextView prize = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvPrize);
		assertEquals(server.draws.get(account.kcid).get(0).name, prize.getText().toString());

		// Opening the lottery page is expected to set the drawing preference to "1", which is
		// awaited below.
		open(1);
		assertTrue(TestHost.await(() -> "1".equals(RuntimeEnvironment.getApplication()
				.getSharedPreferences("cn.tallk.preferences.default", 0).getString("drawing", ""))));
		// The rule as served, with its <br /> tags removed, is what the screen must show.
		String rule = TestHost.server().catalogue.getJSONObject("lottery").getString("rule").replaceAll("<br />", "");
		Activity first = Robolectric.buildActivity(LotteryRuleAct.class).setup().get();
		assertTrue(TestHost.await(() -> text(first, R.id.tvRuleContent).equals(rule)));
		List<Runnable> held = new ArrayList<Runnable>();
		// From here AsyncTasks are only collected in held and never run, so the second rule screen
		// can show only what the first visit kept.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		Activity again = Robolectric.buildActivity(LotteryRuleAct.class).setup().get();
		assertEquals(rule, text(again, R.id.tvRuleContent));
		// The banner must also come from the kept data, as a bitmap.
		assertTrue(((ImageView) again.findViewById(R.id.iv_ads_default)).getDrawable() instanceof BitmapDrawable);
	}
}
