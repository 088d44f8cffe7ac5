/*
 * Part of the back-end stand-in (see ApiServer): recharge and the account's money. The goods list (catalogue "goods",
 * sent again only when its showSeq is newer than the client's) and the pay ways (catalogue "payTypes"); the orders of
 * mobile/charge, recorded and left pending (card money is credited later, Alipay and UnionPay are never paid here);
 * the gift and rebate records, paged; the caller display bought from the balance and its auto-renew switch (catalogue
 * "display"); the family number (catalogue "family").
 */
package com.dorrelor.server;

import com.dorrelor.server.Accounts.Account;
import com.dorrelor.server.Accounts.Refused;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Recharge {

	public static final int PAGE = 10;

	public static class Order {
		public String id, kcid, paytype, goodsId, cardno, state = "pending";
		public int money;
	}

	/** A gift or rebate record: time as yyyy-MM-dd HH:mm:ss, minutes, and for a rebate the package it went to. */
	public static class Record {
		public String time, type, toPkg;
		public int minutes;
	}

	private final ApiServer server;
	private final AtomicLong nextOrder = new AtomicLong(1000);
	/** The pay ways pay_type_config lists, as the catalogue gives them. */
	public final List<String> payTypes = Collections.synchronizedList(new ArrayList<String>());
	public final Map<String, List<Order>> orders = new ConcurrentHashMap<String, List<Order>>();
	public final Map<String, List<Record>> gifts = new ConcurrentHashMap<String, List<Record>>();
	public final Map<String, List<Record>> rebunds = new ConcurrentHashMap<String, List<Record>>();
	public final Map<String, Boolean> autoDisplay = new ConcurrentHashMap<String, Boolean>();
	public final Map<String, String> familyNumbers = new ConcurrentHashMap<String, String>();

	Recharge(ApiServer server) {
		this.server = server;
		JSONArray types = server.catalogue.optJSONArray("payTypes");
		for (int i = 0; types != null && i < types.length(); i++) {
			payTypes.add(types.optString(i));
		}
		server.register("getGoods", p -> {
			server.accounts.check(p);
			JSONObject goods = server.catalogue.getJSONObject("goods");
			int seq = goods.getInt("showSeq");
			boolean newer = seq > Integer.parseInt(p.getOrDefault("showSeq", "0"));
			JSONArray list = newer ? goods.getJSONArray("list") : new JSONArray();
			return Accounts.ok().put("showSeq", seq).put("goodsList", new JSONArray().put(new JSONObject().put("list", list)));
		});
		server.register("pay_type_config", p -> {
			server.accounts.check(p);
			JSONArray list = new JSONArray();
			for (String type : payTypes) {
				list.put(new JSONObject().put("paytype", type));
			}
			return Accounts.ok().put("paytypes", list);
		});
		server.register("charge", this::charge);
		server.register("search_gift_rec", p -> page(server.accounts.check(p), p, gifts));
		server.register("search_rebund_rec", p -> page(server.accounts.check(p), p, rebunds));
		server.register("manualDisplayPay", p -> {
			Account a = server.accounts.check(p);
			JSONObject display = server.catalogue.getJSONObject("display");
			double price = days(a.vipValidDate) > 0 ? display.getInt("vipPrice") : display.getInt("price");
			synchronized (a) {
				if (a.balance() < price) {
					throw new Refused("43", "您的话费不足, 请先充值");
				}
				double fromBasic = Math.min(price, a.basicBalance);
				a.basicBalance -= fromBasic;
				a.giftBalance -= price - fromBasic;
				a.displayValidDate = Accounts.date(days(a.displayValidDate) + display.getInt("days"));
			}
			return Accounts.ok().put("display_vaild_date", Accounts.daysLeft(a.displayValidDate));
		});
		server.register("autoDisplayPay", p -> {
			Account a = server.accounts.check(p);
			String operator = p.get("operator");
			if (!"on".equals(operator) && !"off".equals(operator)) {
				throw new Refused("-3", "参数错误");
			}
			autoDisplay.put(a.kcid, "on".equals(operator));
			return Accounts.ok();
		});
		server.register("Query_FamilyNo", p -> {
			Account a = server.accounts.check(p);
			String number = familyNumbers.get(a.kcid);
			boolean valid = days(a.familyValidDate) > 0;
			// 1 not started (no family right yet), 2 to bind, 3 bound, 4 bound but expired, 5 none (expired, unbound)
			int status = a.familyValidDate == null ? 1 : number == null ? (valid ? 2 : 5) : (valid ? 3 : 4);
			return Accounts.ok().put("status", status)
					.put("msg", status == 1 ? server.catalogue.getJSONObject("family").getString("msg") : JSONObject.NULL)
					.put("bindNumber", number == null ? JSONObject.NULL : number);
		});
		server.register("Add_FamilyNo", p -> {
			Account a = server.accounts.check(p);
			String number = p.get("familyNo");
			if (days(a.familyValidDate) <= 0) {
				throw new Refused("-2", "您还没有开通亲情号码功能");
			}
			if (number == null || !number.matches("^1[3-8]\\d{9}$")) {
				throw new Refused("-3", "亲情号码格式不正确");
			}
			if (number.equals(a.phone)) {
				throw new Refused("-4", "不能把自己的号码设为亲情号码");
			}
			familyNumbers.put(a.kcid, number);
			return Accounts.ok();
		});
	}

	/** mobile/charge: no pwd, only kcid and its sign; the goods and the amount must match the catalogue. */
	private Object charge(Map<String, String> p) throws Exception {
		String kcid = p.get("kcid");
		Accounts.checkSign(p, kcid);
		Account a = server.accounts.find(kcid);
		if (a == null) {
			throw new Refused("-1", "帐号不存在");
		}
		JSONObject goods = null;
		JSONArray list = server.catalogue.getJSONObject("goods").getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("goodsId").equals(p.get("goodsId"))) {
				goods = list.getJSONObject(i);
			}
		}
		if (goods == null || !String.valueOf(goods.getInt("price")).equals(p.get("money"))) {
			throw new Refused("-6", "套餐不存在或金额不符");
		}
		Order order = new Order();
		order.kcid = kcid;
		order.paytype = p.get("paytype");
		order.goodsId = p.get("goodsId");
		order.money = goods.getInt("price");
		String number = String.valueOf(nextOrder.incrementAndGet());
		order.id = number;
		JSONObject answer = Accounts.ok();
		if ("211".equals(order.paytype) || "213".equals(order.paytype)) {
			boolean cmcc = "211".equals(order.paytype);
			String cardno = p.getOrDefault("cardno", ""), cardpwd = p.getOrDefault("cardpwd", "");
			if (!cardno.matches("\\d{" + (cmcc ? 17 : 15) + "}") || !cardpwd.matches("\\d{" + (cmcc ? 18 : 19) + "}")) {
				throw new Refused("-4", "充值卡卡号或密码不正确");
			}
			for (List<Order> each : orders.values()) {
				for (Order o : each) {
					if (cardno.equals(o.cardno)) {
						throw new Refused("-5", "该充值卡已提交过, 请勿重复提交");
					}
				}
			}
			order.cardno = cardno;
		} else if ("219".equals(order.paytype)) {
			order.id = "20" + Accounts.date(0).replace("-", "") + number;
			answer.put("tn", order.id);
		} else if ("31".equals(order.paytype)) {
			order.id = "A" + number;
			answer.put("orderid", order.id).put("alipayNotifyUrl", "http://api.service.example:42011/mobile/alipay_notify");
		} else {
			throw new Refused("-7", "不支持的支付方式");
		}
		orders.computeIfAbsent(kcid, k -> Collections.synchronizedList(new ArrayList<Order>())).add(order);
		server.news.post(kcid, "order", order.id, order.money);
		return answer;
	}

	/** One page (pageNo from 1) of an account's records, newest first. */
	private JSONObject page(Account a, Map<String, String> p, Map<String, List<Record>> records) throws Exception {
		int pageNo = Integer.parseInt(p.getOrDefault("pageNo", "1"));
		if (pageNo < 1) {
			throw new Refused("-3", "页码错误");
		}
		List<Record> all = new ArrayList<Record>(records.getOrDefault(a.kcid, Collections.<Record>emptyList()));
		all.sort((x, y) -> y.time.compareTo(x.time));
		JSONArray list = new JSONArray();
		for (int i = (pageNo - 1) * PAGE; i < Math.min(all.size(), pageNo * PAGE); i++) {
			Record r = all.get(i);
			JSONObject o = new JSONObject().put("type", r.type).put("timeCount", String.valueOf(r.minutes));
			list.put(records == gifts ? o.put("giveTime", r.time) : o.put("timeRange", r.time).put("toPkg", r.toPkg));
		}
		return Accounts.ok().put("list", list).put("ifHaveNextPage", all.size() > pageNo * PAGE ? "y" : "n");
	}

	/** Gives an account minutes (a sign-in, a draw, an invite), recorded for search_gift_rec. */
	public void gift(Account a, String time, String type, int minutes) {
		Record r = new Record();
		r.time = time;
		r.type = type;
		r.minutes = minutes;
		gifts.computeIfAbsent(a.kcid, k -> Collections.synchronizedList(new ArrayList<Record>())).add(r);
		a.giftSum += minutes;
	}

	/** Returns minutes of a package to an account, recorded for search_rebund_rec. */
	public void rebund(Account a, String time, String type, int minutes, String toPkg) {
		Record r = new Record();
		r.time = time;
		r.type = type;
		r.minutes = minutes;
		r.toPkg = toPkg;
		rebunds.computeIfAbsent(a.kcid, k -> Collections.synchronizedList(new ArrayList<Record>())).add(r);
		a.rebundSum += minutes;
	}

	/** Days left until a yyyy-MM-dd date, 0 when none or past. */
	static int days(String date) throws Exception {
		String left = Accounts.daysLeft(date);
		return Integer.parseInt(left.substring(0, left.length() - 1));
	}
}
