/*
 * Resolves phone numbers to place names: mobile numbers through a SQLite table of number prefixes,
 * and landline and international codes through two in-memory maps. init creates the single shared
 * instance and, on one background thread, fills the area-code map, then the international map,
 * then the database. The static query methods read the instance and maps that init fills, so they
 * return null or miss until loading finishes. The table is filled from a zipped raw resource that
 * is extracted to place.txt. That happens only when the table holds fewer than 300000 rows, and a
 * broadcast announces a fresh import.
 */
package com.ixrozo.lib.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.ixrozo.lib.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PlaceUtil extends SQLiteOpenHelper {
	private static final String TAG = "PlaceHelper";

	/**
	 * Sent only after a fresh import; when the table is already full, loading finishes silently.
	 */
	public static final String ACTION_PLACE_INIT_COMPLECTED = "com.ixrozo.place.init.completed";
	private static final String DB_NAME = "place.sqlite";
	private static final int VERSION = 1;
	private static PlaceUtil instance;
	/**
	 * Maps a landline area code to a province-plus-city name; writes and the reverse lookup hold
	 * its lock, but queryTelecom reads it without locking.
	 */
	private static HashMap<String, String> areaMap = new HashMap<String, String>();
	/**
	 * Maps an international code, as written in the intercode resource, to the name in that line's
	 * first column.
	 */
	private static HashMap<String, String> interMap = new HashMap<String, String>();

	public PlaceUtil(Context context) {
		super(context, DB_NAME, null, VERSION);
		
	}

	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS place (phone text PRIMARY KEY, area text)";
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * Set only by initDatabase, and it is the last loader to run, so true also means both maps
	 * have been loaded.
	 */
	private boolean mLoaded;
	public static boolean hasInit() {
		if (instance != null)
			return instance.mLoaded;
		return false;
	}
	
	
	private String queryByPhone(String phone) {
		long t = System.nanoTime();
		String area = null;
		if (mLoaded && phone != null) {
			// The phone must have at least seven characters or substring throws; "13812345678"
			// looks up key "1381234".
			String flag = phone.substring(0, 7);
			SQLiteDatabase db = getReadableDatabase();
			String sql = "SELECT * FROM place WHERE phone=? LIMIT 1";
			Cursor cursor = db.rawQuery(sql, new String[] { flag});
			if (cursor.moveToNext()) {
				area = cursor.getString(cursor.getColumnIndex("area"));
			}
			cursor.close();			
		}
		t = System.nanoTime() - t;
		
		// The elapsed nanoseconds divided by 1000 are logged as microseconds.
		Log.d(TAG, "query " + phone + " area = " + area + ",  used time = " + t  / 1000);
		return area;
	}
	
	/**
	 * Returns null until init has run.
	 */
	public static String queryMobile(String phone) {
		if(instance != null) {
			return instance.queryByPhone(phone);
		} 
		return null;
	}
	
	public static String queryTelecom(String phone) {
		String code;
		
		// A second digit of 0 to 2 selects a three-digit code, so "01012345" gives "010", while
		// "075512345" gives "0755". The phone needs at least two characters; with three or fewer
		// and a higher second digit, code is null and HashMap.get returns null.
		if(phone.charAt(1) <= '2') {
			code = phone.substring(0,3);
		}else {
			if(phone.length() <= 3) {
				code = null;
			}else {
				code = phone.substring(0,4);
			}
		}
		
		return areaMap.get(code);
	}
	
	/**
	 * A linear scan that returns the first key whose name equals area, in HashMap order, so among
	 * duplicate names any one may win; it returns "" when none match. area must be non-null.
	 */
	public static String queryTelecomCode(String area) {
		
		synchronized(areaMap) {
			String key;
			for (Iterator i= areaMap.keySet().iterator(); i.hasNext();)
			{
				key = (String) i.next();
				if(area.equals(areaMap.get(key)))
					return key;				
			}
			return "";
		}
		
	}
	
	public static String queryInternational(String code) {
		return interMap.get(code);
	}
	
	/**
	 * Must be called before any query; the three loaders run in sequence on the new thread.
	 */
	public static void init(final Application context) {
		instance = new PlaceUtil(context);
		new Thread(){
			public void run() {
				instance.initAreaCode(context);
				instance.initInterCode(context);
				instance.initDatabase(context);
			}
		}.start();
	}
	
	private void initDatabase(Context context) {
		try {
			File file = context.getFilesDir();
			// 300000 rows is taken as a completed earlier import; any smaller table is wiped and
			// imported again.
			int count = countRecords();
			if (count < 300000) {
				deleteAllRecords();
				String extDir = file.getPath() + File.separator;
				unzipFile(context, extDir);
				String path = extDir + "place.txt";
				File dbFile = new File(path);
				if (dbFile.exists()) {
					FileInputStream in = new FileInputStream(dbFile);
					InputStreamReader read = new InputStreamReader(in, "utf-8");
					BufferedReader reader = new BufferedReader(read);
					String line;

					long start = System.currentTimeMillis();
					SQLiteDatabase db = getWritableDatabase();
					
					String sql = "INSERT INTO place (phone,area) VALUES (?,?)";
					db.beginTransaction();
					SQLiteStatement statement = db.compileStatement(sql);
					// Each line is "prefix|area"; lines that do not split into exactly two fields
					// are skipped. A repeated prefix breaks the primary key, so execute throws and
					// control jumps to the catch without setting mLoaded.
					while ((line = reader.readLine()) != null) {	
						String[] tmp = line.split("\\|");
						if (tmp != null && tmp.length == 2) {
							statement.bindString(1, tmp[0]);
							statement.bindString(2, tmp[1]);
							statement.execute();
							statement.clearBindings();
						}
					}	
					
					// Marking success before endTransaction commits every row in one transaction.
					db.setTransactionSuccessful();
					db.endTransaction();
					reader.close();
					read.close();
					in.close();
					
					

					long end = System.currentTimeMillis();
					end -= start;
					Log.i(TAG, "total row = " + countRecords() + " total use time = " + end);
					// Only the extracted text is removed; the m.dat copy stays in the cache
					// directory.
					new File(path).delete();
					
					mLoaded = true;
					context.sendBroadcast(new Intent(ACTION_PLACE_INIT_COMPLECTED));

				} else {
					Log.e(TAG, "place.text not exist........");
				}
			} else {
				// The table is already full, so it is marked loaded without a broadcast.
				mLoaded = true;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	

	private void initAreaCode(Context context) {
		try {			
			File cacheDir = context.getCacheDir();
			String cfgPath = cacheDir.getAbsolutePath() + "/areacode";
			retrieveFileFromAssets(context, R.raw.areacode, cfgPath);
			FileInputStream in = new FileInputStream(cfgPath);
			InputStreamReader read = new InputStreamReader(in, "UTF-8");
			BufferedReader reader = new BufferedReader(read);
			String line;
			String prov = "";
			String city;
			String areacode;
			while((line=reader.readLine())!=null){
				// A one-token line is a province header with 省 removed, and a two-token line is
				// city and code. For example "广东省" then "深圳市 0755" stores 0755 → "广东深圳", while a
				// city equal to its province, such as "北京 010" under "北京", stores just "北京".
				String[] strarr=line.trim().split(" ");
				if (strarr.length==1) {
					prov= strarr[0].replace("省", "");
				}else if(strarr.length==2) {
					city=strarr[0].replace("市", "");
					areacode=strarr[1];
					if (prov.equals(city)) {
						city=prov;
					}else {
						city=prov + city;
					}
					synchronized (areaMap) {
						areaMap.put(areacode,city);
					}
				}
			}				
			reader.close();
		}catch(Exception e)
		{
			Log.e(TAG, "initAreaCode exception:" + e.toString());
		}
	}
	
	private void initInterCode(Context context) {
		try {			
			File cacheDir = context.getCacheDir();
			String cfgPath = cacheDir.getAbsolutePath() + "/intercode";
			retrieveFileFromAssets(context, R.raw.intercode, cfgPath);
			FileInputStream in = new FileInputStream(cfgPath);
			InputStreamReader read = new InputStreamReader(in, "UTF-8");
			BufferedReader reader = new BufferedReader(read);
			String line;
			String city;
			String areacode;
			while((line=reader.readLine())!=null){
				String[] strarr=line.trim().split(" ");
				// Only two-token lines count: name first, then code. A later line with the same
				// code overwrites the earlier one.
				if(strarr.length==2) {
					areacode=strarr[1];
					city = strarr[0];
					interMap.put(areacode,city);
				}
			}				
			reader.close();
		}catch(Exception e)
		{
			Log.e(TAG, "initInterCode exception:" + e.toString());
		}
	}
	
	/**
	 * Opens the database, counts rows, and closes it again, so later calls reopen it through the
	 * helper.
	 */
	public int countRecords() {

		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "SELECT count(*) from place";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		int recCount = cursor.getInt(0);
		cursor.close();
		db.close();
		return recCount;
	}
	
	/**
	 * The finally block always ends the transaction; if an insert throws first, no rows are
	 * committed.
	 */
	private void insertToDatabase(List<String> list) {
		Log.i(TAG, "insertToDatabase");
		long start = System.currentTimeMillis();
		SQLiteDatabase db = this.getWritableDatabase();
		
		try {
			db.beginTransaction();
			for (String line : list) {
				String[] value = line.split("\\|");
				if (value != null && value.length == 2) {
					db.execSQL("INSERT INTO place (phone,area) VALUES (?,?)", new Object[] { value[0], value[1] });
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		long end = System.currentTimeMillis() - start;
		Log.i(TAG, "insert " + list.size() + " used time = " + end);
	}
	
	/**
	 * Builds one statement, for example ["a|x","b|y"] → INSERT INTO place (phone,area) SELECT
	 * 'a','x' UNION ALL SELECT 'b','y'.
	 */
	private void insertToDatabase2(List<String> list) {
		long start = System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO place (phone,area) ");
		for (int i = 0; i < list.size(); i++) {
			String[] value = list.get(i).split("\\|");
			if (value != null && value.length == 2) {
				// 单引号转义，避免值破坏 SQL 语句
				sb.append("SELECT ").append("\'" + value[0].replace("'", "''") + "\'").append(",").append("\'" + value[1].replace("'", "''") + "\'");
				if (i != (list.size() - 1)) {
					sb.append(" UNION ALL ");
				}
			}

		}
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(sb.toString());
		long end = System.currentTimeMillis() - start;
		Log.i(TAG, "insert " + list.size() + " used time = " + end);
	}
	
	private void deleteAllRecords() {
		Log.w(TAG, "delete All Records!!");
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from place";
		db.execSQL(sql);
		db.close();
	}
	
	/**
	 * Copies raw resource m to cache as m.dat and unpacks every entry under path; entry names are
	 * appended directly, so path must end with a separator.
	 */
	private void unzipFile(Context context, String path) {
		try {
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			File cacheDir = context.getCacheDir();
			String cfgPath = cacheDir.getAbsolutePath() + "/m.dat";
			retrieveFileFromAssets(context, R.raw.m, cfgPath);
			FileInputStream in = new FileInputStream(cfgPath);
			ZipInputStream zin = new ZipInputStream(in);
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				Log.v(TAG, "Unzipping " + ze.getName());

				if (ze.isDirectory()) {
					File dir = new File(path + ze.getName());
					if (!dir.isDirectory())
						dir.mkdirs();
				} else {
					FileOutputStream fout = new FileOutputStream(path + ze.getName());
					// A fresh 500 KB buffer is allocated for each file entry.
					byte[] c = new byte[512000];
					int len;
					while ((len = zin.read(c)) != -1) {
						fout.write(c, 0, len);
					}
					zin.closeEntry();
					fout.close();
				}
			}
			zin.close();
		} catch (Exception e) {
			Log.e(TAG, "unzip error", e);
		}
	}
	
	/**
	 * Numbers longer than 11 digits keep their last 11, so "8613812345678" becomes "13812345678";
	 * it must be 1, then one of 3/4/5/7/8, then nine digits.
	 */
	public static boolean isMobileNumber(String phone) {
		if (phone != null) {
			int len = phone.length();
			if (len >= 11) {
				if (len > 11) {
					phone = phone.substring(len - 11);
				}
				return phone.matches("^1[34578]\\d{9}$");
			}
		}
		return false;
	}
	
	/**
	 * find with the ^ anchor is true only when the phone starts with 0 followed by at least two
	 * digits.
	 */
	public static boolean isTelecomNumber(String phone) {
		if (phone != null && phone.length() >= 3) {
			String regex = "^0\\d{2,3}";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(phone);
			return matcher.find();
		}
		return false;
	}
	
	public static String getInterNubmer(String phone) {			
		if(phone != null && phone.length() >= 3) {				
			// The match is greedy, so "00852123" gives "008521". The loop then tries "008521",
			// "00852", and so on down to "0", and returns the longest prefix found in interMap.
			// The code returned includes the leading "00".
			String regex = "^00\\d{1,4}";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(phone);
			if (matcher.find()) {
				String number = matcher.group();
				int len = number.length();
				String code = null;
				String area = null;
				for (int i = 0; i < len; i++) {
					code = number.substring(0, len - i);
					area = interMap.get(code);
					if(area != null) {
						return code;
					}
				}
			}
		}		
		return null;
	}
	
	/** 
	 * 将 raw 资源复制到指定路径
	 *  @param  context  Context
	 *  @param  id       raw 资源 id
	 *  @param  newPath  String  复制后路径
	 */ 
	private boolean retrieveFileFromAssets(Context context, int id, String newPath) { 
	    // FileOutputStream truncates any existing file. It returns true only after a full copy,
	    // but the callers shown ignore the result and open the file anyway.
	    boolean ret = false;
	    try {  
	        InputStream in = context.getResources().openRawResource(id);
	        
	        File f = new File(newPath);
	        f.createNewFile();
	        FileOutputStream os = new FileOutputStream(f);
	        byte[] buffer = new byte[1024];
	        int byteCount = 0;
	        while((byteCount = in.read(buffer)) > 0) {
	        	os.write(buffer, 0, byteCount);
	        }
	        os.close();
	        in.close();	       
	        ret = true;
	    } catch (IOException e){  
	        e.printStackTrace();  
	    }  
	    return ret;
	} 

}
