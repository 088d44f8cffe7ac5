/*
 * Describes one completed exchange: the phone number used and the goods, matched by goodsId
 * against the supplied list with the first match kept. Null JSON leaves every field null, and no
 * match leaves shopInfo null.
 */
package com.ixrozo.extralib.data;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class ShopCompleteRecoder implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String phone;				//兑换手机号
	private ShopInfo shopInfo;
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public ShopInfo getShopInfo() {
		return shopInfo;
	}
	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}
	
	public ShopCompleteRecoder(JSONObject jsonObject, List<ShopInfo> shopInfos) {
		if (jsonObject != null) {
			phone = jsonObject.optString("phone");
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
