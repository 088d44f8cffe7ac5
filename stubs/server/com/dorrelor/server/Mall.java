/*
 * Part of the back-end stand-in (see ApiServer): the library's shop. getMallInfo answers the goods of the catalogue
 * ("mall"), the account's paid orders and the latest completed exchanges; mallCharge records an order, which stays
 * unpaid (billing is not rebuilt: only a test's own call marks an order paid); getIsShowComment answers the
 * catalogue's setting for the comment prompt.
 */
package com.dorrelor.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Mall {

	public static class Order {
		public String orderId, kcid, phone, address;
		public int goodsId, payType, money;
		public long time;
		public boolean paid;
	}

	public final List<Order> orders = new ArrayList<Order>();

	Mall(final ApiServer server) {
		final JSONObject mall = server.catalogue.optJSONObject("mall");
		server.register("getMallInfo", p -> {
			Accounts.Account a = server.accounts.check(p);
			JSONArray mine = new JSONArray();
			JSONArray latest = new JSONArray();
			synchronized (orders) {
				for (Order o : orders) {
					if (o.paid && o.kcid.equals(a.kcid)) {
						mine.put(new JSONObject().put("orderId", o.orderId).put("orderTime", o.time).put("goodsId", o.goodsId));
					}
					if (o.paid) {
						latest.put(new JSONObject().put("phone", o.phone.substring(0, 3) + "****" + o.phone.substring(7)).put("goodsId", o.goodsId));
					}
				}
			}
			JSONArray done = mall.getJSONArray("exchanges");
			for (int i = 0; i < done.length(); i++) {
				latest.put(done.get(i));
			}
			JSONArray goods = new JSONArray(mall.getJSONArray("goods").toString());
			for (int i = 0; i < goods.length(); i++) {
				JSONObject g = goods.getJSONObject(i);
				String icon = ApiServer.FILES + g.getString("icon");
				g.put("goodsIcon", icon).put("desImg", new JSONArray().put(icon));
			}
			return Accounts.ok().put("showSeq", mall.getString("showSeq")).put("mallList", goods).put("buyOrder", mine).put("newOrder", latest);
		});
		server.register("mallCharge", p -> {
			Accounts.Account a = server.accounts.check(p);
			JSONObject goods = null;
			JSONArray all = mall.getJSONArray("goods");
			for (int i = 0; i < all.length(); i++) {
				if (String.valueOf(all.getJSONObject(i).getInt("goodsId")).equals(p.get("mallId"))) {
					goods = all.getJSONObject(i);
				}
			}
			if (goods == null) {
				throw new Accounts.Refused("3", "商品不存在");
			}
			if (!"virtual".equals(goods.getString("type")) && (p.get("address") == null || p.get("address").isEmpty())) {
				throw new Accounts.Refused("4", "请填写收货地址");
			}
			Order o = new Order();
			o.kcid = a.kcid;
			o.phone = a.phone;
			o.goodsId = goods.getInt("goodsId");
			o.payType = Integer.parseInt(p.get("paytype"));
			o.money = goods.getInt("comPricing");
			o.address = p.get("address");
			o.time = System.currentTimeMillis();
			synchronized (orders) {
				o.orderId = "M" + (100000 + orders.size());
				orders.add(o);
			}
			return Accounts.ok().put("orderid", o.orderId).put("tn", "TN" + o.orderId)
					.put("alipayNotifyUrl", "http://api.service.example:42011/mobile/alipayNotify");
		});
		server.register("getIsShowComment", p -> {
			server.accounts.check(p);
			return Accounts.ok().put("showStatus", mall.getString("showComment"));
		});
	}

	/** What the payment service's notice would do: marks an order paid. Only a test calls it. */
	public void paid(String orderId) {
		synchronized (orders) {
			for (Order o : orders) {
				if (o.orderId.equals(orderId)) {
					o.paid = true;
				}
			}
		}
	}
}
