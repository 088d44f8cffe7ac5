/*
 * Part of the back-end stand-in (see ApiServer): the accounts, kept in memory for the run, with their money, call
 * minutes, packages and validity dates, and the checks of sign and pwd as the client makes them (MD5 with the shared
 * key; RC4 hex for the passwords sent that way).
 */
package com.dorrelor.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	/** The key the client signs with (WJT.KEY): the shared secret of client and server. */
	public static final String KEY = "YOUR_KEY_HERE";

	public static class Package {
		public String title, name;
		public int callTime;
		public String effDate, validDate;
	}

	public static class Account {
		public String kcid, phone, password;
		public double basicBalance, giftBalance, giftSum, rebundSum;
		public int callTime;
		public String validDate, vipValidDate, displayValidDate, familyValidDate;
		public boolean first = true;
		public final List<Package> packages = new ArrayList<Package>();

		public double balance() {
			return basicBalance + giftBalance;
		}
	}

	/** A refusal answered in the app's own result/reason form. */
	public static class Refused extends Exception {
		final String result;

		public Refused(String result, String reason) {
			super(reason);
			this.result = result;
		}
	}

	public final Map<String, Account> byKcid = new ConcurrentHashMap<String, Account>();
	private int nextKcid = 80001;

	Accounts(ApiServer server) {
		server.register("login", p -> {
			Account a = find(p.get("account"));
			checkSign(p, p.get("account"));
			if (a == null || !md5(a.password).equals(p.get("pwd"))) {
				throw new Refused("2", "帐号或密码错误, 请重新输入!");
			}
			JSONObject o = ok().put("kcid", a.kcid).put("mobile", a.phone).put("first", a.first ? "1" : "0");
			a.first = false;
			return o;
		});
		server.register("search_account", p -> {
			Account a = check(p);
			JSONArray packs = new JSONArray();
			for (Package k : a.packages) {
				packs.put(new JSONObject().put("packagetitle", k.title).put("call_time", String.valueOf(k.callTime))
						.put("valid_date", k.validDate).put("packagename", k.name).put("eff_time", k.effDate).put("exp_time", k.validDate));
			}
			return ok().put("phone", a.phone).put("valid_date", a.validDate).put("calltime", a.callTime)
					.put("vip_validtime", UserCentre.vipDays(a.vipValidDate)).put("giftbalance", money(a.giftBalance))
					.put("basicbalance", money(a.basicBalance)).put("balance", money(a.balance()))
					.put("giftsum", String.valueOf((long) a.giftSum)).put("rebundsum", String.valueOf((long) a.rebundSum))
					.put("display_vaild_date", daysLeft(a.displayValidDate))
					.put("family_valid_date", a.familyValidDate == null ? JSONObject.NULL : daysLeft(a.familyValidDate))
					.put("packagelist", packs);
		});
	}

	/** Opens an account for a phone, as a registration does: a new kcid, a year's validity, no money yet. */
	public synchronized Account create(String phone, String password) {
		Account a = new Account();
		a.kcid = String.valueOf(nextKcid++);
		a.phone = phone;
		a.password = password;
		a.validDate = date(365);
		byKcid.put(a.kcid, a);
		return a;
	}

	/** The account by kcid or by its phone. */
	public Account find(String name) {
		if (name == null) {
			return null;
		}
		Account a = byKcid.get(name);
		if (a != null) {
			return a;
		}
		for (Account b : byKcid.values()) {
			if (name.equals(b.phone)) {
				return b;
			}
		}
		return null;
	}

	/** The account a common request (account, pwd = md5(password), sign = md5WithKey(account)) names, or a refusal. */
	public Account check(Map<String, String> p) throws Refused {
		String name = p.containsKey("account") ? p.get("account") : p.get("uid");
		checkSign(p, name);
		Account a = find(name);
		if (a == null || !md5(a.password).equals(p.get("pwd"))) {
			throw new Refused("-1", "帐号或密码错误, 请重新登录!");
		}
		return a;
	}

	static void checkSign(Map<String, String> p, String signed) throws Refused {
		if (!md5((signed == null ? "" : signed) + KEY).equals(p.get("sign"))) {
			throw new Refused("-2", "签名错误");
		}
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("result", "0");
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** RC4 with the shared key over hex text, as the client sends passwords. */
	public static String rc4FromHex(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		byte[] key = KEY.getBytes(StandardCharsets.UTF_8);
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		for (int k = 0, i = 0, j = 0; k < data.length; k++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			data[k] ^= s[(s[i] + s[j]) & 0xff];
		}
		return new String(data, StandardCharsets.UTF_8);
	}

	static String money(double yuan) {
		return String.format("%.2f", yuan);
	}

	/** A date the given number of days from today, as yyyy-MM-dd. */
	public static String date(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** "N天" left until a yyyy-MM-dd date, "0天" when none or past. */
	static String daysLeft(String date) throws Exception {
		if (date == null) {
			return "0天";
		}
		long ms = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() - new SimpleDateFormat("yyyy-MM-dd").parse(date(0)).getTime();
		return Math.max(0, ms / 86400000L) + "天";
	}
}
