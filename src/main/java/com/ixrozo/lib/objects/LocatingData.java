/*
 * Holds one number's location record as six strings, each stored and returned unchanged by its
 * setter and getter with no checks; a field is null until set. Nothing here reads or writes the
 * locating table, so callers copy values between the two.
 */
package com.ixrozo.lib.objects;

/**
 * 号码归属地，字段与LocatingHelper的locating表各列一致
 */
public class LocatingData {

	private String mobile;
	private String province;
	private String city;
	private String areaCode;
	private String corp;
	private String card;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getCorp() {
		return corp;
	}

	public void setCorp(String corp) {
		this.corp = corp;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}
}
