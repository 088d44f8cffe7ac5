/*
 * Wraps one phone number and derives from it a tone (mobile, fixed line, international or none), a
 * spaced display form and a lazily looked-up area, using PlaceUtil for classification and lookup.
 * setPhone recomputes the tone and, as a side effect, the international code, then clears the
 * cached display string. getArea and getDisplayPhone cache their results, and
 * getHighlightSearchPhone maps a matched part of the raw number onto the display form.
 */
package com.ixrozo.lib.objects;

import android.text.TextUtils;
import android.util.Log;

import com.ixrozo.lib.utils.PlaceUtil;

import java.io.Serializable;

public class PhoneData implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TONE_NONE = 0;
	public static final int TONE_MOBILE = 1;
	public static final int TONE_TELPHONE = 2;
	public static final int TONE_INTERNATIONAL = 3;
	
	public static final String[] TYPE_STRING = {"自定义", "家庭", "手机", "工作",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

	public int _id;
	public int type;
	private String phone;
	private String area;
	private String code;
	private String displayPhone;
	public int tone = TONE_NONE; // 0:other, 1:mobile, 2:telphone, 3:international
	public boolean isQueryLocation;
	public boolean isInvite;
	public int index;
	public long time;

	public PhoneData() {

	}

	public PhoneData(String phone, int type, int _id) {
		this.type = type;
		this._id = _id;
		setPhone(phone);
	}

	public void setPhone(String phone) {
		this.phone = phone;
		this.tone = getTone(this.phone);
		// area and isQueryLocation are not reset, so an area found for the previous number is
		// kept.
		this.displayPhone = null;
	}

	public String getPhone() {
		return phone;
	}

	public int getTone() {
		return tone;
	}

	public String getArea() {
		// isQueryLocation is set before each lookup, so it runs at most once even when it yields
		// nothing; a mobile lookup waits until PlaceUtil.hasInit() is true and is retried on later
		// calls until then. TONE_NONE numbers are never looked up.
		if (!isQueryLocation && this.phone != null && TextUtils.isEmpty(area)) {
			if (tone == TONE_MOBILE) {
				if (PlaceUtil.hasInit()) {
					isQueryLocation = true;
					area = PlaceUtil.queryMobile(phone);
				}
			} else if (tone == TONE_TELPHONE) {
				isQueryLocation = true;
				area = PlaceUtil.queryTelecom(phone);
			}else if(tone == TONE_INTERNATIONAL){
				isQueryLocation = true;
				area = PlaceUtil.queryInternational(code);
			}
		}
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getDisplayPhone() {
		if (displayPhone == null) {
			if (tone == TONE_MOBILE) {
				// Mobile numbers split 3-4-4: "13812345678" becomes "138 1234 5678".
				displayPhone = String.format("%s %s %s", phone.substring(0, 3), phone.substring(3, 7), phone.subSequence(7, 11));
			} else if (tone == TONE_TELPHONE) {
				// A second character above '2' means a four-character prefix: "05711234567" gives
				// "0571 1234567", while "01012345678" gives "010 12345678".
				int i = phone.charAt(1) > '2' ? 4 : 3;
				displayPhone = String.format("%s %s", phone.substring(0, i), phone.substring(i));
			} else if(tone == TONE_INTERNATIONAL){
				displayPhone = String.format("%s %s", code, phone.substring(code.length()));
			}else {
				displayPhone = phone;
			}
		}
		return displayPhone;
	}

	// maps the matched range of the raw number onto the spaced display form
	public String getHighlightSearchPhone(String highlightPhone) {
		try {
			int intTerStart = 3;
			if (highlightPhone != null) {

				int intStart = phone.indexOf(highlightPhone);
				int intEnd = intStart + highlightPhone.length();
				
				int intMobileStart1 = 7;
				int intMobileStart2 = 3;
				
				// Indices at or past each inserted space shift right: for "13812345678" and
				// "2345", start 4 and end 8 become 5 and 10, giving "234 5" from "138 1234 5678".
				// Other tones use the raw indices.
				if (tone == TONE_MOBILE) {// 3 4 4
					if (intEnd > intMobileStart1) {
						intEnd = intEnd + 2;
					} else if (intEnd > intMobileStart2) {
						intEnd = intEnd + 1;
					}
					if (intStart >= intMobileStart1) {
						intStart = intStart + 2;
					} else if (intStart >= intMobileStart2) {
						intStart = intStart + 1;
					}
				} else if (tone == TONE_TELPHONE) {// 3/4 3/4
					if (phone.charAt(1) > '2') {
						intTerStart = 4;
					} 
					if (intStart >= intTerStart) {
						intStart = intStart + 1;
					}
					if (intEnd > intTerStart) {
						intEnd = intEnd + 1;
					}
				}
				String displayPhone = getDisplayPhone();
				// A number that is not found makes indexOf return -1, substring then throws, and
				// the catch returns the input unchanged.
				highlightPhone = displayPhone.substring(intStart, intEnd);
			}
		} catch (Exception e) {
			Log.i("PhoneData", "phone:" + phone + " highlightText:" + highlightPhone);
			Log.e("PhoneData", "getHighlightSearchPhone error:" + e.toString());
		}
		return highlightPhone;
	}
	
	private int getTone(String phone) {
		if(TextUtils.isEmpty(phone)){
			return TONE_NONE;
		}
		code = PlaceUtil.getInterNubmer(phone);
		// International is tested first, then mobile, and only 11- or 12-character numbers can be
		// fixed-line; code stays non-null only in the international case.
		if(code != null){
			return TONE_INTERNATIONAL;
		}else if (PlaceUtil.isMobileNumber(phone)) {
			return TONE_MOBILE;
		} else {
			if (phone.length() == 11 || phone.length() == 12) {
				if (PlaceUtil.isTelecomNumber(phone)) {
					return TONE_TELPHONE;
				}
			}
		}
		return TONE_NONE;
	}

}
