/*
 * Holds one prize entry, a name and a count, read from a JSON object; absent keys give an empty
 * name and a count of 0.
 */
package com.ixrozo.extralib.data;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareAward implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	//奖品名称
	private String prizeName;
	//奖品数量
	private int mount;

	public String getPrizeName() {
		return prizeName;
	}

	public int getMount() {
		return mount;
	}
	
	public ShareAward(JSONObject jsonObject) {
		prizeName = jsonObject.optString("prizeName");
		mount = jsonObject.optInt("mount");
	}

}
