/*
 * Tests the invite flow against the test server: the SMS invite screen with its number chips, the
 * rules that refuse numbers, the invite ranking and the invite records. Chips are the buttons
 * inside linCon and are read back with chips(). Server state is prepared directly through
 * inviteShare and accounts before each screen is built. Replies that arrive later are waited for
 * with TestHost.await or TestHost.settle. Sending texts needs a phone SMS service, which
 * smsService() registers before the screen opens.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.dorrelor.server.InviteShare;
import com.ixrozo.lib.utils.ContactUtil;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	private static List<String> chips(Activity a) {
		// Collects each chip's label in display order; every child of linCon is cast to Button, so
		// any other kind of view there throws a ClassCastException.
		ViewGroup con = (ViewGroup) a.findViewById(R.id.linCon);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < con.getChildCount(); i++) {
			labels.add(((Button) con.getChildAt(i)).getText().toString());
		}
		return labels;
	}

	/** The phone's SMS service, which SmsManager asks for the subscription: one that has SMS, no IMS. */
	private static void smsService() {
		// attachInterface below ties this Binder to the proxy, so a lookup by ISms.Stub.DESCRIPTOR
		// returns the proxy, and the proxy's asBinder returns this Binder.
		Binder binder = new Binder();
		// Each call is answered by its return type: asBinder gives the binder, int methods return
		// 1, boolean methods return false so IMS reads as off, and everything else returns null.
		ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(p, m, args) -> m.getName().equals("asBinder") ? binder : m.getReturnType() == int.class ? 1
						: m.getReturnType() == boolean.class ? false : null);
		binder.attachInterface(sms, ISms.Stub.DESCRIPTOR);
		ShadowServiceManager.addBinderService("isms", ISms.class, sms);
	}

	/**
	 * Advances the main looper's clock so that delayed posted work runs; chip removal needs this
	 * before the chips are read.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Invite by SMS: a contact's number, a typed one and the picked ones become chips; a tapped chip goes; "invite" records them on the server, texts each and clears the list. */
	@Test
	public void inviteBySms() throws Exception {
		Accounts.Account me = TestHost.signIn();
		smsService();
		String p1 = TestHost.newPhone(), p2 = TestHost.newPhone(), p3 = TestHost.newPhone();
		// Opening with the "phone" and "name" extras adds the first chip, labelled with the name.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtra("phone", p1).putExtra("name", "张三");
		Activity a = Robolectric.buildActivity(RecommendActivity.class, open).setup().get();
		// The invite text must end with my kcid.
		assertTrue(((TextView) a.findViewById(R.id.recommContent)).getText().toString().endsWith(me.kcid));
		((TextView) a.findViewById(R.id.recomNums)).setText(p2);
		// Setting a full number in the input turns it into a chip labelled with that number and
		// empties the input.
		assertEquals(Arrays.asList("张三", p2), chips(a));
		assertEquals("", ((TextView) a.findViewById(R.id.recomNums)).getText().toString());

		a.findViewById(R.id.btnAddReocm).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), pick.getComponent().getClassName());
		// The picker receives the numbers already on the list, in chip order.
		assertEquals(Arrays.asList(p1, p2), pick.getStringArrayListExtra("contactNums"));
		Intent picked = new Intent().putStringArrayListExtra("contactNames", new ArrayList<String>(Arrays.asList("张三", p2, "李四")))
				.putStringArrayListExtra("contactNums", new ArrayList<String>(Arrays.asList(p1, p2, p3)));
		// The result becomes the list; it repeats 张三 and p2 and adds 李四, so three chips remain.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals(Arrays.asList("张三", p2, "李四"), chips(a));

		((ViewGroup) a.findViewById(R.id.linCon)).getChildAt(1).performClick();
		// The tapped chip goes only after posted work runs, and 600 ms of looper time covers that.
		idle(600);
		assertEquals(Arrays.asList("张三", "李四"), chips(a));
		// The counter is the chip count followed by 人, so two chips show 2人.
		assertEquals("2人", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());

		a.findViewById(R.id.btnRecommend).performClick();
		assertTrue(TestHost.await(() -> TestHost.dialogText().equals("您已经邀请2个好友!")));
		List<String> invited = new ArrayList<String>();
		for (InviteShare.Invitee i : TestHost.server().inviteShare.invites.get(me.kcid)) {
			invited.add(i.phone);
		}
		// The server holds the two remaining numbers in list order, p1 then p3; p2, which was
		// removed, is absent.
		assertEquals(Arrays.asList(p1, p3), invited);
		// The last multipart text went to p3, the last number on the list, and its parts joined
		// together end with my kcid.
		ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals(p3, sms.getDestinationAddress());
		assertTrue(String.join("", sms.getParts()).endsWith(me.kcid));
		// After sending, the list is empty and the counter is hidden.
		assertEquals(0, chips(a).size());
		assertEquals(View.GONE, a.findViewById(R.id.tv_total).getVisibility());
	}

	/** Numbers refused: a duplicate, an invalid one (cut back to 10 digits), a 21st; a call-log number without a name is labelled by its number; a list with no valid number is refused by the server and kept. */
	@Test
	public void inviteRules() throws Exception {
		TestHost.signIn();
		String p1 = TestHost.newPhone();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtra("phone", p1);
		Activity a = Robolectric.buildActivity(RecommendActivity.class, open).setup().get();
		TextView input = (TextView) a.findViewById(R.id.recomNums);
		assertEquals(Arrays.asList(p1), chips(a));
		// Entering p1 again is refused as a duplicate by a toast.
		input.setText(p1);
		assertEquals("已添加相同号码", ShadowToast.getTextOfLatestToast());
		// A number that fails validation is refused and the input is cut to its first 10 digits,
		// so 12345678901 becomes 1234567890.
		input.setText("12345678901");
		assertEquals("请输入11位有效手机号码", ShadowToast.getTextOfLatestToast());
		assertEquals("1234567890", input.getText().toString());

		ArrayList<String> nums = new ArrayList<String>();
		// A picker result replaces the whole list, so these 20 new numbers take the place of p1
		// and fill the 20-number limit.
		for (int i = 0; i < 20; i++) {
			nums.add(TestHost.newPhone());
		}
		a.findViewById(R.id.btnAddReocm).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("contactNames", nums).putStringArrayListExtra("contactNums", nums));
		TextView total = (TextView) a.findViewById(R.id.tv_total);
		assertEquals("20人", total.getText().toString());
		// At the limit the counter turns red; 0xFFFF0000 is opaque red in ARGB.
		assertEquals(0xFFFF0000, total.getCurrentTextColor());
		input.setText(TestHost.newPhone());
		// A typed 21st number is refused with zero places left, and the chip count stays at 20.
		assertEquals("你还可输入0个号码", ShadowToast.getTextOfLatestToast());
		assertEquals(20, chips(a).size());

		// A picker result holding only "12345" replaces the list with one chip that is not a valid
		// number.
		ArrayList<String> bad = new ArrayList<String>(Arrays.asList("12345"));
		a.findViewById(R.id.btnAddReocm).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("contactNames", bad).putStringArrayListExtra("contactNums", bad));
		a.findViewById(R.id.btnRecommend).performClick();
		// The server refuses a list with no valid number, and the chip stays in place.
		assertTrue(TestHost.await(() -> TestHost.dialogText().equals("请选择您要邀请的好友")));
		assertEquals(bad, chips(a));
	}

	/** Invite ranking: my rank with its mark, count and amount, and the list; a visit whose refresh is refused keeps the cached ranking, the next shows the new rank marked down; the invite screen shows the cached rank. */
	@Test
	public void inviteRanking() throws Exception {
		Accounts.Account me = TestHost.signIn();
		Accounts.Account first = TestHost.server().accounts.create(TestHost.newPhone(), "123456");
		for (int i = 0; i < 60; i++) {
			TestHost.server().inviteShare.invite(first, TestHost.newPhone());
			TestHost.server().inviteShare.invite(me, TestHost.newPhone());
		}
		TestHost.server().inviteShare.invite(first, TestHost.newPhone());
		TestHost.server().inviteShare.invite(first, TestHost.newPhone());
		String friend = TestHost.newPhone();
		TestHost.server().inviteShare.invite(me, friend);
		// friend registers after my invite, the only one of my invitees who does.
		TestHost.server().accounts.create(friend, "123456");

		Activity rank = Robolectric.buildActivity(InviteRankActivity.class).setup().get();
		// settle lets the ranking reply arrive and fill the views.
		TestHost.settle();
		assertEquals("2↑", ((TextView) rank.findViewById(R.id.tv_myrank)).getText().toString());
		assertEquals("61", ((TextView) rank.findViewById(R.id.tv_mycount)).getText().toString());
		assertEquals("5", ((TextView) rank.findViewById(R.id.tv_myamount)).getText().toString());
		ListView list = (ListView) rank.findViewById(R.id.lvcharts);
		// Row 0 is the leader; row 1 is me with 61.
		assertEquals(first.kcid, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_uid)).getText().toString());
		assertEquals("61", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_count)).getText().toString());

		Accounts.Account third = TestHost.server().accounts.create(TestHost.newPhone(), "123456");
		// third reaches 70 invites, more than both others, which pushes me down to third place.
		for (int i = 0; i < 70; i++) {
			TestHost.server().inviteShare.invite(third, TestHost.newPhone());
		}
		// A wrong password makes the server refuse the refresh, so the screen keeps the cached
		// ranking, 2↑.
		me.password = "refused";
		rank = Robolectric.buildActivity(InviteRankActivity.class).setup().get();
		TestHost.settle();
		assertEquals("2↑", ((TextView) rank.findViewById(R.id.tv_myrank)).getText().toString());
		me.password = "123456";
		rank = Robolectric.buildActivity(InviteRankActivity.class).setup().get();
		TestHost.settle();
		// With the password restored, the refresh shows rank 3, marked down against the cached 2.
		assertEquals("3↓", ((TextView) rank.findViewById(R.id.tv_myrank)).getText().toString());
		Activity invite = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// The invite screen shows the cached rank number without any mark.
		assertEquals("3", ((TextView) invite.findViewById(R.id.tv_myrank)).getText().toString());
	}

	/** Invite records, opened from my invite count on the ranking: my registered invitees newest first, named from the contacts or 陌生人, with account and date, and their count; with none, the empty state. */
	@Test
	public void inviteRecords() throws Exception {
		Accounts.Account me = TestHost.signIn();
		String known = TestHost.newPhone(), stranger = TestHost.newPhone();
		ContactsActivityTest.PhoneBook.rows.clear();
		// Only known is in the phone book, so stranger has no contact name.
		ContactsActivityTest.PhoneBook.add("王五", "WANG 王 WU 五", known, 2, 1, null);
		Robolectric.setupContentProvider(ContactsActivityTest.PhoneBook.class, "com.android.contacts");
		ContactUtil.getInstance().initContacts(RuntimeEnvironment.getApplication());
		// Three numbers are invited, but only stranger and known register, so the middle invitee
		// never appears in the records.
		TestHost.server().inviteShare.invite(me, stranger);
		TestHost.server().inviteShare.invite(me, TestHost.newPhone());
		TestHost.server().inviteShare.invite(me, known);
		Accounts.Account s = TestHost.server().accounts.create(stranger, "123456");
		Accounts.Account k = TestHost.server().accounts.create(known, "123456");

		Activity rank = Robolectric.buildActivity(InviteRankActivity.class).setup().get();
		rank.findViewById(R.id.tv_mycount).performClick();
		Activity records = TestHost.next(rank);
		TestHost.settle();
		// The total counts registered invitees only, which here is 2.
		assertEquals("2", ((TextView) records.findViewById(R.id.tvrecomListTotal)).getText().toString());
		ListView list = (ListView) records.findViewById(R.id.lvRecomList);
		assertEquals(View.VISIBLE, list.getVisibility());
		// Dates use the yyyy年MM月dd日 pattern, and all registrations happen today during the test.
		String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		// known, invited and registered last, comes first and takes its name from the contacts;
		// stranger is shown as 陌生人.
		String[][] rows = { { "王五", known, k.kcid, today }, { "陌生人", stranger, s.kcid, today } };
		int[] ids = { R.id.tvName, R.id.tvPhone, R.id.tvAccount, R.id.tvDate };
		for (int r = 0; r < rows.length; r++) {
			View row = list.getAdapter().getView(r, null, list);
			for (int i = 0; i < ids.length; i++) {
				assertEquals(rows[r][i], ((TextView) row.findViewById(ids[i])).getText().toString());
			}
		}

		TestHost.signIn();
		// After a new signIn, the records screen opened directly shows the empty state.
		records = Robolectric.buildActivity(RecommendRecordAct.class).setup().get();
		TestHost.settle();
		assertEquals(View.VISIBLE, records.findViewById(R.id.linNoRecord).getVisibility());
		// Even in the empty state, the lvcharts adapter holds 10 rows.
		assertEquals(10, ((ListView) records.findViewById(R.id.lvcharts)).getAdapter().getCount());
		// The invite-now button finishes the records screen.
		records.findViewById(R.id.btnRecomNow).performClick();
		assertTrue(records.isFinishing());
	}
}
