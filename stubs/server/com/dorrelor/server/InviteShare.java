/*
 * Part of the back-end stand-in (see ApiServer): inviting friends and sharing. Invite_Notice records the numbers an
 * account invites, getTop ranks the accounts by the invites recorded, Invite_Num lists an account's invitees who have
 * registered; getShareContent, getLuckDrawShareContent and getPrizeShareContent give the share texts of the
 * catalogue's "share" key, the prize's naming the lottery's prize of the drawn cell, and user_share records each
 * share, crediting the catalogue's award in call minutes to the day's first one. The catalogue's "invite" key gives
 * the award per registered invitee and the ranking's length.
 */
package com.dorrelor.server;

import com.dorrelor.server.Accounts.Account;
import com.dorrelor.server.Accounts.Refused;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InviteShare {

	/** One number an account invited, and when (yyyyMMddHHmmss). */
	public static class Invitee {
		public String phone, time;
	}

	/** One share an account reported: the platform and the day (yyyyMMdd). */
	public static class Shared {
		public String shareTo, day;
		public boolean first;
	}

	/** The numbers each account invited, by kcid, oldest first. */
	public final Map<String, List<Invitee>> invites = new ConcurrentHashMap<String, List<Invitee>>();
	/** The shares each account reported, by kcid. */
	public final Map<String, List<Shared>> shares = new ConcurrentHashMap<String, List<Shared>>();
	/** The rank each account was last shown, by kcid: the next one is marked up or down against it. */
	private final Map<String, Integer> lastRank = new ConcurrentHashMap<String, Integer>();

	private final ApiServer server;

	InviteShare(ApiServer server) {
		this.server = server;
		server.register("Invite_Notice", p -> {
			Account a = server.accounts.check(p);
			List<String> phones = new ArrayList<String>();
			for (String phone : String.valueOf(p.get("invitee")).split(",")) {
				if (phone.matches("^1[3-8]\\d{9}$") && !phone.equals(a.phone)) {
					phones.add(phone);
				}
			}
			if (phones.isEmpty()) {
				throw new Refused("1", "请选择您要邀请的好友");
			}
			int added = 0;
			for (String phone : phones) {
				added += invite(a, phone) ? 1 : 0;
			}
			return Accounts.ok().put("count", added);
		});
		server.register("getTop", p -> {
			Account a = server.accounts.check(p);
			List<Account> ranked = ranking();
			JSONArray list = new JSONArray();
			int top = server.catalogue.getJSONObject("invite").getInt("top");
			for (int i = 0; i < ranked.size() && i < top && count(ranked.get(i)) > 0; i++) {
				list.put(rankOf(ranked.get(i), i + 1));
			}
			int rank = ranked.indexOf(a) + 1;
			JSONObject me = rankOf(a, rank);
			lastRank.put(a.kcid, rank);
			return Accounts.ok().put("currentUser", me).put("ranklist", list);
		});
		server.register("Invite_Num", p -> {
			Account a = server.accounts.check(p);
			JSONArray list = new JSONArray();
			for (Invitee i : invitees(a)) {
				Account b = server.accounts.find(i.phone);
				if (b != null && i.phone.equals(b.phone)) {
					list.put(new JSONObject().put("phone", i.phone).put("uid", b.kcid).put("time", i.time));
				}
			}
			return Accounts.ok().put("invite", list);
		});
		server.register("getShareContent", p -> content(p, "content", null));
		server.register("getLuckDrawShareContent", p -> content(p, "drawContent", null));
		server.register("getPrizeShareContent", p -> {
			JSONArray prizes = server.catalogue.getJSONObject("lottery").getJSONArray("prizes");
			int seq;
			try {
				seq = Integer.parseInt(p.get("seqNumber"));
			} catch (NumberFormatException e) {
				seq = 0;
			}
			if (seq < 1 || seq > prizes.length()) {
				throw new Refused("1", "没有这个奖品");
			}
			return content(p, "prizeContent", prizes.getJSONObject(seq - 1).getString("name"));
		});
		server.register("user_share", p -> {
			Account a = server.accounts.check(p);
			if (!share().getJSONObject("platforms").has(String.valueOf(p.get("shareTo")))) {
				throw new Refused("1", "不支持分享到该平台");
			}
			Shared s = new Shared();
			s.shareTo = p.get("shareTo");
			s.day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			List<Shared> mine = shares.computeIfAbsent(a.kcid, k -> new ArrayList<Shared>());
			synchronized (mine) {
				s.first = true;
				for (Shared t : mine) {
					s.first &= !t.day.equals(s.day);
				}
				mine.add(s);
			}
			String where = share().getJSONObject("platforms").getString(s.shareTo);
			if (!s.first) {
				return Accounts.ok().put("first", "n").put("msg", "分享到" + where + "成功！今天的分享奖励已领取过").put("list", new JSONArray());
			}
			JSONObject award = share().getJSONObject("award");
			a.callTime += award.getInt("mount");
			return Accounts.ok().put("first", "y")
					.put("msg", "分享到" + where + "成功！今日首次分享获得" + award.getInt("mount") + "分钟通话时长")
					.put("list", new JSONArray().put(award));
		});
	}

	/** Records that an account invited a number, once per number; answers whether it was new. */
	public boolean invite(Account a, String phone) {
		List<Invitee> mine = invites.computeIfAbsent(a.kcid, k -> new ArrayList<Invitee>());
		synchronized (mine) {
			for (Invitee i : mine) {
				if (i.phone.equals(phone)) {
					return false;
				}
			}
			Invitee i = new Invitee();
			i.phone = phone;
			i.time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			mine.add(i);
			return true;
		}
	}

	private List<Invitee> invitees(Account a) {
		List<Invitee> mine = invites.get(a.kcid);
		return mine == null ? new ArrayList<Invitee>() : new ArrayList<Invitee>(mine);
	}

	private int count(Account a) {
		return invitees(a).size();
	}

	/** Every account, the most invites first; of two with as many, the older account first. */
	private List<Account> ranking() {
		List<Account> all = new ArrayList<Account>(server.accounts.byKcid.values());
		all.sort((x, y) -> count(x) != count(y) ? count(y) - count(x) : Integer.parseInt(x.kcid) - Integer.parseInt(y.kcid));
		return all;
	}

	/** An account's line of the ranking: its invites, and the award of those who registered. */
	private JSONObject rankOf(Account a, int rank) throws Exception {
		int registered = 0;
		for (Invitee i : invitees(a)) {
			Account b = server.accounts.find(i.phone);
			registered += b != null && i.phone.equals(b.phone) ? 1 : 0;
		}
		Integer last = lastRank.get(a.kcid);
		return new JSONObject().put("rank", rank).put("upOrDown", last == null || rank <= last ? "up" : "down")
				.put("uid", a.kcid).put("count", count(a))
				.put("amount", registered * server.catalogue.getJSONObject("invite").getInt("award"));
	}

	private JSONObject share() throws Exception {
		return server.catalogue.getJSONObject("share");
	}

	/** A share text of the catalogue, with the prize (if any) and the account's own link filled in. */
	private JSONObject content(Map<String, String> p, String key, String prize) throws Exception {
		Account a = server.accounts.check(p);
		String text = share().getString(key);
		text = prize == null ? String.format(text, a.kcid) : String.format(text, prize, a.kcid);
		return Accounts.ok().put("content", text);
	}
}
