/*
 * Builds and sends the HTTP requests for an account-based calling service and turns the replies
 * into JSON objects or maps. Nearly every method follows the same path: it appends HOST, an
 * endpoint path and query parameters (usually an account id, an MD5 of the password, a sign from
 * MD5.md5WithKey, and pv/v from PLATFORM and VERSION) to a StringBuilder. It then fetches that URL
 * through httpGetterAuto, which hands it to NetTools.httpGetterr; requestAction can POST through
 * NetTools.httpPostter instead. The reply bytes go to getMapFromJsonString, getMapFromJsonObject
 * or a JSONObject. The mutable statics HOST, PLATFORM, VERSION, INVITE and PARTNER are read by
 * every request, so reassigning them changes all later calls. Each network method catches and logs
 * its own exceptions, so callers get null or an empty map rather than an exception, except where a
 * device lookup sits outside the try.
 */
package com.ixrozo.lib;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixrozo.extralib.utils.MD5;
import com.ixrozo.extralib.utils.RC4;
import com.ixrozo.lib.objects.LocatingData;
import com.ixrozo.lib.objects.OperateType;
import com.ixrozo.lib.objects.PayGoods;
import com.ixrozo.lib.objects.PayType;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DefaultLocale covers the locale-less toLowerCase in getNetExtraInfo, and SimpleDateFormat covers
 * the locale-less date pattern in getRecordList.
 */
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class HttpRequest {
	
	// Tag used for every Log call in this class, including the info lines written by printfInfo.
	public static final String THIS_FILE = "HttpRequest";
	// Base URL that is prepended to every request except getLocating; paths are appended directly
	// after it, so it must end with "/" or the host and path run together.
	public static String HOST = "http://api.callservice.example:2011/";
	// Sent as the pv parameter on most requests; it is not final, so code elsewhere can reassign
	// it for every later call.
	public static String PLATFORM = "android";
	// Sent as the v parameter alongside pv; reassigning it changes all requests built afterwards.
	public static String VERSION = "2.0.0";
	// Sent as invite by the registration methods and by charge.
	public static String INVITE = "0000";
	// Sent as partner by register and charge; getSystemMessageAll sends its own fixed partner
	// value instead of this field.
	public static String PARTNER = "bobo";
	// ACTION_ paths are passed as the action argument of requestAction, which appends them right
	// after HOST, so they carry no leading slash.
	public final static String ACTION_SEARCH_BALANCE = "mobile/balance";
	public final static String ACTION_SEARCH_BILL = "mobile/search_bill";
	public final static String ACTION_ADS_CONFIG = "advert/statistics/statisticsanalysis.action";
	public final static String ACTION_ADS_STATISTICS = "advert/statistics/statistics.action";
	public final static String ACTION_RECHARGE_PACKAGE = "mobile/rechargePackage";
	public final static String ACTION_RECHARGE_WORD = "mobile/getRechargeWord";
	public final static String ACTION_QUERY_VIP = "mobile/VIP_Status";
	public final static String ACTION_QUERY_NEWS = "mobile/Query_News";
	public final static String ACTION_QUERY_HTML_NEWS = "mobile/queryNewsHtml";
	// ACTION_QUERY_NEWS_IMAGE and ACTION_NEWS_IMG hold the same path, so either name reaches the
	// same endpoint.
	public final static String ACTION_QUERY_NEWS_IMAGE = "mobile/QueryNewsImg";
	public final static String ACTION_QUERY_FAMILY = "mobile/Query_FamilyNo";
	public final static String ACTION_QUERY_ADS = "mobile/getAds";
	
	// Box-event and luck-picture drawing endpoints; the next group below holds separate luck-draw
	// paths with different names on the server.
	public final static String ACTION_BOX_EVENT = "mobile/Event_Award";
	public final static String ACTION_QUERY_DAWING = "mobile/Query_LuckPicture";
	public final static String ACTION_QUERY_DAWING_RECORD = "mobile/Query_LuckDrawLog";
	public final static String ACTION_DO_DAWING = "mobile/Do_LuckDraw";
	
	public final static String ACTION_QUERY_LUCKDRAWLOG="mobile/getLuckDrawLog";
	public final static String ACTION_DO_LUCKDRAW="mobile/doLuckDraw";
	public final static String ACTION_GET_LUCKDRAWRULE="mobile/getLuckDrawRule";
	public final static String ACTION_INIT_LUCKDRAWPAGE="mobile/initLuckDrawPage";
	public final static String ACTION_INIT_LUCKDRAWEXPAGE="mobile/initLuckDrawExPage";
	public final static String ACTION_EXCHANGE_LUCKDRAW="mobile/ex4LuckDraw";
	public final static String ACTION_GET_PRIZE_SHARECONTENT="mobile/getPrizeShareContent";
	public final static String ACTION_GET_LUCKDRAW_SHARECONTENT="mobile/getLuckDrawShareContent";
	
	// ACTION_SNS_SHARE and ACTION_SNS_SHARExcjcall further down hold the same "mobile/user_share"
	// path, while ACTION_SNS_SHAREb points to a different one.
	public final static String ACTION_CHECK_IN = "mobile/Check_In";
	public final static String ACTION_CHECK_IN_REMIND = "mobile/SwitchRemindCheck_In";
	public final static String ACTION_BIND_FAMILY = "mobile/Add_FamilyNo";
	public final static String ACTION_QUERY_CHECK_IN_RECORD = "mobile/QueryCheck_In";
	public final static String ACTION_GIVE_RECORD = "mobile/search_gift_rec";
	public final static String ACTION_RETURN_RECORD = "mobile/search_rebund_rec";
	public final static String ACTION_ROUNDTABLE = "mobile/roundTable";
	public final static String ACTION_ENTERROOM = "mobile/enterRoom";
	public final static String ACTION_RANKING = "mobile/getChampionRanking";
	public final static String ACTION_GETBETRULE = "mobile/getBetRule";
	public final static String ACTION_SHARE_CONTENT = "mobile/getShareContent";
	public final static String ACTION_SNS_SHARE = "mobile/user_share";
	public final static String ACTION_SNS_SHAREb = "mobile/share";
	public final static String ACTION_QUITBET = "mobile/quitBet";
	public final static String ACTION_BETPRIZELIST = "mobile/betPrizeList";
	public final static String ACTION_GETSORTLIST = "mobile/getSortList";
	public final static String ACTION_INVITE_CONTENT = "mobile/getInviteContent";
	public final static String ACTION_INVITE_RANK = "mobile/getTop";
	public final static String ACTION_INVITE_RECORD = "mobile/Invite_Num";
	public final static String ACTION_INVITE_NOTICE = "mobile/Invite_Notice";
	public final static String ACTION_NEWS_IMG = "mobile/QueryNewsImg";
	public final static String ACTION_AUTO_SHOWCALL="mobile/autoDisplayPay";
	public final static String ACTION_MANUAL_SHOWCALL="mobile/manualDisplayPay";
	public final static String ACTION_SEARCH_SHOWCALL="mobile/searchDisplayValidDate";
	
	public final static String ACTION_RECHARGEMEAL = "mobile/getGoods";
	public final static String ACTION_SPECIA_DISCOUNT = "mobile/specialDiscount";
	public final static String ACTION_UPGRADE = "mobile/upgrade";
	public final static String ACTION_SNS_SHARExcjcall = "mobile/user_share"; //分享接口
	public final static String ACTION_SEARCH_ACCOUNT = "mobile/search_account";
	public final static String ACTION_FOUR_EXPLAIN = "mobile/fourExplain";
	public final static String ACTION_SUGGESTION = "mobile/submit_suggestion";
	
	private static final int CARD_MOBILE = 0;
	private static final int CARD_UNICOM = 1;
	private static final int CARD_TELECOM = 2;
	
	// Shortest overload: it sends no extra parameters and always uses GET.
	public static JSONObject requestAction(Context context,String action,String kcid,String password){
		return requestAction(context,action,kcid,password,null);
	}
	// Adds caller-supplied query parameters but still uses GET.
	public static JSONObject requestAction(Context context,String action,String kcid,String password,ContentValues attr){
		return requestAction(context,action,kcid,password,attr,false);
	}
	// Builds the signed URL, optionally appends attr, sends it by GET or POST, and parses the
	// reply as a JSONObject. It returns null when there is no reply, when the reply is not valid
	// JSON, or when any step throws; the exception is only logged.
	public static JSONObject requestAction(Context context,String action,String kcid,String password,ContentValues attr,boolean post){
		byte[] b;
		String result = null;
		JSONObject json = null;
		try {
			StringBuilder sb=new StringBuilder();
			sb.append(HOST);
			sb.append(action);
			// kcid and the hashed password are appended without URL encoding; only attr values are
			// encoded.
			sb.append("?account=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(password));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			// Each ContentValues entry becomes "&key=value". The value goes through String.valueOf
			// and then UTF-8 URL encoding, so an attr with page=2 appends "&page=2" and a null
			// value is sent as the text "null".
			if(attr!=null){
				Set<Map.Entry<String, Object>> set=attr.valueSet();
				Iterator<Map.Entry<String, Object>> its=set.iterator();
				while(its.hasNext()){
					Map.Entry<String, Object> entry=its.next();
					String key = entry.getKey();
					Object value = entry.getValue();
					sb.append("&").append(key).append("=").append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				}
			}
			// For POST, the same text is split at "?": element 0 becomes the endpoint URL and
			// element 1, the parameter string, becomes the UTF-8 request body. The server
			// therefore sees identical parameters whichever method is used.
			if(post){
				String str=sb.toString();
				String[] splitString = str.split("\\?");
				b = NetTools.httpPostter(splitString[0],splitString[1].getBytes("UTF-8"));
			}else{
				b = httpGetterAuto(context, sb.toString());
			}
			// The bytes are decoded with the platform default charset before JSON parsing; a null
			// reply leaves json null.
			if(b!=null){
				result=new String(b);
				json=new JSONObject(result);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE,"requestAction("+action+") exception:"+e.toString());
		}
		// Logs even on failure, in which case the logged result is "null".
		printfInfo(action+" result = " + result);
		return json;
	}
	
	// Asks the Has_Register endpoint about a number, signed over that number alone; it returns the
	// parsed JSONObject, or null on no reply, bad JSON or any exception.
	public static JSONObject checkRegistStatus(Context context,String number){
		byte[] b;
		String result = null;
		JSONObject json = null;
		try {
			StringBuilder sb=new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/Has_Register");
			sb.append("?number=").append(number);
			sb.append("&sign=").append(MD5.md5WithKey(number));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			b = httpGetterAuto(context, sb.toString());
			if(b!=null){
				result=new String(b);
				json=new JSONObject(result);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE,"checkRegistStatus Exception:"+e.toString());
		}
		printfInfo("checkRegistStatus result = " + result);
		return json;
	}
	
	/**
	 * 注册
	 * @param context
	 * @param phone1
	 * @return
	 */
	public static HashMap<String, Object> register(Context context, String phone1) {
		// getDeviceId is inside the try here, so a failure reading it is logged and the method
		// returns an empty map. When the call returns null, "0086" plus the phone number is sent
		// as imei instead.
		String result = null;
		try {
			String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			if (deviceId==null)deviceId="0086"+phone1;
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/register?");
			sb.append("phone=").append(phone1);
			sb.append("&invite=").append(INVITE);
			sb.append("&sign=").append(MD5.md5WithKey(phone1));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			sb.append("&partner=").append(PARTNER);
			sb.append("&imei=").append(deviceId);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "register Exception:" + e.toString());
		}
		printfInfo("register result = " + result);
		// getMapFromJsonString turns a null or unparsable reply into an empty map, so callers must
		// check for expected keys rather than for null.
		return getMapFromJsonString(result);
	}

	/**
	 * 注册
	 * @param context
	 * @param phone1
	 * @return
	 */
	public static HashMap<String, Object> autoRegister(Context context, String phone1) {
		// These TelephonyManager lookups run before the try, so any exception they throw reaches
		// the caller instead of being logged. A null IMSI becomes "0000" and a null device id
		// becomes "0086" plus the phone, so neither is ever sent as "null".
		String result = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (deviceId == null)deviceId = "0086" + phone1;
		String IMSI = tm.getSubscriberId();
		if (IMSI == null)IMSI = "0000";
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/reg?");
			sb.append("phone=").append(phone1);
			sb.append("&invite=").append(INVITE);
			// The sign covers the IMSI and phone together, in that order, so the sn and phone
			// values sent below must match what was signed.
			sb.append("&sign=").append(MD5.md5WithKey(IMSI + phone1));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			sb.append("&sn=").append(IMSI);
			sb.append("&imei=").append(deviceId);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "autoRegister Exception:" + e.toString());
		}
		printfInfo("autoRegister result = " + result);
		return getMapFromJsonString(result);
	}

	/**
	 * 自动注册
	 * @param context 上下文
	 * @param phone 需要注册的手机号码
	 * @param timeStamp
	 * @param password
	 * @param vcode
	 * @return
	 */
	public static HashMap<String, Object> registerForVerify(Context context, String phone, long timeStamp, String password, final String vcode) {
		// Like autoRegister, the device lookups sit outside the try. The values that feed the sign
		// must be the same ones sent as sn, phone and timestamp, so the server can rebuild the
		// signed string from the query.
		String result = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (deviceId == null){
			deviceId = "0086" + phone;
		}
		String IMSI = tm.getSubscriberId();//IMSI
		if (IMSI == null){
			IMSI = "0000";//如果获取不到,给出默认值
		}
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/smsreg?");
			sb.append("phone=").append(phone);
			sb.append("&invite=").append(INVITE);
			// The signed string is IMSI, phone and timeStamp concatenated with no separators. For
			// example, IMSI "0000", phone "123" and timeStamp 45 give "000012345", which is also
			// the uid sent two parameters later.
			sb.append("&sign=").append(MD5.md5WithKey(IMSI + phone + timeStamp));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			sb.append("&sn=").append(IMSI);
			sb.append("&imei=").append(deviceId);
			sb.append("&uid=").append(IMSI + phone + timeStamp);
			// The password is passed through RC4.rc4toHexWithKey here, while the login-style
			// methods send MD5.md5 of it instead.
			sb.append("&pwd=").append(RC4.rc4toHexWithKey(password));
			sb.append("&vcode=").append(vcode);
			sb.append("&timestamp=").append(timeStamp);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "autoRegister Exception:" + e.toString());
		}
		printfInfo("autoRegister result = " + result);
		return getMapFromJsonString(result);
	}


	/**
	 * 自动注册
	 * @param context 上下文
	 * @param phone 需要注册的手机号码
	 * @param pwd
	 * @param vcode 
	 * @return
	 */
	public static HashMap<String, Object> autoRegister(Context context, String phone, String pwd, String vcode) {
		// Posts to reg_vcode with the verification code. Unlike registerForVerify, pwd is appended
		// exactly as passed, and the sign covers only IMSI and phone, with no timestamp.
		String result = null;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (deviceId == null)deviceId="0086"+phone;
		String IMSI = tm.getSubscriberId();
		if (IMSI == null)IMSI = "0000";
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/reg_vcode?");
			sb.append("phone=").append(phone);
			sb.append("&invite=").append(INVITE);
			sb.append("&sign=").append(MD5.md5WithKey(IMSI + phone));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			sb.append("&pwd=").append(pwd);
			sb.append("&vcode=").append(vcode);
			sb.append("&sn=").append(IMSI);
			sb.append("&imei=").append(deviceId);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "autoRegister Exception:" + e.toString());
		}
		printfInfo("autoRegister result = " + result);
		return getMapFromJsonString(result);
	}

	/**
	 * 忘记密码，找回密码
	 * @param context
	 * @param phone
	 * @param vcode
	 * @return
	 */
	public static HashMap<String, Object> findPassword(Context context, String phone, String pwd, String vcode) {
		// Sends phone, vcode and the new pwd as given to reset_pwd; this endpoint receives no pv
		// or v parameters.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/reset_pwd?");
			sb.append("phone=").append(phone);
			sb.append("&vcode=").append(vcode);
			sb.append("&pwd=").append(pwd);
			sb.append("&sign=").append(MD5.md5WithKey(phone));
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "findPassword Exception:" + e.toString());
		}
		printfInfo("findPassword result = " + result);
		return getMapFromJsonString(result);
	}
	
	/**
	 * 获取验证码
	 * @param context
	 * @param phone
	 * @return
	 */
	public static HashMap<String, Object> getVcode(Context context, String phone, String type) {
		// The device id lookup sits outside the try, with the same "0086" plus phone fallback as
		// registration. type is passed through unchanged to tell the server which kind of code is
		// wanted.
		String result = null;
		String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if (deviceId==null)deviceId="0086"+phone;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/get_secureCode?");
			sb.append("phone=").append(phone);
			sb.append("&imei=").append(deviceId);
			sb.append("&type=").append(type);
			sb.append("&sign=").append(MD5.md5WithKey(phone));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "getVcode Exception:" + e.toString());
		}
		printfInfo("getVode result = " + result);
		return getMapFromJsonString(result);
	}
	
	/**
	 * 验证验证码
	 * @param context
	 * @param phone
	 * @return
	 */
	public static HashMap<String, Object> checkVcode(Context context, String phone,String vcode) {
		// Verifies a code for a phone, signed over the phone alone; it returns the parsed reply
		// map, or an empty map on any failure.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/check_secureCode?");
			sb.append("phone=").append(phone);
			sb.append("&vcode=").append(vcode);
			sb.append("&sign=").append(MD5.md5WithKey(phone));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "checkVode Exception:" + e.toString());
		}
		printfInfo("checkVode result = " + result);
		return getMapFromJsonString(result);
	}

	/**
	 * 检查电话号码是否已注册
	 * @param context
	 * @param phone
	 * @return
	 */
	public static HashMap<String, Object> checkPhone(Context context, String phone) {
		// Same request shape as checkVcode without a code; an empty map means the request failed,
		// not that the phone is unregistered.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/check_phone?");
			sb.append("phone=").append(phone);
			sb.append("&sign=").append(MD5.md5WithKey(phone));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "checkPhone Exception:" + e.toString());
		}
		printfInfo("checkPhone result = " + result);
		return getMapFromJsonString(result);
	}

	/**
	 * 登录
	 * @param context
	 * @param kcid
	 * @param pwd
	 * @return
	 */
	public static HashMap<String, Object> login(Context context, String kcid, String pwd) {
		// Uses the same account, MD5 password and sign scheme as requestAction, so a kcid and
		// password pair that logs in here also authenticates ACTION_ calls.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/login?");
			sb.append("account=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(pwd));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "login Exception:" + e.toString());
		}
		printfInfo("login result = " + result);
		return getMapFromJsonString(result);
	}
	
	/**
	 * 回拨接口
	 * @param context
	 * @param kcid
	 * @param pwd
	 * @param callPhone 被回拨号码
	 * @return
	 */
	public static HashMap<String, Object> call(Context context, String kcid, String pwd, String callPhone,String display) {
		// This endpoint takes the account as "kcid" rather than "account". display is appended
		// only when non-null, so passing null omits the parameter entirely instead of sending
		// "null".
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/call?");
			sb.append("kcid=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(pwd));

			sb.append("&called_number=").append(callPhone);
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			if (display != null) {
				sb.append("&display=").append(display);
			}
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "call Exception:" + e.toString());
		}
		printfInfo("call result = " + result);
		return getMapFromJsonString(result);
	}

	/**
	 * 充值
	 * @param context
	 * @param kcid
	 * @param cardPwd
	 * @return
	 */
	public static HashMap<String, Object> charge(Context context, String kcid, PayType type, String card, String cardPwd, PayGoods goods) {
		// src is fixed at 55. If type is null, its toString throws inside the try, and the method
		// logs the error and returns an empty map. goods is optional and adds four parameters only
		// when present.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/charge?");
			sb.append("src=55");
			sb.append("&kcid=").append(kcid);
			sb.append("&cardno=").append(card);
			sb.append("&cardpwd=").append(cardPwd);
			sb.append("&paytype=").append(type.toString());
			
			if(goods!=null){
				sb.append("&goodsId=").append(goods.goodsId);
				sb.append("&goodstype=").append(goods.type);
				sb.append("&money=").append(goods.money);
				sb.append("&buynum=").append(goods.buynum);
			}
			
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			sb.append("&invite=").append(INVITE);
			sb.append("&partner=").append(PARTNER);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "charge Exception:" + e.toString());
		}
		printfInfo("charge result = " + result);
		return getMapFromJsonString(result);
	}


	
	/**
	 * 查询余额
	 * @param context
	 * @param kcid
	 * @param pwd
	 * @return
	 */
	
	public static HashMap<String, Object> searchBalance(Context context, String kcid, String pwd) {
		// newClient=1 is always sent first. Otherwise the request follows the login pattern with
		// kcid, MD5 password and sign.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/search_balance?");
			sb.append("newClient=").append(1);
			sb.append("&kcid=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(pwd));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);			
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "searchBalance Exception:" + e.toString());
		}
		printfInfo("searchBalance result = " + result);
		return getMapFromJsonString(result);
	}
	
	/**查询套餐
	 * @param context
	 * @param kcid
	 * @param pwd
	 * @return packageMap
	 */
	public static List<HashMap<String, Object>> searchPackage(Context context, String kcid, String pwd) {
		// Unlike the map-returning methods, this one returns null, not an empty value, on any
		// failure or when the reply has 2 bytes or fewer.
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/search_package?");
			sb.append("kcid=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(pwd));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);			
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null){
				int size = data.length;
				if(size > 2){
					String result = null;
					List<HashMap<String, Object>> packageList =  new ArrayList<HashMap<String, Object>>();
					// The first and last bytes of the reply are dropped before parsing. A reply of
					// n bytes keeps bytes 1 to n-2, which is why at least 3 bytes are required.
					result = new String(data, 1, size - 2);
					JSONObject jsonObj = new JSONObject(result);
					JSONArray pArr = jsonObj.getJSONArray("packagelist");
					int length = pArr.length();
					// Each element of "packagelist" becomes a shallow map through
					// getMapFromJsonObject. A missing array or a non-object element throws, and
					// the whole call then returns null.
					for(int i = 0; i < length; i++){
						JSONObject jObj = pArr.getJSONObject(i);
						packageList.add(getMapFromJsonObject(jObj));
					}
					return packageList;
				}
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "searchPackage Exception:" + e.toString());
		}
		printfInfo("searchPackage result = null");
		return null;
	}
	
	/**
	 * 获取修改手机号码验证码
	 * @param context
	 * @param kcid
	 * @param pwd
	 * @param newPhone
	 * @return
	 */
	public static HashMap<String, Object> getChangePhoneSMS(Context context, String kcid, String pwd, String newPhone) {
		// Sends new_phone with the account credentials; the code the user then receives is what
		// bindNewPhone sends back as the code parameter.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/change_phone?");
			sb.append("kcid=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(pwd));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&new_phone=").append(newPhone);
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "getChangePhoneSMS Exception:" + e.toString());
		}
		printfInfo("getChangePhoneSMS result = " + result);
		return getMapFromJsonString(result);
	}
	
	// Second step of a phone change: it sends the received SMS code as code, with the same kcid,
	// MD5 password and sign as getChangePhoneSMS.
	public static HashMap<String, Object> bindNewPhone(Context context, String kcid, String pwd, String smsCode) {
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/bind_new_phone?");
			sb.append("kcid=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(pwd));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&code=").append(smsCode);
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "bindNewPhone Exception:" + e.toString());
		}
		printfInfo("bindNewPhone result = " + result);
		return getMapFromJsonString(result);
	}
	// Needs no password or sign; partner here is the literal "kc" rather than PARTNER, and the
	// path itself ends with "/?".
	public static HashMap<String, Object> getSystemMessageAll(Context context, String kcid) {
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("sysmsg/?");
			sb.append("kcid=").append(kcid);
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			sb.append("&partner=").append("kc");
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "getSystemMessageAll Exception:" + e.toString());
		}
		printfInfo("getSystemMessageAll result = " + result);
		return getMapFromJsonString(result);
	}
	// The sign covers kcid, the MD5 of pwd and operate's text, concatenated in that order.
	// Changing how OperateType prints changes both the sign and the operate parameter together.
	public static HashMap<String, Object> setCallDisplayService(Context context, String kcid, String pwd, OperateType operate) {
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/openService?");
			sb.append("uid=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(pwd));
			sb.append("&sign=").append(MD5.md5WithKey(kcid + MD5.md5(pwd) + operate.toString()));
			sb.append("&operate=").append(operate.toString());
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "setCallDisplayService Exception:" + e.toString());
		}
		printfInfo("setCallDisplayService result = " + result);
		return getMapFromJsonString(result);
	}
	
	/**
	 * 查询通话记录
	 * @param context
	 * @param kcid
	 * @param startDate
	 * @param endDate
	 * @param page 页数 
	 * @return
	 */
	public static HashMap<String, Object> getRecordList(Context context, String kcid, Date startDate, Date endDate, int page) {
		// Dates are sent in yyyy-MM-dd format and the page size is fixed at 9, so page 2 asks for
		// the records after the first 9. A null date throws inside the try and yields an empty
		// map.
		String result = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/list_call_records?");
			sb.append("uid=").append(kcid);
			sb.append("&startdate=").append(sdf.format(startDate));
			sb.append("&enddate=").append(sdf.format(endDate));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&page=").append(page);
			sb.append("&pagenums=").append(9);
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "getRecordList Exception:" + e.toString());
		}
		printfInfo("getRecordList result = " + result);
		return getMapFromJsonString(result);
	}
	

	/**
	 * 忘记密码，找回密码
	 * @param context
	 * @param phone
	 * @return
	 */
	public static HashMap<String, Object> findPassword(Context context, String phone) {
		// Needs only the phone and its sign, with no code or new password; the four-argument
		// findPassword is the one that sets a new password.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/find_password?");
			sb.append("phone=").append(phone);
			sb.append("&sign=").append(MD5.md5WithKey(phone));
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "getRecordList Exception:" + e.toString());
		}
		printfInfo("findPassword result = " + result);
		return getMapFromJsonString(result);
	}
	
	/**
	 * 重设登录密码
	 * @param context
	 * @param oldpwd 原密码
	 * @param newpwd 新密码
	 * @param kcid 
	 * @return
	 */
	public static HashMap<String, Object> resetPassword(Context context, String oldpwd, String newpwd, String kcid) {
		// Both passwords go through RC4.rc4toHexWithKey rather than MD5, and brandid is always
		// "kc".
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/change_password?");
			sb.append("uid=").append(kcid);
			sb.append("&oldpwd=").append(RC4.rc4toHexWithKey(oldpwd));
			sb.append("&newpwd=").append(RC4.rc4toHexWithKey(newpwd));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);
			sb.append("&brandid=kc");
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "resetPassword Exception:" + e.toString());
		}
		printfInfo("resetPassword result = " + result);
		return getMapFromJsonString(result);
	}
	
	
	/**
	 * 升级
	 * @param context
	 * @param password 密码
	 * @param kcid 
	 * @return
	 */
	public static HashMap<String, Object> checkVersion(Context context, String password, String kcid) {
		// Requests the same URL as checkNewVersion but parses the reply as-is.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/check_upgrade?");
			sb.append("kcid=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(password));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);		
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				result = new String(data);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "checkVersion Exception:" + e.toString());
		}
		printfInfo("checkNewVersion result = " + result);
		return getMapFromJsonString(result);
	}
	
	/**
	 * 升级
	 * @param context
	 * @param password 密码
	 * @param kcid 
	 * @return
	 */
	public static HashMap<String, Object> checkNewVersion(Context context, String password, String kcid) {
		// A reply shorter than 2 bytes makes the String constructor throw, which is caught, and a
		// reply of exactly 2 bytes leaves an empty string that fails to parse. Both cases return
		// an empty map.
		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append(HOST);
			sb.append("mobile/check_upgrade?");
			sb.append("kcid=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(password));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&pv=").append(PLATFORM);
			sb.append("&v=").append(VERSION);		
			byte[] data = httpGetterAuto(context, sb.toString());
			if (data != null) {
				// 去掉响应首尾各一个字符
				result = new String(data, 1, data.length - 2);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "checkNewVersion Exception:" + e.toString());
		}
		printfInfo("checkNewVersion result = " + result);
		return getMapFromJsonString(result);
	}
	
	/**
	 * 获取归属地
	 * @param context
	 * @param phone
	 * @return
	 */
	public static LocatingData getLocating(Context context, String phone) {
	    // Uses its own fixed URL instead of HOST, with no sign or pv/v. The returned LocatingData
	    // is empty rather than null when the lookup yields nothing, because ld is created before
	    // the checks.
	    String url = "http://203.0.113.10:8080/ams2/attribution.act?telPhone="+phone;
		String result = null;
		try {
			 byte[] b= httpGetterAuto(context, url);
				if (b!=null)
					result=new String(b);
		} catch (Exception e) {
			Log.e(THIS_FILE, "getLocating Exception:" + e.toString());
		}
		printfInfo("getLocating result = " + result);
		HashMap<String, Object> data=getMapFromJsonString(result);
		
		LocatingData ld = null;
		try {
			// data is never null, since getMapFromJsonString returns an empty map on failure; the
			// size check then keeps an empty reply away from c.
			Object c = data.get("city");
			ld = new LocatingData();
			// A JSON null city is JSONObject.NULL, whose equals(null) returns true, so it is
			// skipped. A map without a "city" key makes c null, and c.equals throws; the catch
			// then returns the still-empty ld.
			if (data.size()>0&&!c.equals(null)){
					 // 城市名重复两遍时只取一半
					 String city = c.toString();
		    		 // For "AbcAbc" (length 6), both halves are "Abc", so city becomes "Abc". An
		    		 // odd length such as 5 splits into 2 and 3 characters, which never match, so
		    		 // such a name is kept whole.
		    		 String city1=city.substring(0, city.length()/2);
		    		 String city2=city.substring(city.length()/2);
		    		 if(city1.equals(city2)){city=city1;
		    		  }
				ld.setCity(city);
				// These casts throw if the values are not JSON strings; the catch then returns ld
				// with only the city set.
				ld.setAreaCode((String)data.get("AreaCode"));
				ld.setCorp((String)data.get("corp"));
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ld;
	}

	
	// Never returns null: a null string, invalid JSON or a non-object reply all produce a new
	// empty map, so callers cannot tell a failure from an empty object.
	public static HashMap<String ,Object> getMapFromJsonString(String result){
		if(result!=null){
			try {
				JSONObject json=new JSONObject(result);
				return getMapFromJsonObject(json);
			} catch (Exception e) {
				Log.e(THIS_FILE, "getMapFromJsonString Exception:" + e.toString());
			}
		}
		return new HashMap<String ,Object>();
	}

	// The copy is shallow: nested objects and arrays stay as org.json JSONObject/JSONArray values,
	// and JSON nulls stay as JSONObject.NULL. An error partway through is logged and returns the
	// keys copied so far, so despite the throws clause this method does not throw from its loop.
	public static HashMap<String ,Object> getMapFromJsonObject(JSONObject json) throws Exception{
		HashMap<String ,Object> map=new HashMap<String ,Object>();
		try {
			Iterator<?> its = json.keys();
			while (its.hasNext()) {
				Object obj = its.next();
				String key = obj.toString();
				Object value = json.get(key);
				map.put(key, value);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "getMapFromJsonObject Exception:" + e.toString());
		}
		return map;
	}
	
	// Every GET request in this class passes through here, so this is the single place where the
	// transport for those calls is chosen.
	public static byte[] httpGetterAuto(Context context, String requestPath) throws Exception{
		return NetTools.httpGetterr(requestPath);
	}
	
	/**
	 * 获取当前网络接入方式
	 * @param context
	 * @return
	 */
	public static String getNetExtraInfo(final Context context){
		// Looks at all networks and stops at the first connected one. It returns "wifi" for a
		// Wi-Fi network, otherwise that network's extra info in lower case (for example "ABC"
		// becomes "abc"). It returns null when nothing is connected, when there is no
		// ConnectivityManager, or when the connected network has no extra info.
		String info=null;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm!=null){
			NetworkInfo[] ns=cm.getAllNetworkInfo();
			for(NetworkInfo n:ns){
				if(n.isConnected()){
					info= n.getExtraInfo();
					// The Wi-Fi check runs after getExtraInfo, so it replaces whatever extra info
					// the Wi-Fi network reported.
					if("wifi".equalsIgnoreCase(n.getTypeName()))info="wifi";
					if(info!=null)info=info.toLowerCase();
					break;
				}
			}
		}
		return info;
	}
	

	// Info-level logging used by every request method to record the raw reply text, including
	// failed ones as "null".
	private static void printfInfo(String str){
		Log.i(THIS_FILE, str);
	}
}
