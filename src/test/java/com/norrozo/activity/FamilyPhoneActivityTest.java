/*
 * Drives the family-number screen against the test server. One test follows the status panels
 * while the account's family right is not yet set and then expired. The other binds a number once
 * the right is valid. Both sign in first and wait with TestHost.await, because the panels follow a
 * server reply that arrives later. The binding test also loads a fake contacts provider so that
 * the confirm dialog and the info panel can show a contact's name.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.ixrozo.lib.utils.ContactUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FamilyPhoneActivityTest {


	/**
	 * True only for VISIBLE, so INVISIBLE and GONE both count as hidden.
	 */
	private static boolean shown(FamilyPhoneActivity f, int panel) {
		return f.findViewById(panel).getVisibility() == View.VISIBLE;
	}

	/** The panel is the server's status: not started, with its message and the way to recharge; none once the right has expired. */
	@Test
	public void statusPanels() throws Exception {
		Accounts.Account a = TestHost.signIn();
		FamilyPhoneActivity f = Robolectric.buildActivity(FamilyPhoneActivity.class).setup().get();
		// tv_msg becoming visible marks that the server's status reply has been applied, and the
		// panel checks after it rely on that.
		assertTrue(TestHost.await(() -> shown(f, R.id.tv_msg)));
		assertTrue(shown(f, R.id.ll_will_begin));
		assertTrue(((TextView) f.findViewById(R.id.tv_msg)).getText().toString().contains("包月套餐"));
		f.findViewById(R.id.btn_charge).performClick();
		assertEquals(RechargeActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());

		// After familyValidDate moves to Accounts.date(-1), a new activity is built because the
		// first one has already read the earlier status.
		a.familyValidDate = Accounts.date(-1);
		FamilyPhoneActivity expired = Robolectric.buildActivity(FamilyPhoneActivity.class).setup().get();
		assertTrue(TestHost.await(() -> shown(expired, R.id.ll_none) && !shown(expired, R.id.ll_will_begin)));
	}

	/** A malformed number is refused at once; a valid one, confirmed, is bound and shown with its contact's name. */
	@Test
	public void bindNumber() throws Exception {
		Accounts.Account a = TestHost.signIn();
		a.familyValidDate = Accounts.date(30);
		// The phone book rows are static, so they are cleared before the single contact is added;
		// initContacts then loads that provider into ContactUtil so that the number resolves to
		// 张三.
		ContactsActivityTest.PhoneBook.rows.clear();
		ContactsActivityTest.PhoneBook.add("张三", "ZHANG 张 SAN 三", "13900001111", 2, 1, null);
		Robolectric.setupContentProvider(ContactsActivityTest.PhoneBook.class, "com.android.contacts");
		ContactUtil.getInstance().initContacts(RuntimeEnvironment.getApplication(), null, false);
		FamilyPhoneActivity f = Robolectric.buildActivity(FamilyPhoneActivity.class).setup().get();
		assertTrue(TestHost.await(() -> shown(f, R.id.ll_binding)));
		EditText number = f.findViewById(R.id.et_phone);
		// Ten digits, one short, is refused by the screen itself: a toast appears and no dialog
		// opens, so nothing is sent to the server.
		number.setText("1390000111");
		f.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入一个正确的手机号码!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		number.setText("13900001111");
		f.findViewById(R.id.btn_ok).performClick();
		assertTrue(TestHost.dialogText().contains("张三(13900001111)"));
		RechargeActivityTest.dialogButton(R.id.btn_ok);
		assertTrue(TestHost.await(() -> shown(f, R.id.ll_info)));
		assertEquals("13900001111", ((TextView) f.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals("张三", ((TextView) f.findViewById(R.id.tv_name)).getText().toString());
		// The server must hold the same number under the account's kcid, which proves the bind was
		// sent and not only shown.
		assertEquals("13900001111", TestHost.server().recharge.familyNumbers.get(a.kcid));
	}
}
