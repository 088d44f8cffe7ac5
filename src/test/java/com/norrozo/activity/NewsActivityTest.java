/*
 * Runs the news screens against the test server. loggedIn creates a fresh account, posts order
 * news to it, logs in through DotalkServiceTest and waits for the first poll, so MessageHelper
 * already holds the server's news when a screen is built. The tests cover three areas: the popup
 * queue, NewsActivity's category rows with their badges and notifications, and MessageActivity's
 * paging, deleting and tapping. tearDown reuses DotalkServiceTest's cleanup so service state from
 * one test does not reach the next.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.norrozo.data.MessageData;
import com.norrozo.helper.MessageHelper;
import com.norrozo.service.DotalkServiceTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

	/**
	 * Set by loggedIn. The later MessageHelper queries by a.kcid read only this account's
	 * messages.
	 */
	private Accounts.Account a;

	/** An account that has logged in before, with the given number of orders, logged in again and its news polled. */
	private void loggedIn(int orders) throws Exception {
		a = TestHost.server().accounts.create(TestHost.newPhone(), "123456");
		a.first = false;
		for (int i = 1; i <= orders; i++) {
			TestHost.server().news.post(a.kcid, "order", "A" + i, "50");
		}
		DotalkServiceTest.login(a, false);
		// Waits until this account's poll has run, so the posted news is stored before any screen
		// reads it.
		DotalkServiceTest.awaitPoll(a.kcid, 0);
	}

	@After
	public void tearDown() {
		new DotalkServiceTest().tearDown();
	}

	/**
	 * Scans the children of ll_news_content for the row whose tv_type text equals category.
	 * Returns null when no row matches, and the callers then fail on findViewById.
	 */
	private static View row(NewsActivity news, String category) {
		LinearLayout rows = (LinearLayout) news.findViewById(R.id.ll_news_content);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (category.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_type)).getText().toString())) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Counts every notification currently posted, read through the shadowed NotificationManager.
	 */
	private static int notifications(Context c) {
		return shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
	}

	/** Queued popups show in turn: "知道了" marks one read and shows the next, the action button marks it read and follows its action. */
	@Test
	public void popupsShowInTurn() throws Exception {
		loggedIn(0);
		NewsActivity host = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// showDialog shows one queued popup at a time. Each loop pass takes the current dialog and
		// closes it with one of its two buttons.
		MessageHelper.getInstance().showDialog(host);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			Dialog d = DotalkServiceTest.dialog();
			shown.add(DotalkServiceTest.text(d, R.id.dialog_title));
			assertEquals("知道了", DotalkServiceTest.text(d, R.id.btn_cancel));
			assertEquals("去看看", DotalkServiceTest.text(d, R.id.btn_ok));
			// The popup order is not fixed, so the branch goes by title, and the titles are sorted
			// at the end before they are compared.
			if ("充值送话费".equals(shown.get(i))) {
				d.findViewById(R.id.btn_ok).performClick();
				assertEquals("http://wap.share.example/activity", shadowOf(host).getNextStartedActivity().getDataString());
				// the main screen shows the queue again when it comes back
				MessageHelper.getInstance().showDialog(host);
			} else {
				d.findViewById(R.id.btn_cancel).performClick();
			}
		}
		Collections.sort(shown);
		assertEquals("[充值送话费, 签到送分钟]", shown.toString());
		// Once both popups are handled, no dialog is left and none counts as unread today.
		assertNull(DotalkServiceTest.dialog());
		assertEquals(0, MessageHelper.getInstance().queryPopUnreadToday(a.kcid).size());
	}

	/** Each category shows a message of its own, unread dot and icon; it opens its messages 20 at a time, read and no longer notified. */
	@Test
	public void categoryOpensItsMessages() throws Exception {
		// 21 orders fill the account category to one more than the page of 20, which the btn_more
		// check relies on.
		loggedIn(21);
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		assertEquals(4, ((LinearLayout) news.findViewById(R.id.ll_news_content)).getChildCount());
		View orders = row(news, "账户消息");
		assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_message_count).getVisibility());
		assertTrue(((TextView) orders.findViewById(R.id.tv_content)).getText().toString().startsWith("您的充值订单A"));
		// The icon loads asynchronously, so the test waits for a drawable instead of reading it at
		// once.
		assertTrue(TestHost.await(() -> ((ImageView) row(news, "每日签到").findViewById(R.id.iv_icon)).getDrawable() != null));
		// 23 notifications are posted before the row is opened. Opening the account category later
		// leaves 2 (23 − 21), so only that category's notifications are cleared.
		assertEquals(23, notifications(news));

		orders.performClick();
		MessageActivity list = (MessageActivity) TestHost.next(news);
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		assertEquals(20, lv.getAdapter().getCount());
		list.findViewById(R.id.btn_more).performClick();
		// btn_more loads the remaining message: 20 + 1 = 21. The toolbar is then GONE because
		// nothing more is left.
		assertEquals(21, lv.getAdapter().getCount());
		assertEquals(View.GONE, list.findViewById(R.id.toolbar).getVisibility());
		assertEquals(0, MessageHelper.getInstance().queryUnreadCount(a.kcid, "账户消息"));
		assertEquals(2, notifications(news));
		// Idling the main looper lets NewsActivity refresh its rows. Only the opened category
		// loses its badge, and the system category keeps its own.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, row(news, "账户消息").findViewById(R.id.tv_message_count).getVisibility());
		assertEquals(View.VISIBLE, row(news, "系统消息").findViewById(R.id.tv_message_count).getVisibility());
	}

	/** A long press deletes a message once confirmed, and taps nothing; a tap follows the message's action, one with a label through the notice page. */
	@Test
	public void messageDeleteAndTap() throws Exception {
		loggedIn(2);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
		open.putExtra("category", "账户消息");
		MessageActivity list = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		assertEquals(2, lv.getAdapter().getCount());
		// The press lands 2 pixels below the top of the second visible row, so it hits row 1 and
		// not a border.
		CallogDetailActTest.longPress(lv, lv.getChildAt(1).getTop() + 2);
		// A long press must not open anything. The list stays open and only the confirm dialog
		// appears.
		assertFalse(list.isFinishing());
		Dialog confirm = DotalkServiceTest.dialog();
		assertTrue(DotalkServiceTest.text(confirm, R.id.dialog_msg).contains("是否删除此条消息"));
		confirm.findViewById(R.id.btn_ok).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(1, MessageHelper.getInstance().queryCount(a.kcid, "账户消息"));

		// After the delete, one row is left at position 0. Tapping it opens its URL and finishes
		// the list.
		lv.performItemClick(null, 0, 0);
		Intent web = shadowOf(list).getNextStartedActivity();
		assertNotNull(web);
		assertEquals("http://wap.share.example/order", web.getDataString());
		assertTrue(list.isFinishing());

		// an action with a label ("Class|Label") opens the notice page
		open.putExtra("category", "系统消息");
		// The same Intent is reused with only the category extra changed.
		MessageActivity system = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		ListView rows = (ListView) system.findViewById(R.id.lv_list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Only rows whose action contains "|" are tapped. The check below expects a
			// NoticeActivity start that carries the whole action string.
			if (((MessageData) rows.getAdapter().getItem(i)).getAction().contains("|")) {
				rows.performItemClick(null, i, i);
			}
		}
		Intent notice = shadowOf(system).getNextStartedActivity();
		assertEquals(NoticeActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals("RechargeActivity|去充值", notice.getStringExtra("action"));
	}
}
