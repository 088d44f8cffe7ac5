/*
 * Records one timed analytics event: the constructor stamps the start time, and commit stamps the
 * end, builds result and duration strings prefixed with the type, and reports the toMap map with
 * the elapsed milliseconds to MobclickAgent.
 */
package com.ixrozo.extralib.utils;

import com.umeng.analytics.MobclickAgent;
import com.ixrozo.extralib.WJT;

import java.util.HashMap;

public class UmengEvent {
	/** 友盟事件的Id */
	public String eventId;
	/** 事件的持续时间 */
	public String duration;
	/** 事件的类型(如：登陆、短信充值等) */
	public String type;
	/** 事件的结果 */
	public String result;
	/** 事件中的其它值 */
	public String other;

	public long beginTime;
	public long endTime;

	private final String TAG = "UmengEvent";

	public static final String ACTION_MSG_LINK = "MsgLink";

	public static final String RESULT_SUCCESS = "success";

	public static final String TYPE_NORMAL = "normal";

	public UmengEvent() {

	}

	public UmengEvent(String eventId, String type) {
		this.eventId = eventId;
		this.type = type;
		this.beginTime = System.currentTimeMillis();

		WJT.d(TAG, "创建友盟事件：事件ID:" + eventId + "\n类型：" + type + "\n"
				+ "开始时间：" + beginTime);
	}

	public void commit(String result) {
		this.result = type + "(" + result + ")";
		this.endTime = System.currentTimeMillis();
		// Duration is whole seconds by integer division, e.g. 2500 ms with type normal gives
		// normal(2s).
		this.duration = type + "(" + (endTime - beginTime) / 1000 + "s)";

		MobclickAgent.onEventDuration(WJT.AppCtx, eventId, toMap(), endTime
				- beginTime);
		WJT.d(TAG, "提交友盟事件：事件ID:" + eventId + "\n类型：" + type + "\n"
				+ "开始时间：" + beginTime + "\n" + "结束时间：" + endTime + "\n" + "持续时间："
				+ duration);
	}

	public HashMap<String, String> toMap() {
		HashMap<String, String> map = new HashMap<String, String>();

		// Null fields are left out, so an event from the no-argument constructor that was never
		// filled in yields an empty map.
		if (type != null)
			map.put("type", type);
		if (duration != null)
			map.put("duration", duration);
		if (result != null)
			map.put("result", result);
		if (other != null)
			map.put("other", other);

		return map;
	}
}
