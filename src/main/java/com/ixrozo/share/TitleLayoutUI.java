/*
 * Fluent helper that restyles a share SDK TitleLayout: background, back icon, title text, colour
 * and height. Each setter returns this for chaining and ignores ids that are zero or negative,
 * leaving that part unchanged.
 */
package com.ixrozo.share;

import android.widget.LinearLayout;

import cn.sharesdk.framework.TitleLayout;

public class TitleLayoutUI {

	private TitleLayout titleLayout;
	
	public TitleLayoutUI(TitleLayout titleLayout) {
		super();
		this.titleLayout = titleLayout;
	}

	public TitleLayoutUI setBackground(int resId) {
		if (resId > 0) {
			titleLayout.setBackgroundResource(resId);
		}
		return this;
	}

	public TitleLayoutUI setBack(int resId) {
		if (resId > 0) {
			titleLayout.getBtnBack().setImageResource(resId);
		}
		return this;
	}
	
	public TitleLayoutUI setTitleColor(int resId) {
		if (resId > 0) {
		// The argument is a colour resource id, resolved through the layout's resources.
		titleLayout.getTvTitle().setTextColor(titleLayout.getResources().getColor(resId));
		}
		return this;
	}
	public TitleLayoutUI setTitle(int resId) {
		if (resId > 0) {
			titleLayout.getTvTitle().setText(resId);
		}
		return this;
	}
	
	public TitleLayoutUI setTitleHeight(int resId) {
		if (resId > 0) {
	        // Replaces the layout params with full width and the dimension's pixel height, so any
	        // other params set earlier are lost.
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleLayout.getResources().getDimensionPixelSize(resId));
	        titleLayout.setLayoutParams(lp);
		}
		return this;
	}

}
