package com.ixrozo.lib.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.text.TextUtils;
import android.util.Log;

import com.ixrozo.lib.objects.CallData;
import com.ixrozo.lib.objects.CallData.Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton cache of the phone's call log, one CallData per number (in filterNumber form) holding
 * its records newest first, kept as one ordered list with the latest call first.
 */
public class CallLogUtil {
	public static final String ACTION_CALLOG_UPDATE = "com.ixrozo.callog.update";
	private static final String THIS_FILE = "CallLogUtil";

	private static CallLogUtil instance;
	private Context mContext;
	/**
	 * Keyed by the number after filterNumber.
	 */
	private HashMap<String, CallData> map = new HashMap<String, CallData>();
	/**
	 * Shared with callers, who keep it and only refresh their adapters; it is changed in place and
	 * only on the main thread.
	 */
	private List<CallData> list = new ArrayList<CallData>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private CallLogUtil() {

	}

	public static CallLogUtil getInstance() {
		if (instance == null) {
			instance = new CallLogUtil();
		}
		return instance;
	}

	public List<CallData> getList() {
		return list;
	}

	/**
	 * Loads the call log on the calling thread and reloads it whenever the log changes.
	 */
	public void init(Context context) {
		mContext = context;
		context.getContentResolver().registerContentObserver(
				Calls.CONTENT_URI, true, callLogObserver);
		update();
	}

