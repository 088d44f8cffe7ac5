package com.norrozo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.utils.ContactUtil;
import com.ixrozo.lib.utils.PlaceUtil;
import com.ixrozo.lib.view.ColorTextView;
import com.norrozo.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

	/** The phone's contacts in place of ContactsContract: phone rows (data/phones) and photos (data). */
	public static class PhoneBook extends ContentProvider {
		static final List<ContentValues> rows = new ArrayList<ContentValues>();

		static void add(String name, String sortKey, String number, int type, int contactId, Integer photoId) {
			rows.add(row(name, sortKey, number, type, contactId, photoId));
		}

		static ContentValues row(String name, String sortKey, String number, int type, int contactId, Integer photoId) {
			ContentValues v = new ContentValues();
			v.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
			v.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
			v.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
			v.put("sort_key", sortKey);
			v.put(ContactsContract.Data.CONTACT_ID, contactId);
			v.put(ContactsContract.CommonDataKinds.Phone.PHOTO_ID, photoId);
			return v;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.getPath().endsWith("/phones")) {
				rows.sort(Comparator.comparing((ContentValues v) -> v.getAsString("sort_key")));
				for (ContentValues v : rows) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < projection.length; i++) {
						row[i] = v.get(projection[i]);
					}
					c.addRow(row);
				}
			} else {
				Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.PNG, 100, png);
				c.addRow(new Object[] { png.toByteArray() });
			}
			return c;
		}

		/** Adds a phone row and tells the observers, as the contacts provider does after a change. */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Android also tells observers below a changed root; Robolectric only those at or under the
			// notified path, so the change is told where ContactUtil watches.
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_VCARD_URI, null);
			return uri;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** The phone book most tests use: one contact of each kind of number. */
	static void baseContacts() {
		PhoneBook.rows.clear();
		PhoneBook.add("李四", "LI 李 SI 四", "138 0013 8000", 2, 1, null);
		PhoneBook.add("王五", "WANG 王 WU 五", "020-12345678", 3, 2, null);
		PhoneBook.add("张三", "ZHANG 张 SAN 三", "13500001234", 2, 3, 7);
		PhoneBook.add("张三", "ZHANG 张 SAN 三", "+86 139 0000 1234", 1, 3, 7);
		PhoneBook.add("张三", "ZHANG 张 SAN 三", "0044207946000", 3, 3, 7);
		PhoneBook.add("58资讯", "58资讯", "10105858", 0, 4, null);
	}

	/** Registers the phone book, lets the number tables load, then loads the contacts as login does. */
	static void load() throws Exception {
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		assertTrue(TestHost.await(PlaceUtil::hasInit));
		final boolean[] loaded = { false };
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loaded[0] = true;
			}
		}, new IntentFilter(ContactUtil.ACTION_CONTACT_UPDATE));
		((DotalkApplication) RuntimeEnvironment.getApplication()).initData();
		assertTrue(TestHost.await(() -> loaded[0]));
	}

	static ContactData contact(String name) {
		for (ContactData cd : new ArrayList<ContactData>(ContactUtil.getInstance().getList())) {
			if (name.equals(cd.name)) {
				return cd;
			}
		}
		return null;
	}

	/** What a text view shows (ColorTextView.getText answers only what its own setters were given). */
	static CharSequence shown(View parent, int id) throws Exception {
		Field text = TextView.class.getDeclaredField("mText");
		text.setAccessible(true);
		return (CharSequence) text.get(parent.findViewById(id));
	}

	/** The list's position of the named contact, -1 when it lists none. */
	static int position(ListView list, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int p = 0; p < list.getCount(); p++) {
			if (name.equals(((ContactData) list.getItemAtPosition(p)).name)) {
				return p;
			}
		}
		return -1;
	}

	/** The row on the screen that shows the named contact, the list scrolled to it as a user would. */
	static View row(ListView list, String name) {
		int p = position(list, name);
		if (p < list.getFirstVisiblePosition() || p > list.getLastVisiblePosition()) {
			list.setSelection(p);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list.getChildAt(p - list.getFirstVisiblePosition());
	}

	static void search(Activity a, String text) {
		((EditText) a.findViewById(R.id.input_search_edittext_activity)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Before
	public void setUp() {
		baseContacts();
	}

	/** The phone book lists the service contact first, then A–Z under headers; the index bar jumps, a row opens the detail or the call, and a new contact appears. */
	@Test
	public void phoneBookListsJumpsOpensAndFollowsChanges() throws Exception {
		for (int i = 10; i < 22; i++) {
			PhoneBook.add("A" + i, "A" + i, "1860000" + (1000 + i), 2, 100 + i, null);
		}
		load();
		ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.all_contact_list);
		assertEquals("联系人", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
		View first = list.getChildAt(0);
		assertEquals("示例客服", shown(first, R.id.contact_name).toString());
		assertEquals("★", shown(first, R.id.head_text).toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.head_lauout).getVisibility());
		assertEquals("A", shown(list.getChildAt(1), R.id.head_text).toString());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.head_lauout).getVisibility());
		int position = position(list, "张三");
		assertTrue(list.getLastVisiblePosition() < position);

		View alpha = a.findViewById(R.id.aazz);
		float y = alpha.getHeight() * 27.5f / 29;
		long now = SystemClock.uptimeMillis();
		alpha.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		alpha.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
		View zhang = row(list, "张三");
		assertEquals("Z", shown(zhang, R.id.head_text).toString());
		assertEquals("135 0000 1234", shown(zhang, R.id.contact_sign).toString());

		list.performItemClick(zhang, position, position);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactDetailAct.class.getName(), detail.getComponent().getClassName());
		assertEquals("张三", ((ContactData) detail.getSerializableExtra("contactData")).name);
		zhang.findViewById(R.id.callItem).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13500001234", call.getStringExtra("phone"));

		a.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"),
				PhoneBook.row("赵六", "ZHAO 赵 LIU 六", "13700001111", 2, 9, null));
		assertEquals("137 0000 1111", shown(row(list, "赵六"), R.id.contact_sign).toString());
	}

	/** The search matches initials, pinyin and numbers with the match highlighted and counted; no match offers the number or the name to the system's new-contact screen. */
	@Test
	public void searchFiltersHighlightsAndOffersToAdd() throws Exception {
		load();
		ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.all_contact_list);
		search(a, "ls");
		assertEquals(1, list.getCount());
		assertEquals("1", ((TextView) a.findViewById(R.id.total)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_contact_total).getVisibility());
		Spanned name = (Spanned) shown(row(list, "李四"), R.id.contact_name);
		assertEquals(2, name.getSpans(0, 2, ForegroundColorSpan.class).length);

		search(a, "wangw");
		assertEquals("王五", ((ContactData) list.getItemAtPosition(0)).name);
		search(a, "139");
		assertEquals(1, list.getCount());
		Spanned phone = (Spanned) shown(row(list, "张三"), R.id.contact_sign);
		assertEquals("139 0000 1234", phone.toString());
		assertEquals(3, phone.getSpanEnd(phone.getSpans(0, 13, ForegroundColorSpan.class)[0]));

		search(a, "13912345678");
		assertEquals(View.GONE, list.getVisibility());
		a.findViewById(R.id.filter_addContact).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("13912345678", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
		search(a, "孙七");
		a.findViewById(R.id.filter_addContact).performClick();
		assertEquals("孙七", shadowOf(a).getNextStartedActivity().getStringExtra(ContactsContract.Intents.Insert.NAME));

		// The highlighter takes a match with brackets as it is, finds one across a number's spaces and passes over a letter it lacks.
		ColorTextView view = new ColorTextView(a);
		view.setId(R.id.contact_name);
		view.setText("张三(公司)", "(公司)");
		Spanned shown = (Spanned) shown(view, R.id.contact_name);
		assertEquals("张三(公司)", shown.toString());
		assertEquals(2, shown.getSpanStart(shown.getSpans(0, 6, ForegroundColorSpan.class)[0]));
		view.subsectionText("139 1234 5678", "2345");
		shown = (Spanned) shown(view, R.id.contact_name);
		assertEquals(5, shown.getSpanStart(shown.getSpans(0, 13, ForegroundColorSpan.class)[0]));
		view.setShortText("ZhangSan", "ZX");
		shown = (Spanned) shown(view, R.id.contact_name);
		assertEquals("ZhangSan", shown.toString());
		assertEquals(1, shown.getSpans(0, 8, ForegroundColorSpan.class).length);
	}

	/** With no contact in the phone book the loading gives up after its retries, leaving the service contact alone. */
	@Test
	public void emptyPhoneBookEndsLoading() throws Exception {
		PhoneBook.rows.clear();
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		DotalkApplication app = (DotalkApplication) RuntimeEnvironment.getApplication();
		Thread loading = new Thread(() -> ContactUtil.getInstance().initContacts(app, Tools.getCustomContacts(app), true));
		loading.start();
		loading.join(15000);
		assertFalse(loading.isAlive());
		assertEquals(1, ContactUtil.getInstance().getList().size());
	}

	/** Picking for the invite screen: checked rows without the call button, a chooser without invited numbers for several numbers, the limit of 20, then the names and numbers returned. */
	@Test
	public void pickerReturnsCheckedNamesAndNumbers() throws Exception {
		load();
		contact("张三").phones.get(0).isInvite = true;
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), ContactsActivity.class);
		pick.putStringArrayListExtra("contactNames", new ArrayList<String>());
		pick.putStringArrayListExtra("contactNums", new ArrayList<String>());
		ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
		ListView list = a.findViewById(R.id.all_contact_list);
		assertEquals(View.GONE, row(list, "李四").findViewById(R.id.callItem).getVisibility());

		((CheckBox) row(list, "李四").findViewById(R.id.cbRecommend)).performClick();
		((CheckBox) row(list, "张三").findViewById(R.id.cbRecommend)).performClick();
		ListView numbers = ShadowDialog.getLatestDialog().findViewById(R.id.lvContent);
		assertEquals(2, numbers.getCount());
		assertEquals("13900001234", numbers.getItemAtPosition(0));
		numbers.performItemClick(null, 0, 0);
		a.findViewById(R.id.btn_title_right).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Arrays.asList("李四", "张三"), result.getStringArrayListExtra("contactNames"));
		assertEquals(Arrays.asList("13800138000", "13900001234"), result.getStringArrayListExtra("contactNums"));

		ArrayList<String> full = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			full.add("1380000" + (1000 + i));
		}
		pick.putStringArrayListExtra("contactNames", new ArrayList<String>(full));
		pick.putStringArrayListExtra("contactNums", full);
		a = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
		CheckBox li = row((ListView) a.findViewById(R.id.all_contact_list), "李四").findViewById(R.id.cbRecommend);
		li.performClick();
		assertFalse(li.isChecked());
		assertEquals("一次最多邀请20个号码", ShadowToast.getTextOfLatestToast());
	}

	/** Each number in the list shows its place: a mobile by its prefix, a landline by its area code, an international number by its country; an unknown prefix shows none. */
	@Test
	public void numbersShowTheirPlace() throws Exception {
		PhoneBook.add("Tom", "Tom", "0044 20 7946 0000", 2, 5, null);
		PhoneBook.add("Bob", "Bob", "18912345678", 2, 6, null);
		load();
		ContactsActivity a = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		ListView list = a.findViewById(R.id.all_contact_list);
		assertEquals("北京", shown(row(list, "李四"), R.id.contact_area).toString());
		assertEquals("广东广州", shown(row(list, "王五"), R.id.contact_area).toString());
		assertEquals("英国", shown(row(list, "Tom"), R.id.contact_area).toString());
		assertEquals("0044 2079460000", shown(row(list, "Tom"), R.id.contact_sign).toString());
		assertEquals("", shown(row(list, "Bob"), R.id.contact_area).toString());
	}
}
