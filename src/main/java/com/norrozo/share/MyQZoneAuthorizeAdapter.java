/*
 * Restyles the title bar of the QZone web share page when it is created, using the same red
 * background, white text and height, and sets the QZone title.
 */
package com.norrozo.share;

import android.annotation.SuppressLint;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.dorrelor.R;
import com.ixrozo.share.TitleLayoutUI;

@SuppressLint("ResourceAsColor")
public class MyQZoneAuthorizeAdapter extends QZoneWebShareAdapter {
	@Override
	public void onCreate() {
		new TitleLayoutUI(getTitleLayout()).setBackground(R.color.app_main_red)
				.setTitleColor(R.color.white)
				.setTitleHeight(R.dimen.title_height)
				.setTitle(R.string.qzone);
		
	}

}
