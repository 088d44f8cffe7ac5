/*
 * Part of the back-end stand-in (see ApiServer): the daily sign-in (one check-in a day, its award credited as call
 * minutes, the consecutive days and the VIP days they earn, the reminder switch) and the lottery (the page with its
 * grid image, draws taking one chance and drawing a prize from the catalogue's "lottery" data, balance exchanged for
 * chances, each account's draws, the rule with its banner), kept per account for the run.
 */
package com.dorrelor.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class SignInLottery {

	/** One account's sign-in: the last day checked in (yyyy-MM-dd), the totals and the reminder switch as sent. */
	public static class CheckIn {
		public String last, remind;
		public int totalDay, totalAward, continueDay, totalVip;
	}

	/** One draw: when, the cell (1..9) and the prize's name. */
	public static class Draw {
		public String time, name;
		public int cell;
	}

	public final Map<String, CheckIn> checkIns = new ConcurrentHashMap<String, CheckIn>();
	public final Map<String, Integer> chances = new ConcurrentHashMap<String, Integer>();
	public final Map<String, List<Draw>> draws = new ConcurrentHashMap<String, List<Draw>>();
	private final List<String> winners = new ArrayList<String>();
	private final int[] left = new int[9];
	private final JSONObject sign, lottery;
	private final Accounts accounts;
	private final Random random = new Random();

	SignInLottery(ApiServer server) {
		accounts = server.accounts;
		sign = server.catalogue.optJSONObject("checkIn");
		lottery = server.catalogue.optJSONObject("lottery");
		for (int i = 0; i < 9; i++) {
			left[i] = lottery.optJSONArray("prizes").optJSONObject(i).optInt("count");
		}
		JSONArray w = lottery.optJSONArray("winners");
		for (int i = 0; i < w.length(); i++) {
			winners.add(w.optString(i));
		}

		server.register("QueryCheck_In", p -> {
			CheckIn c = checkIn(accounts.check(p));
			boolean streak = Accounts.date(0).equals(c.last) || Accounts.date(-1).equals(c.last);
			return Accounts.ok().put("totalDay", c.totalDay).put("totalAward", c.totalAward)
					.put("continueDay", streak ? c.continueDay : 0).put("totalVip", c.totalVip)
					.put("hadCheck", Accounts.date(0).equals(c.last) ? "y" : "n");
		});
		server.register("Check_In", p -> {
			Accounts.Account a = accounts.check(p);
			CheckIn c = checkIn(a);
			synchronized (c) {
				if (Accounts.date(0).equals(c.last)) {
					throw new Accounts.Refused("1", "您今天已经签到过了, 请明天再来!");
				}
				c.continueDay = Accounts.date(-1).equals(c.last) ? c.continueDay + 1 : 1;
				c.last = Accounts.date(0);
				c.totalDay++;
				int award = sign.getInt("award");
				c.totalAward += award;
				a.callTime += award;
				if (c.continueDay % sign.getInt("vipEvery") == 0) {
					int days = sign.getInt("vipDays");
					c.totalVip += days;
					a.vipValidDate = later(a.vipValidDate, days);
				}
				return Accounts.ok().put("award", award);
			}
		});
		server.register("SwitchRemindCheck_In", p -> {
			checkIn(accounts.check(p)).remind = p.get("remind");
			return Accounts.ok();
		});

		server.register("initLuckDrawPage", p -> {
			Accounts.Account a = accounts.check(p);
			String today = Accounts.date(0);
			boolean open = today.compareTo(lottery.getString("startTime")) >= 0 && today.compareTo(lottery.getString("endTime")) <= 0;
			synchronized (this) {
				return Accounts.ok().put("id", open ? lottery.getInt("id") : 0)
						.put("downUrl", ApiServer.FILES + lottery.getString("image")).put("leftCount", chances(a))
						.put("startTime", lottery.getString("startTime")).put("endTime", lottery.getString("endTime"))
						.put("hitList", new JSONArray(winners)).put("prizeCountList", new JSONArray(left));
			}
		});
		server.register("doLuckDraw", p -> draw(accounts.check(p)));
		server.register("initLuckDrawExPage", p -> {
			accounts.check(p);
			return Accounts.ok().put("content", price().stripTrailingZeros().toPlainString() + "元话费兑换1次抽奖机会, 从您的话费余额中扣除");
		});
		server.register("ex4LuckDraw", p -> {
			Accounts.Account a = accounts.check(p);
			int count;
			try {
				count = Integer.parseInt(p.get("count"));
			} catch (NumberFormatException e) {
				count = 0;
			}
			if (count <= 0) {
				throw new Accounts.Refused("3", "兑换次数有误, 请重新输入!");
			}
			synchronized (a) {
				double cost = price().multiply(BigDecimal.valueOf(count)).doubleValue();
				if (a.balance() + 0.001 < cost) {
					throw new Accounts.Refused("2", "您的话费余额不足, 请充值后重试!");
				}
				double fromBasic = Math.min(a.basicBalance, cost);
				a.basicBalance -= fromBasic;
				a.giftBalance -= cost - fromBasic;
			}
			chances.put(a.kcid, chances(a) + count);
			return Accounts.ok().put("leftCount", chances(a));
		});
		server.register("getLuckDrawLog", p -> {
			JSONArray log = new JSONArray();
			for (Draw d : draws.getOrDefault(accounts.check(p).kcid, new ArrayList<Draw>())) {
				log.put(new JSONObject().put("time", d.time).put("name", d.name));
			}
			return Accounts.ok().put("log", log);
		});
		server.register("getLuckDrawRule", p -> {
			accounts.check(p);
			return Accounts.ok().put("bannerUrl", ApiServer.FILES + lottery.getString("banner")).put("content", lottery.getString("rule"));
		});
	}

	private CheckIn checkIn(Accounts.Account a) {
		return checkIns.computeIfAbsent(a.kcid, k -> new CheckIn());
	}

	private int chances(Accounts.Account a) throws Exception {
		return chances.computeIfAbsent(a.kcid, k -> lottery.optInt("freeChances"));
	}

	private BigDecimal price() throws Exception {
		return new BigDecimal(lottery.getString("price"));
	}

	/** One draw for the account: takes a chance, picks a cell by the prizes' weights among those left, credits it. */
	public synchronized JSONObject draw(Accounts.Account a) throws Exception {
		int have = chances(a);
		if (have <= 0) {
			throw new Accounts.Refused("1", "对不起, 您没有抽奖机会了!");
		}
		JSONArray prizes = lottery.getJSONArray("prizes");
		int sum = 0;
		for (int i = 0; i < 9; i++) {
			sum += left[i] == 0 ? 0 : prizes.getJSONObject(i).getInt("weight");
		}
		int pick = random.nextInt(sum), cell = 0;
		while (left[cell] == 0 || (pick -= prizes.getJSONObject(cell).getInt("weight")) >= 0) {
			cell++;
		}
		JSONObject prize = prizes.getJSONObject(cell);
		if (left[cell] > 0) {
			left[cell]--;
		}
		chances.put(a.kcid, have - 1 + prize.optInt("chances"));
		a.callTime += prize.optInt("minutes");
		a.giftBalance += prize.optDouble("money", 0);
		a.giftSum += prize.optDouble("money", 0);
		Draw d = new Draw();
		d.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		d.name = prize.getString("name");
		d.cell = cell + 1;
		draws.computeIfAbsent(a.kcid, k -> new ArrayList<Draw>()).add(0, d);
		boolean won = prize.optBoolean("win", true);
		if (won) {
			winners.add(0, a.phone.substring(0, 3) + "****" + a.phone.substring(a.phone.length() - 4) + " 抽中 " + d.name);
			if (winners.size() > 10) {
				winners.remove(10);
			}
		}
		return Accounts.ok().put("leftCount", chances(a)).put("seqNumber", d.cell).put("prizeCountList", new JSONArray(left))
				.put("content", won ? "恭喜您抽中了" + d.name + "!" : d.name + ", 很遗憾没有抽中奖品, 再接再厉!");
	}

	/** The yyyy-MM-dd date the given days after the later of today and the given date. */
	private static String later(String date, int days) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		if (date != null && date.compareTo(Accounts.date(0)) > 0) {
			c.setTime(f.parse(date));
		}
		c.add(Calendar.DAY_OF_MONTH, days);
		return f.format(c.getTime());
	}
}
