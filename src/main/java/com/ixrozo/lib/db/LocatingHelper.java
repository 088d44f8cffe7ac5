/*
 * Looks up where phone numbers belong, combining two in-memory tables loaded from app assets with
 * a SQLite table of number-prefix records. init must run first: it fills areaMap from the areacode
 * asset, creates or opens dm.sqlite in the app's files directory with the locating table, then
 * fills interMap from the intercode asset. Each of these steps logs and swallows its own failure,
 * so the next step still runs. Static helpers classify raw number strings, while instance lookups
 * read the maps or query the table by a seven-character mobile prefix.
 */
package com.ixrozo.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixrozo.lib.objects.LocatingData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocatingHelper {

	public static final String TAG = "LocatingHelper";
	/**
	 * Single shared instance, created lazily by getInstance; the private constructor keeps other
	 * code from making more.
	 */
	private static LocatingHelper instance = null;
	private SQLiteDatabase database;
	private String dbPath;
	/**
	 * Keyed by area code, valued by the province text joined with the city text; filled only by
	 * initAreaCode and read by queryFormAreaMobile and getAreaCode.
	 */
	private HashMap<String, String> areaMap = new HashMap<String, String>();
	private HashMap<String, String> interMap = new HashMap<String, String>();

	public static LocatingHelper getInstance() {
		if (instance == null) {
			instance = new LocatingHelper();
		}
		return instance;
	}
	
	private LocatingHelper(){
		
	}
	
	public void init(Context context){
		initAreaCode(context);
		initDatabase(context);
		initInterCode(context);
	}

	private int initDatabase(Context context) {
		try{
			String dirPath = context.getFilesDir().getAbsolutePath();
			dbPath = dirPath + "/dm.sqlite";
			File file = new File(dbPath);
			// The empty file is made first and openOrCreateDatabase then opens it; CREATE TABLE IF
			// NOT EXISTS leaves an existing table and its rows untouched.
			if (!file.exists()) {
				file.createNewFile();
			}
			openDatabase();
			String sql = "CREATE TABLE IF NOT EXISTS locating";
			sql += " (_id integer PRIMARY KEY AUTOINCREMENT,";
			sql += "mobile text,province text,city text,areaCode text,corp text,card text)";
			database.execSQL(sql);
		}catch(Exception e){
			Log.e(TAG, "initDatabase error:" + e.toString());
			// -1 signals failure, but init ignores the result, so database may stay unset after
			// this.
			return -1;
		}
		return 0;
	}

	private void initAreaCode(Context context) {
		try{
			InputStream inputStream = context.getAssets().open("areacode");
			InputStreamReader read = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader reader = new BufferedReader(read);
			String temp = "";
			String province = "";
			while ((temp = reader.readLine()) != null) {
				// a line with one field is a province, two fields are city and area code
				String[] strarr = temp.trim().split(" ");
				if (strarr.length == 1) {
					province = strarr[0].replace("省", "");
				} else if (strarr.length == 2) {
					String city = strarr[0].replace("市", "");
					String area = strarr[1];
					// Example: after a province line "P", the line "C 0123" stores 0123 -> "PC";
					// when the city text equals the province it is stored once, as "P".
					String s = province.equals(city) ? province : (province + city);
					areaMap.put(area, s);
				}
			}
			reader.close();
		}catch(Exception e){
			Log.e(TAG, "initAreaCode exception:" + e.toString());
		}
	}

	private void initInterCode(Context context) {
		try{
			InputStream inputStream = context.getAssets().open("intercode");
			InputStreamReader read = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader reader = new BufferedReader(read);
			String temp = "";
			while ((temp = reader.readLine()) != null) {
				// each line is "name code", stored as code -> name
				String[] strarr = temp.trim().split(" ");
				if (strarr.length == 2) {
					String city = strarr[0];
					String area = strarr[1];
					// A later line with the same code replaces the earlier name.
					interMap.put(area, city);
				}
			}
			reader.close();
		}catch(Exception e){
			Log.e(TAG, "initInterCode exception:" + e.toString());
		}
	}
	
	public int openDatabase() {
		// Relies on dbPath, so it only works after initDatabase has set the path.
		database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		return 0;
	}

	public void closeDatabase() {
		database.close();
	}
	
	public void insert(LocatingData data) {
		try{
			String sql = "INSERT INTO locating (mobile, province, city, areaCode, corp, card) VALUES (?,?,?,?,?,?)";
			// The order matches the column list in the statement, so the six getters must stay
			// aligned with it.
			Object[] bindArgs = { 
					data.getMobile(),
					data.getProvince(),
					data.getCity(),
					data.getAreaCode(),
					data.getCorp(),
					data.getCard()
			};
			database.execSQL(sql, bindArgs);
		}catch(Exception e){
			Log.e(TAG, "insert error:" + e.toString());
		}
	}
	
	public static boolean isMobileNumber(String mobiles) {
		if (mobiles == null) {
			return false;
		}
		int len = mobiles.length();
	    if (len < 11) {
	    	return false;
	    } else if (len > 11) {
	    	// Longer input keeps only its last 11 characters, so "+8613812345678" is tested as
	    	// "13812345678"; the second digit must be 3, 4, 5, 7 or 8.
	    	mobiles = mobiles.substring(len - 11);
		}
	    return mobiles.matches("^1[34578]\\d{9}$");
	}

   public static String isMobile(String mobiles) {
		if (mobiles == null) {
			return null;
		}
        
		int len = mobiles.length();
	    if (len < 11) {
	    	return null;
	    } else if (len > 11) {
	    	mobiles = mobiles.substring(len - 11);
		}
	    // Unlike isMobileNumber, any second digit from 3 to 8 passes, and the trimmed 11-character
	    // string is returned instead of a boolean; null means no match.
	    if (!mobiles.matches("^1[3-8]\\d{9}$")) {
	    	mobiles = null;
	    }
	    return mobiles;
	}
   
	public static boolean isAreaNumber(String fixednumber){
		if(fixednumber == null || fixednumber.length() < 3){
			return false;
		}
		String regex = "^0\\d{2,3}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(fixednumber);
		// find with the ^ anchor only checks the start, so "0" plus two digits is enough:
		// "0101234" and "012" pass, "0a12" fails.
		if(m.find()){
			return true;
		}
		return false;
	}
	
	public String getInterNubmer(String fixednumber){
		if(fixednumber == null || fixednumber.length() < 3){
			return null;
		}
		String regex = "^00\\d{1,4}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(fixednumber);
		if(m.find()){
			String code = m.group();
			int length = code.length();
			// try the longest known prefix first
			for(int i = 0; i < length; i++){
				// Example: for "00441234" the pattern greedily takes "004412", then tries
				// "004412", "00441", "0044", "004", "00", "0" and returns the first present in
				// interMap.
				String recode = code.substring(0,length - i);
				String area = interMap.get(recode);
				if(area != null){
					return recode;
				}
			}
		}
		return null;
	}
	
	public String queryFormAreaMobile(String mobiles) {
		String key = null;
		// A second character up to '2' selects a three-character code, otherwise four: "0101234"
		// looks up "010", "05711234" looks up "0571"; if the key stays null, the lookup returns
		// null.
		if (mobiles.charAt(1) <= '2') {
			key = mobiles.substring(0, 3);
		} else if (mobiles.length() > 3) {
			key = mobiles.substring(0, 4);
		}
		return areaMap.get(key);
	}
	
	public String queryFormAreaInter(String interNumber){
		return interMap.get(interNumber);
	}

	public LocatingData queryFromMobile(String mobiles) {
		if (mobiles.length() < 7) {
			return null;
		}
		LocatingData data = null;
		try{
			String sql = "SELECT * FROM locating WHERE mobile = ? LIMIT 1";
			// Rows are matched by the first seven characters, e.g. "13812345678" is looked up as
			// "1381234", so a row is found only if its stored mobile equals that prefix.
			String[] selectionArgs = { mobiles.substring(0, 7) };
			Cursor c = database.rawQuery(sql, selectionArgs);
			if (c.moveToFirst()) {
				data = new LocatingData();
				// Column indices follow the CREATE TABLE order with _id at 0, so a schema change
				// shifts them.
				data.setMobile(c.getString(1));
				data.setProvince(c.getString(2));
				data.setCity(c.getString(3));
				data.setAreaCode(c.getString(4));
				data.setCorp(c.getString(5));
				data.setCard(c.getString(6));
			}
			c.close();
		}catch(Exception e){
			Log.e(TAG, "queryFromMobile error:" + e.toString());
		}
		// null means no row, an input shorter than seven characters, or a logged query failure.
		return data;
	}
	
	public String getAreaCode(String area){
		if(area != null){
			synchronized (areaMap) {
				// Reverse lookup by a linear scan of every entry; if several codes share a name,
				// HashMap iteration order decides which is returned, and "" means none was found
				// or the argument was null.
				Iterator<String> iter = areaMap.keySet().iterator();
				while(iter.hasNext()){
					String key = iter.next();
					String value = areaMap.get(key);
					if(area.equals(value)){
						return key;
					}
				}
			}
		}
		return "";
	}

}
