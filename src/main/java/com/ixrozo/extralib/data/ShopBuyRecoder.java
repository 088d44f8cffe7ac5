/*
 * Describes one exchange order: its id, its time and the goods it refers to. The constructor looks
 * up the goods by goodsId in the supplied list and keeps the first match. With no match, a null
 * list or null JSON, shopInfo stays null.
 */
package com.ixrozo.extralib.data;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ShopBuyRecoder implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String orderId;				//订单id
	private long orderTime;				//兑换时间
	private ShopInfo shopInfo;
	
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public long getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(long orderTime) {
		this.orderTime = orderTime;
	}
	public ShopInfo getShopInfo() {
		return shopInfo;
	}
	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}
	
	public ShopBuyRecoder(JSONObject jsonObject, List<ShopInfo> shopInfos) {
		if (jsonObject != null) {
			orderId = jsonObject.optString("orderId");
			// optLong gives 0 when orderTime is absent.
			orderTime = jsonObject.optLong("orderTime");
			int goodsId = jsonObject.optInt("goodsId");
			if (shopInfos != null) {
				for (ShopInfo shopInfo : shopInfos) {
					if (shopInfo.getGoodsId() == goodsId) {
						this.shopInfo = shopInfo;
						break;
					}
				}
			}
		}
	}
	
}
