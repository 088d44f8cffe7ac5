/*
 * Holds the action names that form request endpoints, grouped by phone binding, SMS and
 * secure-code checks, sharing, and mall purchases; HttpUtils.getUrlByAction turns such a name into
 * a URL by appending it to WJT.BaseUrl.
 */
package com.ixrozo.extralib.http;

public class Action {
	public static final String CHANGE_PHONE = "change_phone";
	public static final String BIND_NEW_PHONE = "bind_new_phone";
	public static final String USER_SHARE = "user_share";
	
	/**
	 * Constant names and their string values differ in style, e.g. SMSVERIFY sends smsValidate, so
	 * search by value when tracing a request.
	 */
	public static final String SMSVERIFY = "smsValidate";
	public static final String CHECK_SECURE_CODE = "check_secureCode";
	public static final String GET_SECURE_CODE = "get_secureCode";
	
	public static final String SHARE = "share";
	public static final String GET_SHARE_CONTENT = "getShareContent";
	public static final String GET_IS_SHOW_COMMENT = "getIsShowComment";
	public static final String GET_LUCK_DRAW_SHARE_CONTENT = "getLuckDrawShareContent";
	public static final String GET_PRIZE_SHARE_CONTENT = "getPrizeShareContent";
	//商城部分
	public static final String MALL_CHARGE = "mallCharge";
	public static final String GET_MALL_INFO = "getMallInfo";
}
