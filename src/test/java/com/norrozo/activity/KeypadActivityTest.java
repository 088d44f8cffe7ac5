/*
 * Robolectric tests drive KeypadActivity against a fake call log and contacts store. Each test
 * first calls Device.install to build an in-memory SQLite database and register it under both the
 * call-log and contacts authorities. Then signInAndLoad signs in and waits until the call-log and
 * contact updates have each been broadcast, and only after that is the activity built. Helpers
 * type digits through the keypad buttons, clear the entry with a long press, pick an entry from
 * the latest dialog's list and read a TextView's text. Device.db is static and shared by the
 * provider instances and the assertions, which count rows in it directly to check deletions.
 */
package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.dorrelor.server.Accounts;
import com.ixrozo.lib.objects.CallData;
import com.ixrozo.lib.utils.CallLogUtil;
import com.ixrozo.lib.utils.ContactUtil;
import com.norrozo.utils.Tools;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class KeypadActivityTest {

	/** The phone's call log and contacts (张三 13912345678, 李四 02087654321), in place of the system's providers. */
	public static class Device extends ContentProvider {
		/**
		 * Shared by install, count and every provider instance Robolectric creates. Each install
		 * replaces it with a fresh database, so install must run before anything queries the
		 * providers.
		 */
		static SQLiteDatabase db;

		/** Registers the provider for both authorities, with the two contacts and the given calls (number, type, age in s). */
		static void install(Object... calls) {
			// create(null) gives an in-memory database, so no rows carry over from an earlier
			// test's install.
			db = SQLiteDatabase.create(null);
			// The columns carry no types, which SQLite allows, so numbers, call types and
			// millisecond dates are stored as given; only _id is filled by the database itself.
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number, name, type, date, duration, new)");
			// The contact columns the app reads; query orders this table by sort_key.
			db.execSQL("CREATE TABLE phones (display_name, data1, data2, sort_key, contact_id, photo_id)");
			db.execSQL("INSERT INTO phones VALUES ('张三', '13912345678', 2, 'zhang', 1, NULL), ('李四', '02087654321', 1, 'li', 2, NULL)");
			// Calls are read in whole triples. For example, ("13912345678", OUTGOING_TYPE, 60)
			// inserts one outgoing call dated 60 s before now.
			for (int i = 0; i < calls.length; i += 3) {
				// The age must be an Integer for the cast, and it becomes an absolute time in ms:
				// an age of 60 gives now minus 60000.
				db.execSQL("INSERT INTO calls (number, type, date) VALUES (?, ?, ?)",
						new Object[] { calls[i], calls[i + 1], System.currentTimeMillis() - 1000L * (Integer) calls[i + 2] });
			}
			// Registering one class under both authorities sends call-log and contacts URIs to the
			// same shared db; query tells the tables apart by the URI's last segment.
			Robolectric.setupContentProvider(Device.class, CallLog.AUTHORITY);
			Robolectric.setupContentProvider(Device.class, ContactsContract.AUTHORITY);
		}

		/**
		 * Counts rows in calls directly, without going through the provider, so tests see what
		 * deletes really did; a null where counts every row.
		 */
		static long count(String where) {
			return DatabaseUtils.queryNumEntries(db, "calls", where);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The last path segment names the table, so a URI must end in calls or phones to find
			// one.
			String table = uri.getLastPathSegment();
			// Call-log queries keep the caller's sort order, while contact queries are always
			// ordered by sort_key, putting 李四 ('li') before 张三 ('zhang').
			return db.query(table, projection, selection, args, null, null, "calls".equals(table) ? sortOrder : "sort_key");
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert goes into calls whatever the URI; the new row id is appended to the
			// given URI.
			Uri row = ContentUris.withAppendedId(uri, db.insert("calls", null, values));
			// Tells any ContentObserver registered for the URI that the data changed.
			getContext().getContentResolver().notifyChange(uri, null);
			return row;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes only touch calls, using the caller's selection; a null selection removes
			// every call.
			int n = db.delete("calls", selection, args);
			getContext().getContentResolver().notifyChange(uri, null);
			return n;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** Signs in and loads the phone's data as login does, until both lists announce their loading; answers the account. */
	static Accounts.Account signInAndLoad() throws Exception {
		Accounts.Account account = TestHost.signIn();
		CallLogUtil.getInstance();
		ContactUtil.getInstance();
		// A set, so repeated broadcasts of one action count once; a size of 2 means both actions
		// have arrived at least once.
		final Set<String> loaded = new HashSet<String>();
		IntentFilter filter = new IntentFilter(CallLogUtil.ACTION_CALLOG_UPDATE);
		filter.addAction(ContactUtil.ACTION_CONTACT_UPDATE);
		// Registered before initData runs, so a broadcast sent during loading is not missed; it
		// stays registered afterwards.
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loaded.add(intent.getAction());
			}
		}, filter);
		((DotalkApplication) RuntimeEnvironment.getApplication()).initData();
		assertTrue(TestHost.await(() -> loaded.size() == 2));
		return account;
	}

	/** Picks the entry with that text in the latest dialog's list. */
	static void pick(int text) {
		// lvContent is the list inside the dialog shown most recently.
		ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.lvContent);
		int i = 0;
		// Compares the resource string with each adapter item using equals, so the items must be
		// strings; if none matches, i runs past the end and getItem fails.
		while (!lv.getContext().getString(text).equals(lv.getAdapter().getItem(i))) {
			i++;
		}
		// Clicks with a null view, using i as both the position and the id.
		lv.performItemClick(null, i, i);
		// Idling the main looper runs whatever the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The view with that id must be a TextView; toString turns spans into a plain String for
	 * equals.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Indexed by digit value: index 0 holds DigitButton11, so '0' presses that key, while '1' to
	 * '9' press DigitButton01 to 09.
	 */
	private static final int[] KEYS = { R.id.DigitButton11, R.id.DigitButton01, R.id.DigitButton02, R.id.DigitButton03, R.id.DigitButton04,
			R.id.DigitButton05, R.id.DigitButton06, R.id.DigitButton07, R.id.DigitButton08, R.id.DigitButton09 };

	private static void type(Activity keypad, String digits) {
		for (char c : digits.toCharArray()) {
			// c - '0' gives the index, so '7' presses DigitButton07; only digit characters index
			// inside the array.
			keypad.findViewById(KEYS[c - '0']).performClick();
		}
		// Idles once after the whole string, so the updates posted by the key presses run before
		// any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clear(Activity keypad) {
		// A long press on DigitButton12 empties the entry, while the test below uses a single
		// click to drop one digit.
		keypad.findViewById(R.id.DigitButton12).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Keys type with their own tones; T9 finds contacts by pinyin initials or number, else offers to add the number; backspace and long press clear; the call button refuses short or area-less numbers and calls the rest. */
	@Test
	public void dialFiltersContactsAndCalls() throws Exception {
		// With no calls, the store holds just the two contacts.
		Device.install();
		signInAndLoad();
		KeypadActivity keypad = Robolectric.buildActivity(KeypadActivity.class).setup().get();
		// With openKeyVoice on, later key presses play tones that ShadowToneGenerator records.
		keypad.getDefaultPreferences().edit().putBoolean("openKeyVoice", true).commit();
		ListView found = keypad.findViewById(R.id.cotnact_list);
		// 97 matches 张三 by T9, because the pinyin initials z and s sit on keys 9 and 7; neither
		// phone number contains 97.
		type(keypad, "97");
		assertEquals("97", text(keypad, R.id.et_call_number));
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("张三", text(found.getAdapter().getView(0, null, found), R.id.contact_name));
		assertEquals(keypad.getString(R.string.contacttl), text(keypad, R.id.tv_title));
		clear(keypad);
		// 4321 occurs only in 李四's number 02087654321, so this match is by digits.
		type(keypad, "4321");
		assertEquals("李四", text(found.getAdapter().getView(0, null, found), R.id.contact_name));
		clear(keypad);
		// 5555555 matches no name or number, so the list hides and the add-contact option is used
		// instead.
		type(keypad, "5555555");
		assertEquals(View.GONE, found.getVisibility());
		keypad.findViewById(R.id.tv_add_contact).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each check consumes
		// one started activity.
		Intent add = shadowOf(keypad).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("5555555", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));

		clear(keypad);
		// Clicking DeleteCharacterButton here tries to call. Six digits draw the first refusal
		// toast. After typing 78 the entry is 12345678, eight digits, which draws the other toast.
		type(keypad, "123456");
		keypad.findViewById(R.id.DeleteCharacterButton).performClick();
		assertEquals("号码格式错误", ShadowToast.getTextOfLatestToast());
		type(keypad, "78");
		keypad.findViewById(R.id.DeleteCharacterButton).performClick();
		assertEquals("固话前请加拨区号", ShadowToast.getTextOfLatestToast());
		clear(keypad);
		// Twelve digits ending in 0; the last tone played is DTMF 0, so each key plays its own
		// digit's tone.
		type(keypad, "139123456780");
		assertEquals(ToneGenerator.TONE_DTMF_0, ShadowToneGenerator.getPlayedTones().get(ShadowToneGenerator.getPlayedTones().size() - 1).type());
		// One click on DigitButton12 drops the trailing 0, leaving 13912345678, the number the
		// call intent then carries.
		keypad.findViewById(R.id.DigitButton12).performClick();
		keypad.findViewById(R.id.DeleteCharacterButton).performClick();
		Intent call = shadowOf(keypad).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13912345678", call.getStringExtra("phone"));
		// This broadcast empties the entry, so the next call attempt meets an empty number and
		// gets the format toast again.
		keypad.sendBroadcast(new Intent("cn.tallk.clear.kepadnum"));
		shadowOf(Looper.getMainLooper()).idle();
		keypad.findViewById(R.id.DeleteCharacterButton).performClick();
		assertEquals("号码格式错误", ShadowToast.getTextOfLatestToast());
	}

	/** The log groups a number's calls under its contact's name with count and last time; the type filter; the long-press menu invites the number or deletes it, a type or all; a row opens the detail. */
	@Test
	public void callLogFiltersDeletesAndOpensDetail() throws Exception {
		// Four calls: 张三's number twice, once written with +86 and spaces, which the test expects
		// to group into one row of count 2. 李四 has one missed call, and 13800000001 an incoming
		// call 90 s old.
		Device.install("13912345678", Calls.OUTGOING_TYPE, 60, "+86 139 1234 5678", Calls.INCOMING_TYPE, 1,
				"02087654321", Calls.MISSED_TYPE, 30, "13800000001", Calls.INCOMING_TYPE, 90);
		signInAndLoad();
		KeypadActivity keypad = Robolectric.buildActivity(KeypadActivity.class).setup().get();
		ListView list = keypad.findViewById(R.id.call_list);
		// Three rows: 张三's group, 李四 and 13800000001.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", text(row, R.id.call_log_name));
		assertEquals("(2)", text(row, R.id.call_log_count));
		assertEquals("139 1234 5678", text(row, R.id.call_log_phone));
		CallData first = (CallData) list.getAdapter().getItem(0);
		// The expected time comes from Tools.prettyDateFormat on the group's last record, so the
		// check does not depend on the clock.
		assertEquals(Tools.prettyDateFormat(first.getLastRecord().time, false), text(row, R.id.call_log_time));
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(keypad).getNextStartedActivity();
		assertEquals(CallogDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("13912345678", ((CallData) detail.getSerializableExtra("calldata")).getPhone());

		keypad.findViewById(R.id.calllog_title).performClick();
		// The title opens a popup, and its tvMis entry leaves only missed calls, which is 李四's
		// single row.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvMis).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// The long-click listener is called directly, with a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		pick(R.string.callog_del_misall);
		assertEquals(0, list.getAdapter().getCount());
		// Type 3 is Calls.MISSED_TYPE; reading the db directly shows the row left the store, not
		// just the list.
		assertEquals(0, Device.count("type = 3"));

		keypad.findViewById(R.id.calllog_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAll).performClick();
		// Back to all types: only 张三's group and 13800000001 remain once the missed call is gone.
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is 13800000001's row, which the invite and the single delete act on.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		pick(R.string.callog_recom);
		assertEquals("13800000001", shadowOf(keypad).getNextStartedActivity().getStringExtra("phone"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		pick(R.string.callog_del_one);
		assertEquals(0, Device.count("number = '13800000001'"));
		// The single delete removed only that number; 张三's two calls remain.
		assertEquals(2, Device.count(null));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		pick(R.string.callog_del_all);
		// Deleting all opens a confirming dialog, and only its OK button makes the delete happen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Device.count(null));
		// Once the store is empty, the keypad shows its empty-log view.
		assertEquals(View.VISIBLE, keypad.findViewById(R.id.ll_none_call).getVisibility());
	}

	/** The balance button queries the account, the spinner showing meanwhile, and the keypad shows the new balance. */
	@Test
	public void balanceRefreshes() throws Exception {
		Device.install();
		Accounts.Account account = signInAndLoad();
		// 10 plus 2.5 on the server account gives the 12.50元 the keypad should show.
		account.basicBalance = 10;
		account.giftBalance = 2.5;
		final KeypadActivity keypad = Robolectric.buildActivity(KeypadActivity.class).setup().get();
		// An array, so the anonymous receiver can set the flag.
		final boolean[] spinning = new boolean[1];
		keypad.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Records whether the spinner is visible at the moment the will-update broadcast
				// arrives.
				spinning[0] = keypad.findViewById(R.id.prbRefresh).getVisibility() == View.VISIBLE;
			}
		}, new IntentFilter("cn.tallk.balance.will.update"));
		keypad.findViewById(R.id.keypad_balance).performClick();
		assertTrue(TestHost.await(() -> "12.50元".equals(text(keypad, R.id.tv_balance))));
		assertTrue(spinning[0]);
		// After the new balance shows, the spinner is hidden again.
		assertEquals(View.GONE, keypad.findViewById(R.id.prbRefresh).getVisibility());
	}
}
