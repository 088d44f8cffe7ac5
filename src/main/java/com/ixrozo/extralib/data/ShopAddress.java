/*
 * Holds a delivery address of five strings and stores it per user. save writes each field under
 * its own key, and load rebuilds an address from those keys. Both first call initSP, which picks
 * an SP named from TAG and the current kcid. This keeps the addresses of different users apart,
 * and a user switch changes the store before any read or write.
 */
package com.ixrozo.extralib.data;

import com.ixrozo.extralib.utils.SP;
import com.ixrozo.extralib.utils.UserData;

import java.io.Serializable;

public class ShopAddress implements Serializable {
	private static final String TAG = "Address";
	
	private static final long serialVersionUID = 1L;
	
	private static final String KEY_NAME = "name";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_AREA = "area";
	private static final String KEY_STREET = "street";
	private static final String KEY_POST_CODE = "postCode";
	
	private static SP SP;
	
	private String name;			//收件人
	private String phone;			//收件人手机号
	private String area;			//省、市、区
	private String street;			//街道
	private String postCode;		//邮编
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getArea() {
		return area;
	}
	
	public void setArea(String area) {
		this.area = area;
	}
	
	public String getStreet() {
		return street;
	}
	
	public void setStreet(String street) {
		this.street = street;
	}
	
	public String getPostCode() {
		return postCode;
	}
	
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	
	public ShopAddress(String name, String phone, String area, String street, String postCode) {
		this.name = name;
		this.phone = phone;
		this.area = area;
		this.street = street;
		this.postCode = postCode;
	}
	
	public void save() {
		initSP();
		
		SP.save(KEY_NAME, getName());
		SP.save(KEY_PHONE, getPhone());
		SP.save(KEY_AREA, getArea());
		SP.save(KEY_STREET, getStreet());
		SP.save(KEY_POST_CODE, getPostCode());
	}
	
	public static ShopAddress load() {
		initSP();
		
		ShopAddress address = null;
		// Only name and phone decide whether an address exists. Null is returned when either key
		// is absent; a missing area, street or post code is filled with an empty string.
		if (SP.contains(KEY_NAME) && SP.contains(KEY_PHONE)) {
			address = new ShopAddress(SP.load(KEY_NAME, ""),
					SP.load(KEY_PHONE, ""),
					SP.load(KEY_AREA, ""),
					SP.load(KEY_STREET, ""),
					SP.load(KEY_POST_CODE, ""));
		}
		return address;
	}
	
	private static void initSP() {
		String name = TAG + "." + UserData.getInstance().kcid;
		// The store is rebuilt only on first use or when the composed name differs from the
		// current store's name, that is, after kcid has changed.
		if (SP == null || !name.equals(SP.getName())) {
			SP = new SP(name);
		}
	}
	
}
