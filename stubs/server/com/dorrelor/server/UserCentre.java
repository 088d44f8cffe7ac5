/*
 * Part of the back-end stand-in (see ApiServer): the user centre's queries. VIP_Status answers the
 * account's VIP days; upgrade answers the newest released version of the asking package from the
 * catalogue's "upgrade" list (its download served from files/), where "released" counts how many
 * of a package's listed versions are out (the first, the installed one, to begin with).
 */
package com.dorrelor.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserCentre {

	/** Per package name: how many of its listed versions are released. */
	public final Map<String, Integer> released = new ConcurrentHashMap<String, Integer>();

	UserCentre(ApiServer server) {
		server.register("VIP_Status", p -> {
			Accounts.Account a = server.accounts.check(p);
			return Accounts.ok().put("vip_validtime", vipDays(a.vipValidDate));
		});
		server.register("upgrade", p -> {
			server.accounts.check(p);
			JSONArray versions = server.catalogue.getJSONObject("upgrade").optJSONArray(p.get("packageName"));
			if (versions == null) {
				throw new Accounts.Refused("1", "没有该软件的版本信息");
			}
			JSONObject v = versions.getJSONObject(Math.min(released.getOrDefault(p.get("packageName"), 1), versions.length()) - 1);
			return Accounts.ok().put("version", v.getString("version")).put("upgradeCode", v.getInt("upgradeCode"))
					.put("description", v.getString("description")).put("must", v.getString("must"))
					.put("downUrl", ApiServer.FILES + v.getString("file"));
		});
	}

	/** VIP days as the app reads them (UserData.isVip, BalanceActivity): the days left, "" when none. */
	static String vipDays(String date) throws Exception {
		String days = Accounts.daysLeft(date).replace("天", "");
		return "0".equals(days) ? "" : days;
	}
}
