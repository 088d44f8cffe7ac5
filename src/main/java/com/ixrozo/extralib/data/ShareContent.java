/*
 * Keeps share text read from JSON and stores it through SP, one slot per text kind. saveContent
 * and the static loadContent both turn a type into a key with getContentKey, so text saved for
 * TYPE_DRAW is read back only by loadContent(TYPE_DRAW).
 */
package com.ixrozo.extralib.data;

import com.ixrozo.extralib.WJT;
import com.ixrozo.extralib.utils.SP;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareContent implements Serializable {
	private static final String TAG = "ShareContent";
	
	static {
		WJT.d(TAG, "ShareContent启用！");
	}
	
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE_SHARE = 1;
	public static final int TYPE_DRAW = 2;
	public static final int TYPE_PRIZE = 3;
	
	private static final String KEY_NORMAL_CONTENT = "NormalContent";
	private static final String KEY_DRAW_CONTENT = "DrawContent";
	private static final String KEY_PRIZE_CONTENT = "PrizeContent";
	
	//分享文案
	private String content;
	
	private static SP SP = new SP(TAG);

	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public ShareContent(JSONObject jsonObject) {
		content = jsonObject.optString("content");
	}

	public void saveContent(int type) {
		SP.save(getContentKey(type), content);
	}
	
	public static String loadContent(int type) {
		return SP.load(getContentKey(type), null);
	}
	
	/**
	 * TYPE_SHARE and any unknown type use the same key, so type 7, for example, reads and writes
	 * the same slot as TYPE_SHARE.
	 */
	private static String getContentKey(int type) {
		String key;
		switch (type) {
		case TYPE_DRAW :
			key = KEY_DRAW_CONTENT;
			break;
		case TYPE_PRIZE :
			key = KEY_PRIZE_CONTENT;
			break;
		case TYPE_SHARE :
		default :
			key = KEY_NORMAL_CONTENT;
			break;
		}
		return key;
	}
}
