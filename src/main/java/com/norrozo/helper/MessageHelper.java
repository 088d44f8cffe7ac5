/*
 * Singleton that keeps messages in an SQLite table named message2, in a dm.sqlite file under the
 * app's files directory, and queues unread pop-up messages for display. init opens the database
 * and must succeed first; until then every query falls into its catch, logs, and returns its empty
 * default (0, -1, an empty list or nothing). The state column uses "0" for unread and "1" for
 * read: the unread queries filter on "0" and a dialog click writes "1". addToDialog fills msgList,
 * and showDialog pops one entry at a time, guarded by isShowing and remembered in showMD.
 */
package com.norrozo.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dorrelor.R;
import com.norrozo.activity.BaseActivity;
import com.norrozo.activity.DialogAct;
import com.norrozo.data.MessageData;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.norrozo.view.BaseDialog.ActionListener;
import com.ixrozo.lib.utils.DownloadUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MessageHelper {

	private static final String THIS_FILE = "MessageHelper";
	private static MessageHelper instance;
	private SQLiteDatabase database;
	private String dbPath;
	private boolean hasInit;
	private Vector<MessageData> msgList = new Vector<MessageData>();
	private MessageData showMD;

	private MessageHelper() {
	}

	public static MessageHelper getInstance() {
		if (instance == null) {
			instance = new MessageHelper();
		}
		return instance;
	}

	/**
	 * hasInit turns true only after the table exists, so a failed attempt is retried on the next
	 * call, and later calls do nothing.
	 */
	public void init(Context context) {
		if (!hasInit) {
			try {
				String dirPath = context.getFilesDir().getAbsolutePath();
				dbPath = dirPath + "/dm.sqlite";
				File dbFile = new File(dbPath);
				if (!dbFile.exists()) {
					dbFile.createNewFile();
				}
				openDatabase();
				// query reads the first nine columns by position, so their order here must stay as
				// written.
				String sql = "CREATE TABLE IF NOT "
						+ "EXISTS message2 (_id integer PRIMARY KEY,category text,title text,content text,time text,"
						+ " action text, account text,state text, type text, " + "data text, data1, text, data2 text, data3 text)";
				database.execSQL(sql);
				hasInit = true;
			} catch (Exception e) {
				Log.e(THIS_FILE, "init error:" + e.toString());
			}
		}
	}

	/**
	 * Returns the _id of the first matching row, or 0 when none matches or the query fails.
	 */
	public int queryROWID(String account, String category, String title,
			String content) {
		int id = 0;
		try {
			String sql = "SELECT _id FROM message2 WHERE account = ? AND category = ? AND title = ? AND content = ?";
			Cursor c = database.rawQuery(sql, new String[] { account, category,
					title, content });
			if (c.moveToFirst()) {
				id = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			Log.e(THIS_FILE, "queryROWID error:" + e.toString());
		}
		return id;
	}

	public int insert(MessageData message) {
		int row = -1;
		try {
			// SQLiteDatabase.insert returns -1 on failure, and the long row id is cast to int.
			row = (int) database.insert("message2", null, message.toValues());
			Log.i(THIS_FILE, "insert to row:" + row);
		} catch (Exception e) {
			Log.e(THIS_FILE, "insert error:" + e.toString());
		}
		return row;
	}

	public void deleteById(int ROWID) {
		try {
			String sql = "DELETE FROM message2 WHERE _id = ?";
			database.execSQL(sql, new Object[] { ROWID });
			Log.i(THIS_FILE, "delete row:" + ROWID);
		} catch (Exception e) {
			Log.e(THIS_FILE, "delete error:" + e.toString());
		}
	}

	public void updateState(int _id, String state) {
		try {
			ContentValues values = new ContentValues();
			values.put("state", state);
			database.update("message2", values, "_id=?",
					new String[] { "" + _id });
		} catch (Exception e) {
			Log.e(THIS_FILE, "updateState error:" + e.toString());
		}
	}

	/**
	 * Sets the state of every message in one category for the account, for example marking them
	 * all read.
	 */
	public void updateState(String account, String category, String state) {
		try {
			ContentValues values = new ContentValues();
			values.put("state", state);
			database.update("message2", values, "category=? AND account=?",
					new String[] { category, account });
		} catch (Exception e) {
			Log.e(THIS_FILE, "updateState error:" + e.toString());
		}
	}

	public List<MessageData> queryPopUnreadToday(String account) {
		List<MessageData> list = new ArrayList<MessageData>();
		try {
			// Formatting now as yyyyMMdd and parsing it back drops the time of day, giving the
			// start of today as the cutoff for the time filter.
			Date date = Tools.dateParse(Tools.Date2String(new Date(), "yyyyMMdd"),
					"yyyyMMdd");
			String sql = "SELECT * FROM message2 WHERE account = ? AND type = ? AND state = ? AND time > ? ORDER BY time DESC";
			Cursor c = database.rawQuery(sql, new String[] { account,
					"pop", "0", date.getTime() + "" });
			while (c.moveToNext()) {
				MessageData data = query(c);
				list.add(data);
			}
			c.close();
			return list;
		} catch (Exception e) {
			Log.e(THIS_FILE, "queryWithLimit error:" + e.toString());
		}
		return list;
	}

	public List<MessageData> queryWithLimit(String account, String category,
			int limit) {
		List<MessageData> list = new ArrayList<MessageData>();
		try {
			// limit is an int joined into the SQL text; rows come newest first.
			String sql = "SELECT * FROM message2 WHERE account = ? AND category = ? ORDER BY time DESC"
					+ " LIMIT " + limit;
			Cursor c = database.rawQuery(sql, new String[] { account, category });
			while (c.moveToNext()) {
				MessageData data = query(c);
				list.add(data);
			}
			c.close();
			return list;
		} catch (Exception e) {
			Log.e(THIS_FILE, "queryWithLimit error:" + e.toString());
		}
		return list;
	}

	public int queryCount(String account, String category) {
		int count = 0;
		try {
			String sql = "SELECT  count(*) FROM message2 WHERE account = ? AND category = ?";
			Cursor c = database.rawQuery(sql, new String[] { account, category });
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			Log.i(THIS_FILE, "queryCount Exception:" + e.getMessage());
		}
		return count;
	}

	public int queryUnreadCount(String account) {
		int count = 0;
		try {
			String sql = "SELECT  count(*) FROM message2 WHERE account = ? AND state = ?";
			Cursor c = database.rawQuery(sql, new String[] { account, "0" });
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			Log.i(THIS_FILE, "queryUnreadCount Exception:" + e.getMessage());
		}
		return count;
	}

	public int queryUnreadCount(String account, String category) {
		int count = 0;
		try {
			String sql = "SELECT  count(*) FROM message2 WHERE account = ? AND category = ? AND state = ?";
			Cursor c = database.rawQuery(sql,
					new String[] { account, category, "0" });
			if (c.moveToFirst()) {
				count = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			Log.i(THIS_FILE, "queryUnreadCount Exception:" + e.getMessage());
		}
		return count;
	}

	public List<MessageData> queryGroup(String account) {
		List<MessageData> list = new ArrayList<MessageData>();
		try {
			String sql = "SELECT * FROM message2 WHERE account = ?  GROUP BY category ORDER BY time DESC ";
			Cursor c = database.rawQuery(sql, new String[] { account });
			while (c.moveToNext()) {
				MessageData data = query(c);
				list.add(data);
			}
			c.close();
			return list;
		} catch (Exception e) {
			Log.e(THIS_FILE, "queryGroup error:" + e.toString());
		}
		return list;
	}

	/**
	 * Columns are read by index, which matches SELECT * only while the table's column order holds;
	 * the columns after type are not read.
	 */
	private MessageData query(Cursor c) throws Exception {
		MessageData data = new MessageData();
		data.setROWID(c.getInt(0));
		data.setCategory(c.getString(1));
		data.setTitle(c.getString(2));
		data.setContent(c.getString(3));
		data.setTime(c.getLong(4));
		data.setAction(c.getString(5));
		data.setAccount(c.getString(6));
		data.setState(c.getString(7));
		data.setType(c.getString(8));
		return data;
	}

	/** 打开数据库 */
	public int openDatabase() {
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		return 0;
	}

	public void closeDatabase() {
		database.close();
	}

	private boolean isShowing;

	/**
	 * Rebuilds the queue: messages passed in come first, then today's unread pop messages, leaving
	 * out the one on screen by row id so it is not queued twice. For example with showMD at row 7
	 * and the query returning rows 9 and 7, only row 9 is appended.
	 */
	public void addToDialog(String account, MessageData... datas) {
		msgList.clear();
		if (datas != null) {
			for (MessageData md : datas) {
				msgList.add(md);
			}
		}
		List<MessageData> list = queryPopUnreadToday(account);
		for (MessageData md : list) {
			if (showMD != null && showMD.getROWID() == md.getROWID()) {
				continue;
			}
			msgList.add(md);
		}
	}

	public boolean canShowDialog() {
		return msgList.size() > 0;
	}

	public void showDialog(final Context context) {
		// Shows nothing when the queue is empty or a dialog is already open.
		if (!canShowDialog() || isShowing) {
			return;
		}

		isShowing = true;
		final MessageData md = msgList.remove(0);
		// showMD keeps the message on screen so that addToDialog, if called meanwhile, skips it.
		showMD = md;
		BaseDialog dialog = new BaseDialog(context);
		dialog.setTitle(md.getTitle());
		dialog.setCancelable(md.isCancel());
		dialog.setMessage(md.getContent());
		// A cancel button is added only for cancelable messages, and an action button only when
		// the message has an action, labelled with getActionName or a fixed text.
		if (md.isCancel()) {
			dialog.setCancelButton(R.string.comm_know);
		}
		if (!TextUtils.isEmpty(md.getAction())) {
			dialog.setOtherButtons(new String[] { md.getActionName() != null ? md
					.getActionName() : "去看看" });
		}

		dialog.setListener(new ActionListener() {

			@Override
			public void onClick(BaseDialog dialog, int buttonIndex) {

				// Any button clears the flags and marks the row read first, so it drops out of
				// later unread queries.
				isShowing = false;
				showMD = null;
				updateState(md.getROWID(), "1");
				// Only the cancel button chains to the next queued message; the action button
				// leaves the rest queued.
				if (buttonIndex == BaseDialog.ACTION_CANCEL) {
					showDialog(context);
				} else {
					// For UpdateActivity, an already completed download opens DialogAct with
					// action com.tallk.downloaded; otherwise a download starts with md.getData()
					// and the app's version code. Any other action goes to
					// BaseActivity.slideActivity unchanged.
					if ("UpdateActivity".equals(md.getAction())) {
						if (DownloadUtil.getInstace().getState(context) == DownloadUtil.STATE_DOWNLOAD_COMPLETED){
							Intent it = new Intent("com.tallk.downloaded");
							it.setClass(context, DialogAct.class);
							context.startActivity(it);
						}else{
							DownloadUtil.getInstace().startDownload(context,
									md.getData(), Tools.getVersionCode(context));
						}
					} else {
						BaseActivity.slideActivity(context, md.getAction());
					}
				}
				// Once a click leaves the queue empty, the cn.tallk.notice.center broadcast is
				// sent.
				if (msgList.size() == 0) {
					Intent intent = new Intent("cn.tallk.notice.center");
					context.sendBroadcast(intent);
				}
			}
		});
		dialog.show();
	}

	private boolean canAction(String action) {
		boolean can = false;
		try {
			Class.forName("com.wyt.activity."+action);
			can = true;
		} catch (Exception e) {
		}
		return can;
	}
}
