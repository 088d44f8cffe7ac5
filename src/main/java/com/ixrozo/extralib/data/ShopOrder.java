/*
 * Holds the ids from the order reply: orderId and the tn serial number. It is Serializable and can
 * be built from a bare id or from the reply JSON.
 */
package com.ixrozo.extralib.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String orderId;				//订单id（支付宝）
	private String tn;					//银联交易流水号
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getTn() {
		return tn;
	}
	public void setTn(String tn) {
		this.tn = tn;
	}
	
	public ShopOrder(String orderId) {
		this.orderId = orderId;
	}
	
	/**
	 * 下单接口的应答：orderid与tn
	 */
	public ShopOrder(JSONObject jsonObject) {
		if (jsonObject != null) {
			// optString gives an empty string, not null, for a missing key; a null object leaves
			// both fields null.
			orderId = jsonObject.optString("orderid");
			tn = jsonObject.optString("tn");
		}
	}
	
}
