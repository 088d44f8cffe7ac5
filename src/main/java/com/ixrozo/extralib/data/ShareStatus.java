/*
 * Wraps a share result: a message, a first-share flag and a list of prize entries, built either
 * from JSON or from given values. The list is never null after either constructor.
 */
package com.ixrozo.extralib.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareStatus implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	//是否第一次分享
	private String first;
	//提示文本
	private String msg;
	//分享奖品列表
	private List<ShareAward> list;
	
	public String getMsg() {
		return msg;
	}
	
	public List<ShareAward> getList() {
		return list;
	}
	
	public ShareStatus(JSONObject jsonObject) {
		msg = jsonObject.optString("msg");
		first = jsonObject.optString("first");
		list = new ArrayList<ShareAward>();
		JSONArray array = jsonObject.optJSONArray("list");
		if (array != null) {
			for (int i=0; i<array.length(); i++) {
				list.add(new ShareAward(array.optJSONObject(i)));
			}
		}
	}
	
	public ShareStatus(String first, String msg, List<ShareAward> list) {
		this.first = first;
		this.msg = msg;
		this.list = list;
		if (this.list == null) {
			this.list = new ArrayList<ShareAward>();
		}
	}
	
	/**
	 * Only the exact string "y" counts as first; "Y", "yes" or a missing key all give false.
	 */
	public boolean isFirst() {
		return "y".equals(first);
	}
	
}
