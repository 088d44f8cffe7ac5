/*
 * Models one contact with its phone numbers, pinyin forms for search and an optional head image.
 * Two SharedPreferences files hold per-contact state: the chosen default number, keyed by _id, and
 * a favorite flag, keyed by "F" plus contact_id. The search methods clear and then fill the match
 * fields and record which phone matched, so getSearchPhoneData can prefer it over the default.
 */
package com.ixrozo.lib.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactData implements Serializable {

	public static final int FAVORITE_MAX_COUNT = 4;
	public int _id;
	public int contact_id;
	public int index;
	public int position;
	public String PY;
	public String pinyin;
	public String name;
	public String alpha;
	public String phone;
	public boolean recommend;
	private PhoneData defaultPhoneData;
	public byte[] headimg;
	
	//for search
	private PhoneData searchPhoneData;
	public boolean isEngilshName;
	public String matchName;
	public String matchPinyin;
	public String matchPY;
	public String matchPhone;
	
	public List<PhoneData> phones = new ArrayList<PhoneData>();

	public void add(PhoneData p) {
		int size = phones.size();
		// Only the last element is compared: ids 5, 7 then 3 give [3, 5, 7], but a later 6 goes to
		// the front, giving [6, 3, 5, 7].
		if(size == 0 || p._id >= phones.get(size - 1)._id){
			phones.add(p);
		}else{
			phones.add(0, p);			
		}
	}
	
	public String getAreaByPhone(String phone){
		for(PhoneData p : phones){
			if(p.getPhone().equals(phone)){
				return p.getArea();
			}
		}
		// No matching number gives a single space, not null or an empty string.
		return " ";
	}

	public PhoneData getDefaultPhoneData(Context context) {
		if (phones.isEmpty()) {
			return null;
		} else if (defaultPhoneData == null) {
			// The result is cached after the first call, so later preference changes made
			// elsewhere are not picked up; with no stored number, or one matching none of the
			// phones, the first phone is used.
			defaultPhoneData = phones.get(0);
			String phone = getPreferences(context).getString("" + _id, null);
			if (phone != null) {
				for (PhoneData pd : phones) {
					if (phone.equals(pd.getPhone())) {
						defaultPhoneData = pd;
						break;
					}
				}
			}
		}
		return defaultPhoneData;
	}
	
	public PhoneData getSearchPhoneData(Context context) {
		if(searchPhoneData != null){
			return searchPhoneData;
		}
		else{
			return getDefaultPhoneData(context);
		}
	}
	
	public int getFavoriteCount(Context context) {
		// Counts every key in the favorites file; setFavorite removes the key when unsetting, so
		// this is the number of flags stored there. Nothing here checks FAVORITE_MAX_COUNT.
		Map<String,?> map = getFavoritePreferences(context).getAll();
		return map.size();
	}
	
	public boolean getFavorite(Context context) {
		return getFavoritePreferences(context).getBoolean("F" + contact_id, false);
	}
	public void setFavorite(Context context, boolean value) {
		if(value){
			getFavoritePreferences(context).edit().putBoolean("F" + contact_id, true).commit();
		}else{
			getFavoritePreferences(context).edit().remove("F" + contact_id).commit();
		}
	}
	
	private SharedPreferences getFavoritePreferences(Context context) {
		return  context.getSharedPreferences("com.bobo.favorite", Context.MODE_PRIVATE);
	}

	public boolean isMatch(Pattern p, Pattern ps) {
		boolean result = false;
		// Earlier results are cleared first so a failed search leaves no stale match. p is tried
		// on name, PY and each phone, ps only on pinyin; the first matching phone wins and is also
		// copied into the public phone field.
		searchPhoneData = null;
		Matcher mc = p.matcher(name);
		Matcher ms = ps.matcher(pinyin);
		Matcher ms2 = p.matcher(PY);
		
		matchPhone = null;
		matchPinyin = null;
		matchPY = null;
		matchName = null;
				
		if (mc.find()) {
			matchName = mc.group();
			result = true;
		}
		if (ms2.find()){
			matchPY = ms2.group();
			result = true;
		}
		if (ms.find()){
			matchPinyin = ms.group();
			result = true;
		}
		for (PhoneData pdata : phones) {
			mc = p.matcher(pdata.getPhone());
			if (mc.find()) {
				matchPhone = mc.group();
				phone = pdata.getPhone();
				result = true;
				searchPhoneData = pdata;
				break;
			}
		}
		return result;
	}

	public boolean matchContact(Pattern p, Pattern ps) {
		boolean result = false;
		searchPhoneData = null;
		Matcher mc = p.matcher(name);
		Matcher ms = ps.matcher(pinyin.toUpperCase());
		Matcher ms2 = p.matcher(PY);
		
		matchPhone = null;
		matchPinyin = null;
		matchPY = null;
		matchName = null;
				
		if (mc.find()) {
			matchName = mc.group();
			result = true;
		}
		if (ms2.find()){
			matchPY = ms2.group();
			result = true;
		}else if (ms.find()){
			String s = ms.group();
			matchPinyin = pinyin.substring(0, s.length());
			result = true;
		}
		for (PhoneData pdata : phones) {
			mc = p.matcher(pdata.getPhone());
			if (mc.find()) {
				matchPhone = mc.group();
				phone = pdata.getPhone();
				result = true;
				searchPhoneData = pdata;
				break;
			}
		}
		return result;
	}

	public void setDefaultPhone(Context context, PhoneData pd) {
		this.defaultPhoneData = pd;
		// commit writes synchronously, and the cache is replaced at once, so getDefaultPhoneData
		// returns pd without rereading the preference.
		getPreferences(context).edit().putString("" + _id, pd.getPhone()).commit();
	}

	public SharedPreferences getPreferences(Context context) {
		return  context.getSharedPreferences("com.okboo.defaultphone", Context.MODE_PRIVATE);
	}
	
	public Bitmap getHeadImage(){
		if(headimg != null && headimg.length > 0){
			// Decodes the bytes anew on every call; null when there is no image data.
			return BitmapFactory.decodeByteArray(headimg, 0, headimg.length);
		}else{
			return null;
		}
	}
	
	public boolean hadMobileNumber(){
		for(PhoneData pd : phones){
			if(pd.getTone() == PhoneData.TONE_MOBILE){
				return true;
			}
		}
		return false;
	}

}
