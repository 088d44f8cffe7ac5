/*
 * Part of the back-end stand-in (see ApiServer): the news the app polls (Query_News) and the images of the ad
 * banners (getAds) and of the message categories (QueryNewsImg). The news are the catalogue's notices, sent to
 * every account, and the events recorded per account (its registration, and what other parts post, such as an
 * order), each with an increasing msgid; an account gets those newer than the msgid it sends.
 */
package com.dorrelor.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class News {

	private final ApiServer server;
	private int nextMsgid = 1;
	/** The catalogue's notices, for every account. */
	private final List<JSONObject> notices = new ArrayList<JSONObject>();
	/** The events recorded per account, by kcid. */
	public final Map<String, List<JSONObject>> events = new ConcurrentHashMap<String, List<JSONObject>>();
	/** How many times each page's ads (or "News" icons) were asked for. */
	public final Map<String, Integer> adRequests = new ConcurrentHashMap<String, Integer>();

	News(ApiServer server) throws IOException {
		this.server = server;
		try {
			JSONArray list = server.catalogue.getJSONArray("news");
			for (int i = 0; i < list.length(); i++) {
				notices.add(item(list.getJSONObject(i), new Object[0]));
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		server.register("Query_News", p -> {
			Accounts.Account a = server.accounts.check(p);
			int after = Integer.parseInt(p.containsKey("msgid") ? p.get("msgid") : "0");
			JSONArray news = new JSONArray();
			List<JSONObject> all = new ArrayList<JSONObject>(notices);
			all.addAll(of(a.kcid));
			for (JSONObject n : all) {
				if (n.getInt("msgId") > after) {
					news.put(n);
				}
			}
			return Accounts.ok().put("news", news);
		});
		server.register("getAds", p -> images(p, server.catalogue.getJSONObject("ads")));
		server.register("QueryNewsImg", p -> images(p, server.catalogue.getJSONObject("newsImg")));
	}

	/** Records an event (such as "order") for an account by its template in the catalogue's "newsEvents", the content formatted with args. */
	public synchronized void post(String kcid, String event, Object... args) throws Exception {
		of(kcid).add(item(server.catalogue.getJSONObject("newsEvents").getJSONObject(event), args));
	}

	/** An account's events, the first of them its registration. */
	private synchronized List<JSONObject> of(String kcid) throws Exception {
		if (!events.containsKey(kcid)) {
			Accounts.Account a = server.accounts.find(kcid);
			events.put(kcid, new ArrayList<JSONObject>());
			events.get(kcid).add(item(server.catalogue.getJSONObject("newsEvents").getJSONObject("regist"), new Object[] { a.kcid, a.validDate }));
		}
		return events.get(kcid);
	}

	private synchronized JSONObject item(JSONObject t, Object[] args) throws Exception {
		return new JSONObject().put("msgId", nextMsgid++).put("title", t.getString("title"))
				.put("content", String.format(t.getString("content"), args)).put("action", t.getString("action"))
				.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("category", t.getString("category")).put("showType", t.getString("showType"));
	}

	/** The images of a page (key "pages") or of each category (key "icons"), none when the app holds the current showSeq. */
	private JSONObject images(Map<String, String> p, JSONObject set) throws Exception {
		Accounts.checkSign(p, p.get("account"));
		String page = p.get("page");
		adRequests.merge(page, 1, Integer::sum);
		int seq = set.getInt("showSeq");
		JSONArray list = new JSONArray();
		if (Integer.parseInt(p.containsKey("showSeq") ? p.get("showSeq") : "0") < seq) {
			if (set.has("icons")) {
				for (Iterator<String> it = set.getJSONObject("icons").keys(); it.hasNext();) {
					String category = it.next();
					list.put(new JSONObject().put("page", category).put("action", "")
							.put("downUrl", ApiServer.FILES + set.getJSONObject("icons").getString(category)));
				}
			} else if (set.getJSONObject("pages").has(page)) {
				JSONArray ads = set.getJSONObject("pages").getJSONArray(page);
				for (int i = 0; i < ads.length(); i++) {
					list.put(new JSONObject().put("page", page).put("action", ads.getJSONObject(i).getString("action"))
							.put("downUrl", ApiServer.FILES + ads.getJSONObject(i).getString("image")));
				}
			}
		}
		return Accounts.ok().put("showSeq", seq).put("list", list);
	}
}
