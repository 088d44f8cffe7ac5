/*
 * Groups shared string values by prefix: EVENT_ names an event, TYPE_ a kind within one, and
 * RESULT_ an outcome. As interface fields they are implicitly public static final, so an
 * implementing class can use them unqualified.
 */
package com.norrozo.data;

public interface EventConstants {

	String EVENT_REGIST = "regist";
	String EVENT_LOGIN = "login";
	String EVENT_LOGOUT = "logout";
	String EVENT_REBIND = "rebind";
	String EVENT_PASSWORD = "password";
	String EVENT_UPDATE = "update";
	String EVENT_INVITE = "invite";
	String EVENT_DAWING = "drawing";
	String EVENT_CHARGE = "charge";
	String EVENT_CALL = "call";
	String EVENT_CHECKIN = "checkin";

	String TYPE_DEVICE = "device";
	String TYPE_AUTO = "auto";

	String TYPE_EXCHANGE = "exchange";
	String TYPE_WAP = "wap";
	String TYPE_SMS = "sms";

	String TYPE_BIND = "bind";
	String TYPE_RESET = "reset";

	String TYPE_EXIT = "exit";
	String TYPE_NORMAL = "normal";

	String TYPE_QUERY = "query";

	String TYPE_RULE = "rule";
	String TYPE_FIND = "find";
	String TYPE_RECORD = "record";

	/**
	 * Every result is a String, the numeric ones included, so compare results with equals.
	 */
	String RESULT_SUCCESS = "success";
	String RESULT_CANCEL = "cancel";
	String RESULT_NULL = "404";
	String RESULT_JSON_EXCEPTION = "886";
	String RESULT_TIMEOUT = "timeout";
}
