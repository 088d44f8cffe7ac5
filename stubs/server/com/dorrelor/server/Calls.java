/*
 * Part of the back-end stand-in (see ApiServer): the callback calls. mobile/call checks the account, the validity
 * date, the called number and the money, records the call for the account and charges its first minute (from the
 * account's call minutes, else from its balance at the catalogue's "call" rate); the call display asked for is
 * given only while the account's display service runs.
 */
package com.dorrelor.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Calls {

	public static class Call {
		public String called;
		public boolean display;
		public long time;
	}

	/** The calls placed, by kcid, oldest first. */
	public final Map<String, List<Call>> byKcid = new ConcurrentHashMap<String, List<Call>>();

	Calls(final ApiServer server) {
		server.register("call", p -> {
			Map<String, String> q = new HashMap<String, String>(p);
			q.put("account", p.get("kcid"));
			Accounts.Account a;
			try {
				a = server.accounts.check(q);
			} catch (Accounts.Refused e) {
				// "-1" means no balance to the app, so a refused login answers under its own code
				throw new Accounts.Refused("-7", e.getMessage());
			}
			if (a.validDate == null || a.validDate.compareTo(Accounts.date(0)) < 0) {
				throw new Accounts.Refused("-4", "您的帐户已过有效期, 请充值续期!");
			}
			String called = String.valueOf(p.get("called_number"));
			if (!called.matches("1[3-9]\\d{9}|0[1-9]\\d{8,10}")) {
				throw new Accounts.Refused("-3", "号码错误");
			}
			double rate = server.catalogue.getJSONObject("call").getDouble("rate");
			if (a.callTime > 0) {
				a.callTime--;
			} else if (a.balance() >= rate) {
				double gift = Math.min(a.giftBalance, rate);
				a.giftBalance -= gift;
				a.basicBalance -= rate - gift;
			} else {
				throw new Accounts.Refused("-1", "余额不足");
			}
			Call c = new Call();
			c.called = called;
			c.display = "on".equals(p.get("display")) && !"0天".equals(Accounts.daysLeft(a.displayValidDate));
			c.time = System.currentTimeMillis();
			byKcid.computeIfAbsent(a.kcid, k -> new ArrayList<Call>()).add(c);
			if ("on".equals(p.get("display")) && !c.display) {
				return new JSONObject().put("result", "-6").put("reason", "您还没有开通去电显示, 本次通话不显示您的号码");
			}
			return Accounts.ok();
		});
	}
}
