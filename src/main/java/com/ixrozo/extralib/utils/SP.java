/*
 * Wraps one named, private SharedPreferences file with typed save and load overloads that log each
 * key and value. Every write goes through a single editor created in the constructor and is
 * committed immediately, so each save, remove or clear is persisted synchronously before
 * returning. Loading the class throws NullPointerException unless WJT.AppCtx has been set.
 */
package com.ixrozo.extralib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrozo.extralib.WJT;

/**超强的SharedPreferences封装类*/
public final class SP {

	private SharedPreferences mSP;
	private SharedPreferences.Editor mEditor;
	private String mSPName;
	private final String TAG = "SP";
	
	static {
		if (WJT.AppCtx == null) {
			throw new NullPointerException("是否初始化WJT？");
		}
	}
	
	public SP(String spName) {
		mSPName = spName;
		mSP = WJT.AppCtx.getSharedPreferences(mSPName, Context.MODE_PRIVATE);
		// This one editor is reused for the object's whole life; because each change commits at
		// once, no pending edits stay in it between calls.
		mEditor = mSP.edit();
		WJT.d( TAG, "SP创建完成：" + mSPName);
	} 
	
	/**存入boolean值*/
	public void save( String key, boolean value) {
		mEditor.putBoolean(key, value ).commit();
		logSave(key, value );
	}
	
	/**存入float值*/
	public void save( String key, float value) {
		mEditor.putFloat(key, value ).commit();
		logSave(key, value );
	}
	
	/**存入int值*/
	public void save( String key, int value) {
		mEditor.putInt(key, value ).commit();
		logSave(key, value );
	}
	
	/**存入long值*/
	public void save( String key, long value) {
		mEditor.putLong(key, value ).commit();
		logSave(key, value );
	}
	
	/**存入String值*/
	public void save( String key, String value) {
		mEditor.putString(key, value ).commit();
		logSave(key, value );
	}
	
	
	private void logSave( String key , Object value ) {
		WJT.d( TAG, "SP(" + mSPName + ")存入：" + key + "-" + value );
	}
	
	/**取出boolean值*/
	public boolean load( String key, boolean defValue) {
		// Returns the default when the key is absent; SharedPreferences throws ClassCastException
		// if the key holds a value of another type.
		boolean value = mSP.getBoolean(key, defValue);
		logLoad(key, value );
		return value;
	}
	
	/**取出float值*/
	public float load( String key, float defValue) {
		float value = mSP.getFloat(key, defValue);
		logLoad(key, value );
		return value;
	}
	
	/**取出int值*/
	public int load( String key, int defValue) {
		int value = mSP.getInt(key, defValue);
		logLoad(key, value );
		return value;
	}
	
	/**取出long值*/
	public long load( String key, long defValue) {
		long value = mSP.getLong(key, defValue);
		logLoad(key, value );
		return value;
	}
	
	/**取出String值*/
	public String load( String key, String defValue) {
		String value = mSP.getString(key, defValue);
		logLoad(key, value );
		return value;
	}
	
	private void logLoad( String key , Object value ) {
		WJT.d( TAG, "SP(" + mSPName + ")取出：" + key + "-" + value );
	}
	
	/**清空当前SP*/
	public void clear() {
		// Clears all keys of this named file only.
		mEditor.clear().commit();
		WJT.d( TAG, "清空SP(" + mSPName + ")成功");
	}
	
	/**删除当前SP中的 key 项*/
	public void remove( String key ) {
		mEditor.remove( key ).commit();
		WJT.d( TAG, "SP(" + mSPName + ")删除 " +  key + " 成功");
	}
	
	/**检测当前SP是否含有 key 项*/
	public boolean contains( String key ) {
		return mSP.contains(key);
	}
	
	/**获取当前SP名称*/
	public String getName() {
		return mSPName;
	}
}
