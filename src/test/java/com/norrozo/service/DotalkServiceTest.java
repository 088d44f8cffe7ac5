/*
 * Robolectric tests that log a fresh test-server account in through LoginActivity, start
 * DotalkService with the intent the login fired, and check what its polls leave behind: rows read
 * back through MessageHelper, notifications, broadcasts and dialogs. Tests share state through the
 * static controller, which login sets and tearDown destroys, and through each account's
 * preferences file, where msgid, remind_signin and prev_signin live. A test calls login first,
 * then awaitPoll before asserting. A further poll is forced by restarting the same service with a
 * "cn.tallk.notice.query" intent and waiting for msgid to pass its earlier value.
 */
package com.norrozo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.norrozo.activity.LoginActivity;
import com.norrozo.activity.MessageActivity;
import com.norrozo.activity.NewsActivity;
import com.norrozo.activity.SigninActivity;
import com.norrozo.data.MessageData;
import com.norrozo.helper.MessageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DotalkServiceTest {

	/**
	 * login stores each service it starts here, so tearDown destroys whichever one the test
	 * started.
	 */
	private static ServiceController<DotalkService> service;

	/** Stops the service, whose timer would go on into the next test. */
	@After
	public void tearDown() {
		service.destroy();
	}

	/** Logs in on the login screen (the sign-in reminder turned on or off) and starts the service as the login does. */
	public static ServiceController<DotalkService> login(Accounts.Account a, boolean remind) throws Exception {
		TestHost.server();
		Context app = RuntimeEnvironment.getApplication();
		// Written with commit, which is synchronous, so the flag is on disk before the login click
		// below. The file is per account, the same one awaitPoll reads.
		app.getSharedPreferences("cn.tallk.preferences." + a.kcid, Context.MODE_PRIVATE).edit().putBoolean("remind_signin", remind).commit();
		// setup() runs create, start and resume, so the layout's fields and button exist before
		// they are filled in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_login_name)).setText(a.phone);
		((EditText) login.findViewById(R.id.user_login_pwd)).setText(a.password);
		login.findViewById(R.id.user_login).performClick();
		// A one-slot array, because the lambda below can only capture effectively final locals but
		// may write into an array slot.
		Intent[] started = new Intent[1];
		assertTrue(TestHost.await(() -> {
			// getNextStartedService pops Robolectric's queue, so each check drains every service
			// start so far. Only a start with the login action is kept; any other is dropped.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				if ("cn.tallk.login".equals(i.getAction())) {
					started[0] = i;
				}
			}
			return started[0] != null;
		}));
		// The service is built from the very intent the login sent, then created and started with
		// flags 0 and startId 1. Later re-polls reuse this controller with startIds 2 and 3.
		return service = Robolectric.buildService(DotalkService.class, started[0]).create().startCommand(0, 1);
	}

	/** Waits until the service has stored a poll's news: the msgid it keeps has moved past the given one. */
	public static void awaitPoll(String kcid, int before) throws Exception {
		// msgid defaults to 0, so before = 0 waits for the first stored poll. For a re-poll, pass
		// the value read beforehand: with 7 read, this waits until msgid is at least 8.
		assertTrue(TestHost.await(() -> RuntimeEnvironment.getApplication().getSharedPreferences("cn.tallk.preferences." + kcid,
				Context.MODE_PRIVATE).getInt("msgid", 0) > before));
	}

	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none. After the welcome popup is closed, this therefore
		// returns the next popup shown, not the closed one.
		return d != null && d.isShowing() ? d : null;
	}

	public static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** After a new account's first login: the welcome popup, then the news of each showType stored, notified and queued. */
	@Test
	public void firstLoginPollsNews() throws Exception {
		Accounts.Account a = TestHost.server().accounts.create(TestHost.newPhone(), "123456");
		login(a, false);
		// Waits until the helper has a popup queued before building a host Activity to show it in.
		assertTrue(TestHost.await(() -> MessageHelper.getInstance().canShowDialog()));
		Activity host = Robolectric.buildActivity(NewsActivity.class).setup().get();
		MessageHelper.getInstance().showDialog(host);
		Dialog welcome = dialog();
		assertEquals("注册成功", text(welcome, R.id.dialog_title));
		assertTrue(text(welcome, R.id.dialog_msg).contains(a.kcid) && text(welcome, R.id.dialog_msg).contains("123456"));
		// Waits for the poll only after the welcome popup is shown; news storage is checked from
		// here on.
		awaitPoll(a.kcid, 0);

		List<String> categories = new ArrayList<String>();
		for (MessageData md : MessageHelper.getInstance().queryGroup(a.kcid)) {
			categories.add(md.getCategory());
		}
		// queryGroup's order is not relied on; sorting makes the compared string fixed.
		Collections.sort(categories);
		assertEquals("[每日签到, 活动消息, 系统消息]", categories.toString());
		assertEquals(5, MessageHelper.getInstance().queryUnreadCount(a.kcid));
		boolean center = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			// |= keeps the flag set once any broadcast carries the action; later broadcasts cannot
			// clear it.
			center |= "cn.tallk.notice.center".equals(i.getAction());
		}
		assertTrue(center);
		// the two push items are notified, each opening its category's messages
		List<String> notified = new ArrayList<String>();
		NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// The content intent is read back through its shadow to see which screen and category
			// a tap would open.
			Intent open = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
			notified.add(open.getStringExtra("category") + ":" + open.getStringExtra("title"));
		}
		Collections.sort(notified);
		assertEquals("[活动消息:邀请好友赚话费, 系统消息:欢迎使用巨省钱]", notified.toString());
		// the pop items wait behind the welcome popup, which "知道了" closes
		welcome.findViewById(R.id.btn_cancel).performClick();
		// Either pop item may come first, so both titles are accepted.
		assertTrue(Arrays.asList("充值送话费", "签到送分钟").contains(text(dialog(), R.id.dialog_title)));
	}

	/** The same news sent again replaces the stored one instead of adding a second. */
	@Test
	public void repeatedNewsReplacesTheOld() throws Exception {
		Accounts.Account a = TestHost.server().accounts.create(TestHost.newPhone(), "123456");
		a.first = false;
		// Posted before login, so the first poll already stores this news once.
		TestHost.server().news.post(a.kcid, "order", "A100", "50");
		ServiceController<DotalkService> service = login(a, false);
		awaitPoll(a.kcid, 0);
		// Records where the first poll left msgid, so the wait below is for the second poll only.
		int msgid = RuntimeEnvironment.getApplication().getSharedPreferences("cn.tallk.preferences." + a.kcid, 0).getInt("msgid", 0);
		TestHost.server().news.post(a.kcid, "order", "A100", "50");
		// Replaces the controller's intent and runs onStartCommand again with startId 2 to force a
		// second poll of the identical news.
		service.withIntent(new Intent("cn.tallk.notice.query")).startCommand(0, 2);
		awaitPoll(a.kcid, msgid);
		assertEquals(1, MessageHelper.getInstance().queryCount(a.kcid, "账户消息"));
		assertEquals(6, MessageHelper.getInstance().queryUnreadCount(a.kcid));
	}

	/** A message the user deleted frees its id; the next news notified under that id opens its own messages. */
	@Test
	public void notificationUnderAFreedIdOpensItsOwnNews() throws Exception {
		Accounts.Account a = TestHost.server().accounts.create(TestHost.newPhone(), "123456");
		a.first = false;
		ServiceController<DotalkService> service = login(a, false);
		awaitPoll(a.kcid, 0);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		int id = 0;
		for (StatusBarNotification n : nm.getActiveNotifications()) {
			// Keeps the id of the notification whose content intent opens 系统消息. With none it stays
			// 0; with several, the last one found wins.
			id = "系统消息".equals(shadowOf(n.getNotification().contentIntent).getSavedIntent().getStringExtra("category")) ? n.getId() : id;
		}
		MessageHelper.getInstance().deleteById(id);
		int msgid = RuntimeEnvironment.getApplication().getSharedPreferences("cn.tallk.preferences." + a.kcid, 0).getInt("msgid", 0);
		TestHost.server().news.post(a.kcid, "order", "A100", "50");
		service.withIntent(new Intent("cn.tallk.notice.query")).startCommand(0, 2);
		awaitPoll(a.kcid, msgid);
		// The same id now carries the new 账户消息 intent, not the deleted message's 系统消息 one.
		assertEquals("账户消息", shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent().getStringExtra("category"));
	}

	/** From 9:00, a user who wants the reminder and has not signed in today gets a popup, or in the background a notification opening the sign-in. */
	@Test
	public void signinReminder() throws Exception {
		// hour() changes the JVM-wide default zone; the finally below restores it so later tests
		// see the real zone.
		TimeZone zone = TimeZone.getDefault();
		try {
			// Noon, so the 9:00 threshold of the reminder is already passed.
			hour(12);
			Accounts.Account a = TestHost.server().accounts.create(TestHost.newPhone(), "123456");
			a.first = false;
			ServiceController<DotalkService> service = login(a, true);
			awaitPoll(a.kcid, 0);
			TestHost.settle();
			Activity host = Robolectric.buildActivity(NewsActivity.class).setup().get();
			MessageHelper.getInstance().showDialog(host);
			assertEquals("签到提示", text(dialog(), R.id.dialog_title));
			assertEquals("去看看", text(dialog(), R.id.btn_ok));

			// in the background, on another day: a notification leading to the sign-in
			Context app = RuntimeEnvironment.getApplication();
			// prev_signin uses the yyyymmdd number form built below; 20000101 is a past day, so
			// the user has not signed in today.
			app.getSharedPreferences("cn.tallk.preferences." + a.kcid, 0).edit().putInt("prev_signin", 20000101).commit();
			ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
			other.topActivity = new ComponentName("com.android.launcher", "Launcher");
			// With the launcher as the only running task, the app counts as being in the
			// background.
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			service.withIntent(new Intent("cn.tallk.notice.query")).startCommand(0, 2);
			// The reminder notification uses id Integer.MAX_VALUE.
			assertTrue(TestHost.await(() -> shadowOf(nm).getNotification(Integer.MAX_VALUE) != null));
			Intent open = shadowOf(shadowOf(nm).getNotification(Integer.MAX_VALUE).contentIntent).getSavedIntent();
			assertEquals(SigninActivity.class.getName(), open.getComponent().getClassName());

			// no reminder before 9:00, after today's sign-in, nor when turned off
			String[] cases = { "08:remind", "12:signed", "12:off" };
			for (String c : cases) {
				// Clears the reminder left over from earlier, so a null below reflects only this
				// case.
				nm.cancelAll();
				hour(Integer.parseInt(c.substring(0, 2)));
				Calendar today = Calendar.getInstance();
				// Calendar.MONTH counts from 0, hence the +1. Month index 2 on day 5 of year Y
				// gives Y*10000 + 300 + 5.
				int day = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH);
				app.getSharedPreferences("cn.tallk.preferences." + a.kcid, 0).edit().putBoolean("remind_signin", !c.endsWith("off"))
						.putInt("prev_signin", c.endsWith("signed") ? day : 20000101).commit();
				service.withIntent(new Intent("cn.tallk.notice.query")).startCommand(0, 3);
				TestHost.settle();
				// The case string is the failure message, naming which case produced a reminder.
				assertNull(c, shadowOf(nm).getNotification(Integer.MAX_VALUE));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** Makes the local time of day the given hour, by the time zone. */
	private static void hour(int hour) {
		// Reads the current hour in UTC, which is independent of the default zone set by earlier
		// calls.
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = hour - utc;
		// Wraps the raw difference, which ranges from -23 to 23, into -12 to 14. To get hour 8
		// when UTC is 22: 8 - 22 = -14, which wraps to +10, giving GMT+10:00. Only the hour is
		// matched; the minutes stay as they are.
		offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
		// %+03d always prints the sign and two digits, for example +09 or -05, giving IDs like
		// GMT+09:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}
}
