/*
 * Builds wrap-content PopupWindows from two layouts and attaches one caller-supplied click
 * listener to each option view, so the caller tells options apart by view id. Each factory also
 * stores its window in the shared static field, replacing whatever window was stored before.
 */
package com.norrozo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.dorrelor.R;

public class PopView {
	/**
	 * Holds only the window most recently created by either factory.
	 */
	static PopupWindow pop;

	/**
	 * The same listener serves both entries; the caller checks v.getId() against tvkefu or tvqq.
	 */
	public static PopupWindow createKeFuPop(Context c, OnClickListener clicklis) {
		View v = LayoutInflater.from(c).inflate(R.layout.popkefu, null);
		pop = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		v.findViewById(R.id.tvkefu).setOnClickListener(clicklis);
		v.findViewById(R.id.tvqq).setOnClickListener(clicklis);
		return pop;
	}
	
	/**
	 * Four entries share one listener, which is told apart by tvAll, tvOut, tvIn or tvMis.
	 */
	public static PopupWindow createChooseTypePop(Context c, OnClickListener clicklis) {
		View v = LayoutInflater.from(c).inflate(R.layout.pop_choose_type, null);
		pop = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		v.findViewById(R.id.tvAll).setOnClickListener(clicklis);
		v.findViewById(R.id.tvOut).setOnClickListener(clicklis);
		v.findViewById(R.id.tvIn).setOnClickListener(clicklis);
		v.findViewById(R.id.tvMis).setOnClickListener(clicklis);
		return pop;
	}

}