	/**
	 * Built without a Handler, so onChange runs on a binder thread; update is synchronized against
	 * concurrent reloads.
	 */
	private ContentObserver callLogObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			CallLogUtil.this.update();
		}

	};

	/**
	 * Reads every record, newest first, and groups them by number; the new groups replace the
	 * list's content on the main thread, which then broadcasts ACTION_CALLOG_UPDATE.
	 */
	private synchronized void update() {
		Cursor cu = null;
		try {
			long start = System.currentTimeMillis();
			String[] projection = new String[] { Calls._ID, Calls.NUMBER,
					Calls.CACHED_NAME, Calls.TYPE, Calls.DATE, };
			ContentResolver cr = mContext.getContentResolver();
			cu = cr.query(Calls.CONTENT_URI, projection, null, null, Calls.DATE
					+ " DESC");
			final HashMap<String, CallData> tmpMap = new HashMap<String, CallData>();
			final List<CallData> tmpList = new ArrayList<CallData>();
			while (cu.moveToNext()) {
				int id = cu.getInt(0);
				String phone = ContactUtil.filterNumber(cu.getString(1));
				if (TextUtils.isEmpty(phone))
					continue;
				CallData cd = tmpMap.get(phone);
				// The first row of a number is its newest, so it gives the group's id and name.
				if (cd == null) {
					cd = new CallData();
					cd._id = id;
					cd.name = cu.getString(2);
					cd.setPhone(phone);
					tmpMap.put(phone, cd);
					tmpList.add(cd);
				}
				cd.addRecord(id, cu.getInt(3), cu.getLong(4));
			}

			Log.i(THIS_FILE, "loading total time = "
					+ (System.currentTimeMillis() - start)
					+ "===callogListSize==" + tmpList.size());

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					map = tmpMap;
					list.clear();
					list.addAll(tmpList);
					sendUpdate(mContext);
				}
			});
		} catch (Exception e) {
			Log.e(THIS_FILE, "update exception:" + e.toString());
		} finally {
			if (cu != null) {
				cu.close();
			}
		}
	}

	/**
	 * Records the callback call just placed as an outgoing call to phone, in the phone's call log
	 * and at the head of the list.
	 */
	public void insert(String phone, String name) {
		phone = ContactUtil.filterNumber(phone);
		long time = System.currentTimeMillis();
		int id = 0;
		try {
			ContentValues values = new ContentValues();
			values.put(Calls.NUMBER, phone);
			values.put(Calls.CACHED_NAME, name);
			values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
			values.put(Calls.DATE, time);
			values.put(Calls.DURATION, 0);
			values.put(Calls.NEW, 0);
			Uri uri = mContext.getContentResolver().insert(Calls.CONTENT_URI,
					values);
			if (uri != null) {
				id = (int) ContentUris.parseId(uri);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "insert exception:" + e.toString());
		}
		CallData cd = map.get(phone);
		if (cd == null) {
			cd = new CallData();
			cd.name = name;
			cd.setPhone(phone);
			map.put(phone, cd);
		} else {
			list.remove(cd);
		}
		cd._id = id;
		// addRecord appends, so the new record is moved to the front as the newest.
		cd.addRecord(id, Calls.OUTGOING_TYPE, time);
		cd.recordList.add(0, cd.recordList.remove(cd.recordList.size() - 1));
		list.add(0, cd);
		sendUpdate(mContext);
	}

	/**
	 * Deletes every record of the number.
	 */
	public void deletePhone(String phone) {
		List<String> phones = new ArrayList<String>();
		phones.add(phone);
		deletePhones(phones);
	}

	public void deletePhones(List<String> phones) {
		List<Integer> ids = new ArrayList<Integer>();
		for (String phone : phones) {
			CallData cd = map.remove(phone);
			if (cd != null) {
				for (Record r : cd.recordList) {
					ids.add(r.id);
				}
				list.remove(cd);
			}
		}
		deleteRecords(mContext, ids);
		sendUpdate(mContext);
	}

	/**
	 * Deletes the records of the given type (3 also takes the higher types, as the missed filter
	 * does) from each entry of calls. An entry left without records is removed from calls too.
	 */
	public void delCallLog(List<CallData> calls, int type, Context ctx) {
		List<Integer> ids = new ArrayList<Integer>();
		Iterator<CallData> it = calls.iterator();
		while (it.hasNext()) {
			CallData cd = it.next();
			Iterator<Record> rit = cd.recordList.iterator();
			while (rit.hasNext()) {
				Record r = rit.next();
				if (r.type == type || (type == Calls.MISSED_TYPE && r.type > type)) {
					ids.add(r.id);
					rit.remove();
				}
			}
			if (cd.getRecordCount() == 0) {
				it.remove();
				list.remove(cd);
				map.remove(cd.getPhone());
			} else {
				cd._id = cd.getLastRecord().id;
			}
		}
		deleteRecords(ctx, ids);
		sendUpdate(ctx);
	}

	/**
	 * Deletes the one record with this id.
	 */
	public void delelteID(int id) {
		for (CallData cd : list) {
			for (Record r : cd.recordList) {
				if (r.id == id) {
					cd.removeRecord(r);
					if (cd.getRecordCount() == 0) {
						list.remove(cd);
						map.remove(cd.getPhone());
					} else {
						cd._id = cd.getLastRecord().id;
					}
					List<Integer> ids = new ArrayList<Integer>();
					ids.add(id);
					deleteRecords(mContext, ids);
					sendUpdate(mContext);
					return;
				}
			}
		}
	}

	/**
	 * One delete for all ids, e.g. [3, 7] gives "_id IN (?,?)" with "3" and "7".
	 */
	private void deleteRecords(Context context, List<Integer> ids) {
		if (ids.isEmpty())
			return;
		try {
			StringBuilder where = new StringBuilder(Calls._ID).append(" IN (");
			String[] args = new String[ids.size()];
			for (int i = 0; i < args.length; i++) {
				where.append(i == 0 ? "?" : ",?");
				args[i] = String.valueOf(ids.get(i));
			}
			where.append(")");
			context.getContentResolver().delete(Calls.CONTENT_URI,
					where.toString(), args);
		} catch (Exception e) {
			Log.e(THIS_FILE, "delete exception:" + e.toString());
		}
	}

	private void sendUpdate(Context context) {
		try {
			context.sendBroadcast(new Intent(ACTION_CALLOG_UPDATE));
		} catch (Exception e) {
			Log.e(THIS_FILE, "sendUpdate exception:" + e.toString());
		}
	}

}
