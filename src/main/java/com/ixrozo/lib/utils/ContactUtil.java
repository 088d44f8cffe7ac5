/*
 * Builds an in-memory phone book from the system phone-number rows and keeps it current. update
 * reads every number, merges rows into ContactData entries, derives pinyin index keys, and then
 * publishes three structures: a number-to-contact map, a per-letter index and an ordered list. It
 * then broadcasts ACTION_CONTACT_UPDATE. initContacts must run first, because it sets the context,
 * the photo flag and the custom contacts that update reads, and it registers the observer that
 * reruns update on later changes. The map and index are replaced whole on each reload, while the
 * list object is kept and refilled under its own lock.
 */
package com.ixrozo.lib.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.Log;

import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.objects.PhoneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class ContactUtil {
	public static final String ACTION_CONTACT_UPDATE = "com.ixrozo.contact.update";
	public static final String SORT_KEY = "sort_key";
	public static final String KEY_POUND = "#";
	public static final String KEY_START = "★";
	/**
	 * Cleared at the start of every update and set again only after a load completes; if update
	 * throws, it stays false until a later reload succeeds.
	 */
	public static boolean isLoadFinish = false;
	private String projection[];
	private Context mContext;

	private static ContactUtil instance;
	private List<ContactData> mCustomContact;
	private static final String THIS_FILE = "ContactUtil";
	/**
	 * Keyed by the number as filterNumber returns it, so lookups must pass a number in that form;
	 * a contact with several numbers appears under each of them.
	 */
	private volatile HashMap<String, ContactData> map = new HashMap<String, ContactData>();
	/**
	 * Maps an index letter (★ for favourites, # for names not starting with a Latin letter) to one
	 * contact per distinct first character of the name, in query order, so entries act as jump
	 * targets rather than full groups.
	 */
	private volatile Map<String, List<ContactData>> mapLetter = new HashMap<String, List<ContactData>>();
	/**
	 * Same object for the life of the singleton; update refills it rather than replacing it, and
	 * each entry's position field is its index here.
	 */
	private List<ContactData> list = new ArrayList<ContactData>();
	private boolean isSearchPhoto;

	public SharedPreferences getEarnPreferences(Context c) {
		return c.getSharedPreferences("com.okboo.defaultphone",
				Context.MODE_PRIVATE);
	}

	public List<ContactData> getList() {
		return list;
	}

	public List<ContactData> getLetter(String letter) {
		return mapLetter.get(letter);
	}

	public void initContacts(Application context) {
		initContacts(context, null, false);
	}

	/**
	 * Blocks the calling thread, retrying once a second, until the query yields at least one
	 * contact besides the custom ones, five tries at most: an empty or unreadable phone book yields
	 * none, and later changes reach the observer.
	 */
	public void initContacts(Application context,
			List<ContactData> customContact, boolean isSearchPhoto) {
		// Context, photo flag and custom contacts are set before the first update because update
		// reads all three.
		mContext = context;
		this.isSearchPhoto = isSearchPhoto;
		context.getContentResolver().registerContentObserver(
				ContactsContract.Contacts.CONTENT_VCARD_URI, true,
				contactObserver);
		mCustomContact = customContact;
		update();
		// Reload until contacts other than the custom ones have been read
		for (int i = 0; i < 5 && ((customContact != null && list.size() == customContact.size())
				|| (customContact == null && list.size() == 0)); i++) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			update();
		}
	}

	/**
	 * Built with no Handler, so onChange runs on a binder thread; since update is synchronized, a
	 * change arriving during initContacts waits for the running load.
	 */
	private ContentObserver contactObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			ContactUtil.this.update();
		}

	};

	private ContactUtil() {

	}

	/**
	 * Created lazily on the first call; every caller shares this one instance and the data it has
	 * loaded.
	 */
	public static ContactUtil getInstance() {
		if (instance == null) {
			instance = new ContactUtil();
		}
		return instance;
	}

	private synchronized void update() {
		Cursor cu = null;
		try {
			isLoadFinish = false;
			long start = System.currentTimeMillis();
			Uri uri = Uri.parse("content://com.android.contacts/data/phones");
			// The photo id is only requested when photos are wanted, so column 5 exists exactly
			// when isSearchPhoto is true.
			if (isSearchPhoto) {
				projection = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
						Phone.TYPE, SORT_KEY, Data.CONTACT_ID,
						Phone.PHOTO_ID, };
			} else {
				projection = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER,
						Phone.TYPE, SORT_KEY, Data.CONTACT_ID, };
			}

			ContentResolver cr = mContext.getContentResolver();

			// Ordering by sort key lets the loop merge a contact's numbers by comparing each row
			// with the previous one and build the letter groups in a single pass.
			cu = cr.query(uri, projection, null, null, SORT_KEY
					+ " COLLATE LOCALIZED asc");
			// Filled anew and put in place at the end, so readers never see them half built.
			HashMap<String, ContactData> map = new HashMap<String, ContactData>();
			Map<String, List<ContactData>> mapLetter = new HashMap<String, List<ContactData>>();
			List<ContactData> tempList = new ArrayList<ContactData>();
			List<ContactData> jinHaoList = new ArrayList<ContactData>();
			List<ContactData> tmpList = new ArrayList<ContactData>();
			ContactData tmp = null;
			String alphaTemp = "", temp = "";
			while (cu.moveToNext()) {
				String name = cu.getString(0);
				String phone = cu.getString(1);
				int phoneType = cu.getInt(2);
				String pinyin = toPinYinWithName(name);
				int contactId = cu.getInt(4);
				if (phone != null)
					phone = filterNumber(phone);
				if (phone == null)
					continue;
				ContactData cd = null;
				// A number already seen is skipped only when it belongs to the same name; the same
				// number under a different or null name is processed again, and map then points at
				// the later contact.
				if (!map.containsKey(phone)
						|| (name == null || !name.equals((cd = map.get(phone)).name))) {
					// Consecutive rows with the same name are treated as one contact: the number
					// joins the previous entry instead of creating a new one, so two adjacent rows
					// named "Li Lei" give one entry with two PhoneData.
					if (tmp != null && name != null && name.equals(tmp.name)) {
						tmp.add(new PhoneData(phone, phoneType, contactId));
					} else {
						cd = new ContactData();
						cd.contact_id = contactId;
						cd.name = name;
						if (isSearchPhoto) {
							String photoId = cu.getString(5);
							if (photoId != null && photoId.length() != 0) {
								cd.headimg = getPhoto(mContext, photoId);
							}
						}
						cd.add(new PhoneData(phone, phoneType, contactId));
						boolean isJinHao = setPinYin(cd, pinyin);

						// Favourites go to the front of the list in reverse query order and are
						// indexed under ★, where an entry is added only when its first character
						// differs from the last one stored.
						if (cd.getFavorite(mContext)) {
							cd.alpha = KEY_START;
							tmpList.add(0, cd);
							if (mapLetter.get(KEY_START) == null) {
								List<ContactData> li = new ArrayList<ContactData>();
								li.add(cd);
								mapLetter.put(KEY_START, li);
							} else {
								ContactData c = mapLetter.get(KEY_START).get(
										mapLetter.get(KEY_START).size() - 1);
								if (!c.name.substring(0, 1).equals(
										cd.name.substring(0, 1))) {
									mapLetter.get(KEY_START).add(cd);
								}
							}
						} else {
							// Names whose converted text does not start with a Latin letter go to
							// a separate list appended after all others, again merging consecutive
							// same-name rows.
							if (isJinHao) {
								int size = jinHaoList.size();
								if (size > 0 && name != null
										&& name.equals(jinHaoList.get(size - 1).name)) {
									jinHaoList.get(size - 1).add(
											new PhoneData(phone, phoneType,
													contactId));

								} else {
									jinHaoList.add(cd);
								}
							} else {
								tmpList.add(cd);
							}
						}
						tmp = cd;
					}
					// Every processed number maps to the current contact, including numbers merged
					// into a previous entry.
					map.put(phone, tmp);
					try {
						// Builds the per-letter groups: when alpha changes, the finished group is
						// stored and a new one started; within a group a contact is added only
						// when its first character differs from the previous one. Any exception
						// here, such as a null name, only skips indexing for that row.
						if (!tmp.alpha.equals(KEY_START)) {
							if (!alphaTemp.equals(tmp.alpha)) {
								if (alphaTemp != "") {
									mapLetter.put(alphaTemp, tempList);
									tempList = new ArrayList<ContactData>();
								}
								alphaTemp = tmp.alpha;
							}
							if (!temp.equals(tmp.name.substring(0, 1))) {
								tempList.add(tmp);
								temp = name.substring(0, 1);
							}

						}
					} catch (Exception e) {
					}
					if ("Z".equals(alphaTemp)) {
						Log.i("", "");
					}
				}
			}

			// Stores the last group, which the loop itself never closes.
			mapLetter.put(alphaTemp, tempList);

			// Each custom contact is inserted at index 0, so they precede favourites and appear in
			// reverse of their given order; their numbers go into the map as given, without
			// filterNumber.
			if (mCustomContact != null) {
				for (ContactData contact : mCustomContact) {

					tmpList.add(0, contact);
					List<ContactData> aList = mapLetter.get(contact.alpha);
					if (aList == null) {
						if (TextUtils.isEmpty(contact.alpha)) {
							contact.alpha = KEY_POUND;
						}
						aList = new ArrayList<ContactData>();
						mapLetter.put(contact.alpha, aList);
					}
					aList.add(contact);
					for (PhoneData pd : contact.phones) {
						map.put(pd.getPhone(), contact);
					}
				}

			}

			// cursor close on finally

			this.map = map;
			this.mapLetter = mapLetter;
			// Locking on the list keeps code that synchronizes on it from seeing it between clear
			// and refill. Final order is custom contacts, favourites, letter-named contacts, then
			// the # list.
			synchronized (list) {
				if (!list.isEmpty())
					list.clear();
				list.addAll(tmpList);
				list.addAll(jinHaoList);

				int size = list.size();
				for (int i = 0; i < size; i++) {
					list.get(i).position = i;
				}
			}

			Log.i(THIS_FILE, "loading total time = "
					+ (System.currentTimeMillis() - start)
					+ "===contactListSize==" + list.size());

			isLoadFinish = true;
			// Sent only after a complete load; a failed load logs the exception and sends nothing.
			mContext.sendBroadcast(new Intent(ACTION_CONTACT_UPDATE));

		} catch (Exception e) {
			Log.e(THIS_FILE, "initContacts exception:" + e.toString());
		} finally {
			if (cu != null) {
				cu.close();
			}
		}

	}

	/**
	 * Each character above 128 becomes its first toneless upper-case pinyin reading followed by
	 * the character itself, and other characters are kept as they are, all separated by spaces;
	 * for example "张a" gives "ZHANG 张 a". A character whose lookup throws is dropped, and null or
	 * empty input gives an empty string.
	 */
	private String toPinYinWithName(String name) {
		if (!TextUtils.isEmpty(name)) {
			char[] strs = name.toCharArray();
			String str = "";
			HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
			defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < strs.length; i++) {
				char n = strs[i];
				if (n > 128) {
					try {
						str = PinyinHelper.toHanyuPinyinStringArray(strs[i],
								defaultFormat)[0];
						sb.append(str + " " + strs[i] + " ");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					str = n + "";
					sb.append(str + " ");
				}
			}
			return sb.toString().trim();
		} else {
			return "";
		}
	}

	/**
	 * Removes spaces first, then strips one leading 86, then the leading prefixes 12593 and 17951
	 * if present, then removes every remaining listed fragment. For example "+86 138-0000-0000"
	 * becomes "+86138-0000-0000", passes the prefix checks unchanged, and ends as "13800000000".
	 * Null input returns null.
	 */
	public static String filterNumber(String number) {
		String ret = null;
		if (number != null) {
			ret = number.replaceAll(" ", "");
			if (ret.startsWith("86")) {
				ret = ret.substring(2);
			}
			if (ret.startsWith("12593")) {
				ret = ret.substring(5);
			}
			if (ret.startsWith("17951")) {
				ret = ret.substring(5);
			}
			ret = ret.replace("+86", "");
			ret = ret.replaceAll("%20", "");
			ret = ret.replaceAll("2B86", "");
			ret = ret.replaceAll("-", "");
			ret = ret.replaceAll("%", "");
			ret = ret.replace("tel:", "");
		}
		return ret;
	}

	/**
	 * Splits the converted name at each Chinese character in the matched range, so each piece is
	 * one reading. "ZHANG 张 SAN 三" gives the pieces "ZHANG " and " SAN ", hence pinyin "ZhangSan",
	 * PY "ZS" and alpha "Z". "T o m" has no such character and gives "Tom", "T", "T". A first
	 * character that is not a Latin letter sets alpha to # and returns true, and empty input sets
	 * nothing and returns false.
	 */
	private boolean setPinYin(ContactData cd, String pinyin) {
		boolean isJinHao = false;
		try {
			String tempPinyin = pinyin.replaceAll("[\u4e00-\u9fa5]", "::");
			if (tempPinyin != null && tempPinyin.length() > 0) {
				char car = pinyin.charAt(0);
				if ((car >= 'a' && car <= 'z') || (car >= 'A' && car <= 'Z')) {
					StringBuilder pySb = new StringBuilder();
					StringBuilder shortSb = new StringBuilder();
					String[] pyArray = tempPinyin.split("::");
					for (String s : pyArray) {
						s = s.replaceAll(" ", "");
						String word = capitalizedString(s);
						String first = word;
						if (word.length() > 0) {
							first = word.substring(0, 1);
						}
						pySb.append(word);
						shortSb.append(first);
					}
					pinyin = pySb.toString();
					tempPinyin = shortSb.toString();
					cd.pinyin = pinyin;
					cd.PY = tempPinyin;
					cd.isEngilshName = false;
					if (tempPinyin.length() > 0) {
						cd.alpha = tempPinyin.substring(0, 1).toUpperCase();
					} else {
						cd.alpha = KEY_POUND;
					}

				} else {
					cd.pinyin = pinyin;
					cd.PY = "" + car;
					cd.alpha = KEY_POUND;
					isJinHao = true;
				}

			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "setPinYin (" + pinyin + ") e =" + e.toString());
		}
		return isJinHao;
	}

	/**
	 * Upper-cases the first character and lower-cases the rest; strings of length 0 or 1 are
	 * returned unchanged.
	 */
	private String capitalizedString(String str) {
		StringBuilder sb;
		String first, last;
		if (str.length() > 1) {
			sb = new StringBuilder();
			first = str.substring(0, 1);
			last = str.substring(1, str.length());
			first = first.toUpperCase();
			last = last.toLowerCase();
			sb.append(first).append(last);
			str = sb.toString();
		}
		return str;
	}

	/**
	 * Returns null when the number is unknown; the key must already be in filterNumber form.
	 */
	public ContactData getContactData(String phoneNum) {
		return map != null ? map.get(phoneNum) : null;
	}

	/**
	 * True when the text occurs anywhere inside any of the contact's numbers, so "0000" matches
	 * "13800000000".
	 */
	public static boolean isMatchContact(ContactData cd, String matchingText) {
		for (PhoneData p : cd.phones) {
			if (p.getPhone().indexOf(matchingText) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the data rows for the given photo id and returns the first non-empty blob, or null
	 * when there is none or the query fails.
	 */
	private byte[] getPhoto(Context context, String photoid) {
		byte[] buf = null;
		try {
			String[] projection = new String[] { Photo.PHOTO };
			String selection = Photo.PHOTO_ID + " = " + photoid;
			Cursor cur = context.getContentResolver().query(Data.CONTENT_URI,
					projection, selection, null, null);
			while (cur.moveToNext()) {
				buf = cur.getBlob(0);
				if (buf != null && buf.length > 0) {
					break;
				}
			}
			cur.close();
		} catch (Exception e) {
			Log.e(THIS_FILE, "getPhoto (" + photoid + ") exception:"
					+ e.toString());
		}
		return buf;
	}

}
