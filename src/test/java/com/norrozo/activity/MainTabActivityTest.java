/*
 * Drives the main tab screen on top of a signed-in account that has two unread messages. It checks
 * the badge, then switches tabs three ways: by an intent started from a separate KeypadActivity
 * and delivered to the running MainTabActivity, by a tab button, and by a broadcast. Last, it
 * presses the already selected first button to hide and then show the dialpad.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TabHost;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.ixrozo.extralib.utils.UserData;
import com.norrozo.data.MessageData;
import com.norrozo.helper.MessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

	/** The buttons, the "tab" extra (the empty call log's link, reusing the running main screen) and the slide broadcast switch tabs; the selected keypad button hides and shows the keypad; the badge counts unread messages. */
	@Test
	public void tabsSwitchAndKeypadToggles() throws Exception {
		Accounts.Account account = TestHost.signIn();
		UserData.getInstance().isSplash = true;
		for (int i = 0; i < 2; i++) {
			MessageData m = new MessageData();
			m.setAccount(account.kcid);
			// Both rows share state "0" and type "center". The badge at R.id.tv_message_count is
			// then expected to read "2", one for each row inserted in this loop.
			m.setState("0");
			m.setType("center");
			m.setTitle("消息" + i);
			MessageHelper.getInstance().insert(m);
		}
		// The later dialpad checks read this standalone keypad, not the one the tab host builds,
		// so the toggle has to reach it from outside the tabs. TestHost.settle() after each toggle
		// lets that delivery run.
		KeypadActivity keypad = Robolectric.buildActivity(KeypadActivity.class).setup().get();
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = controller.get();
		TabHost host = main.getTabHost();
		assertEquals("2", KeypadActivityTest.text(main, R.id.tv_message_count));

		keypad.findViewById(R.id.ll_none_call).performClick();
		Intent toContacts = shadowOf(keypad).getNextStartedActivity();
		assertEquals("ContactsActivity", toContacts.getStringExtra("tab"));
		// The launch mode must be single task so the existing main screen gets the intent through
		// onNewIntent. controller.newIntent simulates that delivery on the same instance instead
		// of building a new one.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(toContacts.getComponent(), 0).launchMode);
		controller.newIntent(toContacts);
		assertEquals("ContactsActivity", host.getCurrentTabTag());
		main.findViewById(R.id.button3).performClick();
		assertEquals("RechargeActivity", host.getCurrentTabTag());
		assertTrue(main.findViewById(R.id.button3).isSelected());
		main.sendBroadcast(new Intent("cn.tallk.slide.tab").putExtra("tab", "UserCenterActivity"));
		// The broadcast is delivered asynchronously, so the tab tag is read only after settling.
		TestHost.settle();
		assertEquals("UserCenterActivity", host.getCurrentTabTag());
		assertTrue(main.findViewById(R.id.button4).isSelected());

		main.findViewById(R.id.button1).performClick();
		assertEquals("KeypadActivity", host.getCurrentTabTag());
		// A second press on the selected keypad button toggles instead of switching: the dialpad
		// goes GONE and tab_dial_imb_new shows. The third press reverses both.
		main.findViewById(R.id.button1).performClick();
		TestHost.settle();
		assertEquals(View.GONE, keypad.findViewById(R.id.dialpad).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_dial_imb_new).getVisibility());
		main.findViewById(R.id.button1).performClick();
		TestHost.settle();
		assertEquals(View.VISIBLE, keypad.findViewById(R.id.dialpad).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tab_dial_imb_new).getVisibility());
	}
}
