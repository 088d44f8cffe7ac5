/*
 * Holds one message as a Serializable bean, so it can travel in an Intent or Bundle. toValues
 * turns the stored fields into ContentValues keyed by column name. getTimeString formats the time
 * through Tools.prettyDateFormato, and MessageAdapter shows that text as the row's time.
 */
package com.norrozo.data;

import android.content.ContentValues;

import com.norrozo.utils.Tools;

import java.io.Serializable;

/**
 * One message of table message2. toValues leaves _id out, so an insert gets a new row id.
 * actionName, cancel and selected are not stored: rows read back are cancelable and unselected.
 */
public class MessageData implements Serializable {
	/**
	 * Only setROWID writes this field, so it stays 0 until the reader of a row sets it.
	 */
	private int ROWID;
	private String category;
	private String title;
	private String content;
	/**
	 * Stored under column time and shown only through getTimeString.
	 */
	private long time;
	private String action;
	private String account;
	private String state;
	private String type;
	private String data;
	private String actionName;
	/**
	 * Starts as true and changes only through setCancel.
	 */
	private boolean cancel = true;
	private boolean selected;

	public ContentValues toValues() {
		ContentValues values = new ContentValues();
		values.put("category", category);
		values.put("title", title);
		values.put("content", content);
		// The long is boxed into ContentValues' Long entry.
		values.put("time", time);
		values.put("action", action);
		values.put("account", account);
		values.put("state", state);
		values.put("type", type);
		values.put("data", data);
		return values;
	}

	/**
	 * Formatting rules live in Tools.prettyDateFormato. The message list shows this text.
	 */
	public String getTimeString() {
		return Tools.prettyDateFormato(time);
	}

	public int getROWID() {
		return ROWID;
	}

	public void setROWID(int ROWID) {
		this.ROWID = ROWID;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
