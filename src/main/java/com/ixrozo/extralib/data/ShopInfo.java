/*
 * Describes one shop item parsed from a JSON object: texts, image links, prices and the goodsId
 * that order records use to find it. isVirtual and isShow turn the type and status strings into
 * the two tests the shop list filters on. The two-argument constructor sets only title and
 * comPricing, leaving the other fields at their defaults and desImg null.
 */
package com.ixrozo.extralib.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String title;					//标题
	private int id;							
	private List<String> desImg;			//描述图片（文字下）
	private String goodsIcon;				//商品图标
	private int price;						//商品原价
	private int comPricing;					//竞拍价
	private int giftPrice;					//兑换所需鲜花
	private String desc;					//星级评分icon
	private String detail;					//描述图片（文字上）
	private String type;					//real/virtual,表示实物/虚拟物品
	private int goodsId;					//商品id
	private String status;					//为Normal的时候才会显示
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public List<String> getDesImg() {
		return desImg;
	}
	public void setDesImg(List<String> desImg) {
		this.desImg = desImg;
	}
	public String getGoodsIcon() {
		return goodsIcon;
	}
	public void setGoodsIcon(String goodsIcon) {
		this.goodsIcon = goodsIcon;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getComPricing() {
		return comPricing;
	}
	public void setComPricing(int comPricing) {
		this.comPricing = comPricing;
	}
	public int getGiftPrice() {
		return giftPrice;
	}
	public void setGiftPrice(int giftPrice) {
		this.giftPrice = giftPrice;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * A null object leaves every field at its default, including desImg as null. Otherwise missing
	 * keys become empty strings or 0, and desImg is at least an empty list.
	 */
	public ShopInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			title = jsonObject.optString("title");
			id = jsonObject.optInt("id");
			goodsIcon = jsonObject.optString("goodsIcon");
			price = jsonObject.optInt("price");
			comPricing = jsonObject.optInt("comPricing");
			giftPrice = jsonObject.optInt("giftPrice");
			desc = jsonObject.optString("desc");
			detail = jsonObject.optString("detail");
			type = jsonObject.optString("type");
			goodsId = jsonObject.optInt("goodsId");
			JSONArray array = jsonObject.optJSONArray("desImg");
			desImg = new ArrayList<String>();
			if (array != null) {
				for (int i=0; i<array.length(); i++) {
					// optString turns each element into text, so a number entry such as 5 becomes
					// "5".
					desImg.add(array.optString(i));
				}
			}
			status = jsonObject.optString("status");
		}
	}
	
	public ShopInfo(String title, int comPricing) {
		this.title = title;
		this.comPricing = comPricing;
	}
	
	/**
	 * Anything other than exactly "virtual", including an empty type, counts as a physical item.
	 */
	public boolean isVirtual() {
		return "virtual".equals(type);
	}
	
	/**
	 * The match is case-sensitive, so "normal" or an absent status hides the item.
	 */
	public boolean isShow() {
		return "Normal".equals(status);
	}

}
