/*
 * Describes a purchasable item by type (month or year), amount, buy count and an info string, with
 * extra descriptive fields. The predefined constants cover fixed combinations; the constructors
 * leave the descriptive fields null, so they are set only through the public fields.
 */
package com.ixrozo.lib.objects;

import java.io.Serializable;

public class PayGoods implements Serializable {

	public static final int TYPE_MONTH = 1;
	public static final int TYPE_YEAR = 2;

	public static final int MONEY_30 = 30;
	public static final int MONEY_50 = 50;
	public static final int MONEY_100 = 100;
	public static final int NONEY_200 = 200;
	public static final int NONEY_300 = 300;
	public static final int NONEY_500 = 500;
	
	/**
	 * The third argument is buynum. info holds the constant's own name.
	 */
	public static final PayGoods FC_30 = new PayGoods(TYPE_YEAR,MONEY_30,1,"FC_30");  //参数1:年卡，月卡 参数2：金额  参数3：分数
	public static final PayGoods FC_50 = new PayGoods(TYPE_YEAR,MONEY_50,1,"FC_50");  //参数1:年卡，月卡 参数2：金额  参数3：分数
	public static final PayGoods FC_100 = new PayGoods(TYPE_YEAR,MONEY_100,1,"FC_100");  //参数1:年卡，月卡 参数2：金额  参数3：分数
	/**
	 * DC_ constants use the year type with buynum 0, where the FC_ ones use 1.
	 */
	public static final PayGoods DC_30 = new PayGoods(TYPE_YEAR,MONEY_30,0,"DC_30");
	public static final PayGoods DC_50 = new PayGoods(TYPE_YEAR,MONEY_50,0,"DC_50");
	public static final PayGoods DC_100 = new PayGoods(TYPE_YEAR,MONEY_100,0,"DC_100");
	public static final PayGoods DC_200 = new PayGoods(TYPE_YEAR,NONEY_200,0,"DC_200");
	public static final PayGoods DC_300 = new PayGoods(TYPE_YEAR,NONEY_300,0,"DC_300");
	public static final PayGoods DC_500 = new PayGoods(TYPE_YEAR,NONEY_500,0,"DC_500");
	
	public static final PayGoods DMC_30 = new PayGoods(TYPE_MONTH, MONEY_30, 1,"DMC_30");  //参数1:年卡，月卡 参数2：金额  参数3：分数
	public static final PayGoods DMC_50 = new PayGoods(TYPE_MONTH, MONEY_50, 1,"DMC_50");  //参数1:年卡，月卡 参数2：金额  参数3：分数
	public static final PayGoods DMC_100 = new PayGoods(TYPE_MONTH, MONEY_100, 1,"DMC_100");  //参数1:年卡，月卡 参数2：金额  参数3：分数

	/**
	 * MC_ constants are month type with buynum falling as the amount rises: 3 for 30, 2 for 50, 1
	 * for 100.
	 */
	public static final PayGoods MC_30 = new PayGoods(TYPE_MONTH,MONEY_30,3,"MC_30");
	public static final PayGoods MC_50 = new PayGoods(TYPE_MONTH,MONEY_50,2,"MC_50");
	public static final PayGoods MC_100 = new PayGoods(TYPE_MONTH,MONEY_100,1,"MC_100");
	
	/**
	 * Fields are public and non-final, so a write through a shared constant such as FC_30 is seen
	 * by every user of it; and as the class is Serializable, a deserialized copy is a new object,
	 * so identity checks against the constants fail for it.
	 */
	public int type;
	public int money;
	public int buynum;
	public String info; //的到购买信息
	public String goodsId;
	public String detail;
	public String tag;
	public String validData; //有效期
	public String title;
	public String gift;
	
	public PayGoods() {
		
	}

	public PayGoods(int type, int money, int buynum, String info) {
		super();
		this.type = type;
		this.money = money;
		this.buynum = buynum;
		this.info = info;
	}
	
	/**
	 * Same as the four-argument constructor but also sets goodsId.
	 */
	public PayGoods(String goodsId, int type, int money, int buynum, String info) {
		super();
		this.type = type;
		this.money = money;
		this.buynum = buynum;
		this.info = info;
		this.goodsId = goodsId;
	}

}
