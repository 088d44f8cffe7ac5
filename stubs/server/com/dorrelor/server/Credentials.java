/*
 * Part of the back-end stand-in (see ApiServer): registration with an SMS code, finding and changing the password,
 * and changing the bound phone. It also stands in for the SMS gateway: each text it "sends" is printed and kept (the
 * last one per phone in sms, the last code per phone in codes), where the tests read it.
 */
package com.dorrelor.server;

import com.dorrelor.server.Accounts.Account;
import com.dorrelor.server.Accounts.Refused;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Credentials {

	/** The last code sent to each phone, until it is used. */
	public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** The last text sent to each phone. */
	public final Map<String, String> sms = new ConcurrentHashMap<String, String>();
	/** The kcids whose old phone passed its code in this rebind. */
	private final Set<String> oldPhoneChecked = ConcurrentHashMap.newKeySet();
	/** The new phone each kcid asked to bind, by kcid. */
	private final Map<String, String> newPhones = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	Credentials(ApiServer server) {
		Accounts accounts = server.accounts;
		server.register("smsValidate", p -> {
			// uid = timestamp + phone, signed as such
			String phone = p.get("phone");
			Accounts.checkSign(p, p.get("uid"));
			if (phone == null || !phone.matches("^0?1[3-8]\\d{9}$") || !(p.get("timestamp") + phone).equals(p.get("uid"))) {
				throw new Refused("1", "手机号码格式不正确");
			}
			sendCode(phone);
			return Accounts.ok();
		});
		server.register("smsreg", p -> {
			String phone = p.get("phone");
			Accounts.checkSign(p, p.get("uid"));
			useCode(phone, p.get("vcode"));
			Account a = accounts.find(phone);
			boolean first = a == null;
			if (first) {
				a = accounts.create(phone, Accounts.rc4FromHex(p.get("pwd")));
				// this registration is the account's first login
				a.first = false;
			}
			return Accounts.ok().put("uid", a.kcid).put("pwd", a.password).put("first", first ? "1" : "0");
		});
		server.register("find_password", p -> {
			String phone = p.get("phone");
			Accounts.checkSign(p, phone);
			Account a = accounts.find(phone);
			if (a == null || !phone.equals(a.phone)) {
				throw new Refused("1", "该手机号码尚未注册");
			}
			a.password = digits(6);
			send(phone, "您的巨省钱帐户：" + a.kcid + "，登录密码：" + a.password + "，请登录后及时修改密码。");
			return Accounts.ok();
		});
		server.register("change_password", p -> {
			Accounts.checkSign(p, p.get("uid"));
			Account a = accounts.find(p.get("uid"));
			if (a == null || !a.password.equals(Accounts.rc4FromHex(p.get("oldpwd")))) {
				throw new Refused("2", "原密码错误, 请重新输入!");
			}
			a.password = Accounts.rc4FromHex(p.get("newpwd"));
			return Accounts.ok();
		});
		server.register("get_secureCode", p -> {
			Account a = withPhone(accounts, p);
			oldPhoneChecked.remove(a.kcid);
			sendCode(a.phone);
			return Accounts.ok();
		});
		server.register("check_secureCode", p -> {
			Account a = withPhone(accounts, p);
			useCode(a.phone, p.get("vcode"));
			oldPhoneChecked.add(a.kcid);
			return Accounts.ok();
		});
		server.register("change_phone", p -> {
			Account a = accounts.check(p);
			String phone = p.get("new_phone");
			if (!oldPhoneChecked.contains(a.kcid)) {
				throw new Refused("4", "请先验证原手机号码");
			}
			if (accounts.find(phone) != null) {
				throw new Refused("5", "该手机号码已绑定其他帐号");
			}
			newPhones.put(a.kcid, phone);
			sendCode(phone);
			return Accounts.ok();
		});
		server.register("bind_new_phone", p -> {
			Account a = accounts.check(p);
			String phone = newPhones.get(a.kcid);
			if (phone == null || !oldPhoneChecked.contains(a.kcid)) {
				throw new Refused("4", "请先获取新手机号码的验证码");
			}
			useCode(phone, p.get("code"));
			a.phone = phone;
			newPhones.remove(a.kcid);
			oldPhoneChecked.remove(a.kcid);
			return Accounts.ok();
		});
	}

	/** The account a rebind step names by uid and pwd, signed with its bound phone, which the request must give. */
	private static Account withPhone(Accounts accounts, Map<String, String> p) throws Refused {
		Accounts.checkSign(p, p.get("phone"));
		Account a = accounts.find(p.get("account"));
		if (a == null || !Accounts.md5(a.password).equals(p.get("pwd"))) {
			throw new Refused("-1", "帐号或密码错误, 请重新登录!");
		}
		if (!a.phone.equals(p.get("phone"))) {
			throw new Refused("3", "手机号码与帐号绑定的号码不符");
		}
		return a;
	}

	private void sendCode(String phone) {
		String code = digits(6);
		codes.put(phone, code);
		send(phone, "您的验证码是" + code + "，请勿泄露给他人。");
	}

	/** Takes the code sent to the phone, or refuses when the given one is not it. */
	private void useCode(String phone, String code) throws Refused {
		if (phone == null || code == null || !code.equals(codes.get(phone))) {
			throw new Refused("3", "验证码错误, 请重新输入!");
		}
		codes.remove(phone);
	}

	private void send(String phone, String text) {
		sms.put(phone, text);
		System.out.println("[SMS to " + phone + "] " + text);
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
}
