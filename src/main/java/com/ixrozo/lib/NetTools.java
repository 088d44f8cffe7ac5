/*
 * Blocking HTTP calls for use off the main thread. init stores the base URL, invite code and
 * version in static fields that requestAction needs before its first call. requestAction builds a
 * GET URL from them and the UserData account, fetches it through httpGetterr, and parses the UTF-8
 * reply as a JSONObject, giving null on any failure. httpGetterr and httpPostter set 20-second
 * timeouts and share readResponse, which returns null for a non-2xx code.
 */
package com.ixrozo.lib;

import android.content.ContentValues;
import android.util.Log;

import com.ixrozo.extralib.utils.MD5;
import com.ixrozo.extralib.utils.UserData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 同步的网络请求，调用者需在子线程中使用
 */
public class NetTools {

	public static final String THIS_FILE = "NetTools";
	private static final int TIMEOUT = 20 * 1000;

	private static String BaseUrl;
	private static String Invite;
	private static String Version;
	private static NetTools instance;

	/**
	 * baseUrl已带"mobile/"，action直接拼在其后
	 */
	public static void init(String baseUrl, String invite, String version) {
		BaseUrl = baseUrl;
		Invite = invite;
		Version = version;
	}

	/**
	 * Created lazily without locking; the instance holds no state of its own, since all settings
	 * are static.
	 */
	public static NetTools getInstance() {
		if (instance == null) {
			instance = new NetTools();
		}
		return instance;
	}

	private NetTools() {

	}

	public JSONObject requestAction(String action) {
		return requestAction(action, null);
	}

	/**
	 * GET BaseUrl+action，带上当前用户的account/pwd/sign及pv/v/invite，失败返回null
	 */
	public JSONObject requestAction(String action, ContentValues attr) {
		String result = null;
		JSONObject json = null;
		try {
			String kcid = UserData.getInstance().kcid;
			String password = UserData.getInstance().password;
			StringBuilder sb = new StringBuilder();
			sb.append(BaseUrl);
			sb.append(action);
			// Only the attr values below are URL-encoded; the fixed parameters go in as they are.
			sb.append("?account=").append(kcid);
			sb.append("&pwd=").append(MD5.md5(password));
			sb.append("&sign=").append(MD5.md5WithKey(kcid));
			sb.append("&pv=").append(HttpRequest.PLATFORM);
			sb.append("&v=").append(Version);
			sb.append("&invite=").append(Invite);
			if (attr != null) {
				Set<Map.Entry<String, Object>> set = attr.valueSet();
				Iterator<Map.Entry<String, Object>> its = set.iterator();
				while (its.hasNext()) {
					Map.Entry<String, Object> entry = its.next();
					// For example, key "note" with value "a b" appends "&note=a+b"; a null value
					// is first turned into "null" by String.valueOf.
					sb.append("&").append(entry.getKey()).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				}
			}
			byte[] b = httpGetterr(sb.toString());
			// A non-2xx reply gives null bytes, so json stays null without an exception.
			if (b != null) {
				result = new String(b, "UTF-8");
				json = new JSONObject(result);
			}
		} catch (Exception e) {
			Log.e(THIS_FILE, "requestAction(" + action + ") exception:" + e.toString());
		}
		Log.i(THIS_FILE, action + " result = " + result);
		return json;
	}

	/**
	 * 同步GET，返回响应内容；响应码不是2xx时返回null
	 */
	public static byte[] httpGetterr(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			return readResponse(conn);
		} finally {
			// Runs after readResponse has copied the whole body or thrown.
			conn.disconnect();
		}
	}

	/**
	 * 同步POST（表单），body为参数串；响应码不是2xx时返回null
	 */
	public static byte[] httpPostter(String url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Sends a Content-Length of body.length; a null body throws here.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			return readResponse(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readResponse(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// For example, 204 passes and yields an empty array, while 404 or 500 yields null.
		if (code < 200 || code >= 300) {
			Log.e(THIS_FILE, "http " + code + ": " + conn.getURL());
			return null;
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		return bos.toByteArray();
	}
}
