/*
 * Tests the recharge tab and its payment screen against the test server's Recharge data. openGoods
 * forces a refresh through the static RechargeActivity.needUpdate and waits for six goods rows.
 * openWay taps one row and waits until the server's pay ways are shown. The tests then check card
 * entry, advice dialogs, orders stored on the server, and results returned by UnionPay's
 * PayActivity. needUpdate is static, so it is set before each tab is built, and its value can
 * carry over.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.dorrelor.server.Recharge;
import com.ixrozo.lib.objects.PayGoods;
import com.unionpay.uppay.PayActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {


	/** Clicks a button (R.id.btn_cancel, btn_ok) of the latest dialog. */
	static void dialogButton(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The recharge tab with the server's goods (after the bundled ones); answers the tab. */
	private static RechargeActivity openGoods() throws Exception {
		RechargeActivity.needUpdate = true;
		RechargeActivity act = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		LinearLayout rows = act.findViewById(R.id.ll_charge_list);
		// Six is the row count once the server's list has replaced the four bundled rows (see
		// goodsListFromBundleThenServer).
		assertTrue(TestHost.await(() -> rows.getChildCount() == 6));
		return act;
	}

	/** The payment screen of the row'th goods, once the server's pay ways are shown. */
	private static RechargeWayActivity openWay(int row) throws Exception {
		RechargeActivity act = openGoods();
		((LinearLayout) act.findViewById(R.id.ll_charge_list)).getChildAt(row).performClick();
		RechargeWayActivity way = (RechargeWayActivity) TestHost.next(act);
		// recharge_yd becoming visible is the sign that the server's pay ways have arrived.
		assertTrue(TestHost.await(() -> way.findViewById(R.id.recharge_yd).getVisibility() == View.VISIBLE));
		return way;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The bundled goods at once, then the server's newer list kept for the account; a row opens its payment, the title button calls service. */
	@Test
	public void goodsListFromBundleThenServer() throws Exception {
		TestHost.server();
		TestHost.signIn();
		RechargeActivity.needUpdate = true;
		ActivityController<RechargeActivity> c = Robolectric.buildActivity(RechargeActivity.class).create();
		LinearLayout rows = c.get().findViewById(R.id.ll_charge_list);
		// Only create() has run so far, and four rows are already shown. The list grows to six
		// only after start, resume and visible.
		assertEquals(4, rows.getChildCount());
		c.start().resume().visible();
		assertTrue(TestHost.await(() -> rows.getChildCount() == 6));
		// The server list's showSeq is kept in the charge preferences. A new instance built
		// afterwards shows six rows at create time, taken from what was kept.
		assertEquals(2, c.get().getChargePreferences().getInt("showSeq", 0));

		RechargeActivity again = Robolectric.buildActivity(RechargeActivity.class).create().get();
		LinearLayout cached = again.findViewById(R.id.ll_charge_list);
		assertEquals(6, cached.getChildCount());
		assertEquals("充值200元", ((TextView) cached.getChildAt(4).findViewById(R.id.tv_name)).getText().toString());
		cached.getChildAt(4).performClick();
		Intent pay = shadowOf(again).getNextStartedActivity();
		assertEquals(RechargeWayActivity.class.getName(), pay.getComponent().getClassName());
		// Row 4 is the 200 goods. Its PayGoods travels to RechargeWayActivity as the "goods"
		// extra.
		assertEquals(200, ((PayGoods) pay.getSerializableExtra("goods")).money);

		again.findViewById(R.id.btn_title_right).performClick();
		Intent call = shadowOf(again).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(again.getString(R.string.service_phone), call.getStringExtra("phone"));
	}

	/** A China Mobile card: the server's pay ways shown, length counters, a short number shaken, the right card submitted and left pending, notices polled. */
	@Test
	public void cardSubmittedStaysPending() throws Exception {
		Accounts.Account a = TestHost.signIn();
		RechargeWayActivity way = openWay(1);
		for (int id : new int[] { R.id.recharge_zfb, R.id.recharge_union, R.id.recharge_lt }) {
			assertEquals(View.VISIBLE, way.findViewById(id).getVisibility());
		}
		way.findViewById(R.id.recharge_yd).performClick();
		assertEquals("中国移动充值卡", text(way, R.id.tvcardname));
		// tvcardidgss shows the required card-number length, and tvcardidgs counts what is typed:
		// "1234" gives "4". At 17 digits the counter turns green.
		assertEquals("17", text(way, R.id.tvcardidgss));
		assertEquals("只支持使用30元面额全国卡充值", text(way, R.id.tvtips));

		type(way, R.id.CardIdEditText, "1234");
		assertEquals("4", text(way, R.id.tvcardidgs));
		way.findViewById(R.id.PayButton).performClick();
		assertEquals(way.getString(R.string.rcwaynumpro), ShadowToast.getTextOfLatestToast());
		// A too-short number fails with a toast and starts an animation on the number field.
		assertNotNull(way.findViewById(R.id.CardIdEditText).getAnimation());
		type(way, R.id.CardIdEditText, "12345678901234567");
		assertEquals(Color.GREEN, ((TextView) way.findViewById(R.id.tvcardidgs)).getCurrentTextColor());
		type(way, R.id.CardPwdEditText, "12345");
		way.findViewById(R.id.PayButton).performClick();
		assertEquals(way.getString(R.string.rcwaypwdpro), ShadowToast.getTextOfLatestToast());

		type(way, R.id.CardPwdEditText, "123456789012345678");
		// Cleared here so the assert after paying shows the submission itself set it back to true.
		RechargeActivity.needUpdate = false;
		way.findViewById(R.id.PayButton).performClick();
		assertTrue(TestHost.await(() -> TestHost.dialogText().contains("充值卡到账会有延迟")));
		List<Recharge.Order> orders = TestHost.server().recharge.orders.get(a.kcid);
		assertEquals("211", orders.get(0).paytype);
		assertEquals("pending", orders.get(0).state);
		// While the order is pending, the balance stays at 0.0.
		assertEquals(0.0, a.balance(), 0);
		assertTrue(shadowOf(way).getAllStartedServices().stream().anyMatch(s -> "cn.tallk.notice.mode".equals(s.getAction())));
		assertTrue(RechargeActivity.needUpdate);
		// After a pending submission the pay button is hidden, unlike the refusal case below,
		// where it stays visible.
		assertEquals(View.GONE, way.findViewById(R.id.PayButton).getVisibility());
	}

	/** Goods of 200: the advice dialog leads to the Unicom pad; a card keeps the pad open, the same card again gets the server's refusal; unlisted pay ways stay hidden. */
	@Test
	public void bigGoodsAdviceAndRefusals() throws Exception {
		TestHost.signIn();
		List<String> types = TestHost.server().recharge.payTypes;
		// The server's pay-type list is shared. finally puts "239" back even if openWay fails, so
		// later tests see the full list.
		types.remove("239");
		RechargeWayActivity way;
		try {
			way = openWay(4);
		} finally {
			types.add("239");
		}
		// With that type removed, the recharge_zfb row stays hidden.
		assertEquals(View.GONE, way.findViewById(R.id.recharge_zfb).getVisibility());
		way.findViewById(R.id.recharge_lt).performClick();
		assertTrue(TestHost.dialogText().contains("推荐您使用手机支付宝充值"));
		dialogButton(R.id.btn_cancel);
		assertEquals("中国联通充值卡", text(way, R.id.tvcardname));
		assertEquals("需使用全国充值卡，面额合计200元", text(way, R.id.tvtips));
		// The same card is sent twice. The first answer offers to continue, the second refuses the
		// card as already submitted, and the pad stays open both times.
		for (String want : new String[] { "你可以选择继续充值", "该充值卡已提交过" }) {
			type(way, R.id.CardIdEditText, "987654321098765");
			type(way, R.id.CardPwdEditText, "9876543210987654321");
			way.findViewById(R.id.PayButton).performClick();
			assertTrue(TestHost.await(() -> TestHost.dialogText().contains(want)));
		}
		assertEquals(View.VISIBLE, way.findViewById(R.id.PayButton).getVisibility());
	}

	/** UnionPay and Alipay: each order is made on the server, handed to its stand-in, and the unpaid answer shown. */
	@Test
	public void unionPayAndAlipayAnswerUnpaid() throws Exception {
		Accounts.Account a = TestHost.signIn();
		RechargeWayActivity way = openWay(0);
		way.findViewById(R.id.recharge_union).performClick();
		ShadowActivity shadow = shadowOf(way);
		// A one-element array lets the lambda keep the first intent started with a non-negative
		// request code across polling passes.
		Intent[] started = new Intent[1];
		assertTrue(TestHost.await(() -> {
			ShadowActivity.IntentForResult r = shadow.getNextStartedActivityForResult();
			started[0] = r != null && r.requestCode >= 0 ? r.intent : started[0];
			return started[0] != null;
		}));
		Intent plugin = started[0];
		assertEquals(TestHost.server().recharge.orders.get(a.kcid).get(0).id, plugin.getStringExtra("tn"));
		PayActivity payActivity = Robolectric.buildActivity(PayActivity.class, plugin).setup().get();
		// PayActivity's own result code and intent are fed back to the payment screen, as if the
		// payment screen had returned.
		shadow.receiveResult(plugin, shadowOf(payActivity).getResultCode(), shadowOf(payActivity).getResultIntent());
		assertTrue(TestHost.dialogText().contains("支付失败！"));
		// A cancel is signalled by RESULT_CANCELED together with pay_result "cancel".
		shadow.receiveResult(plugin, Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
		assertTrue(TestHost.dialogText().contains("用户取消了支付"));

		way.findViewById(R.id.recharge_zfb).performClick();
		assertTrue(TestHost.await(() -> "支付失败(4000)".equals(ShadowToast.getTextOfLatestToast())));
		// The UnionPay order is at index 0, so this second order is the one from recharge_zfb.
		Recharge.Order alipay = TestHost.server().recharge.orders.get(a.kcid).get(1);
		assertEquals("31", alipay.paytype);
		assertEquals("pending", alipay.state);
	}
}
