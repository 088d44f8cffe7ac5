/*
 * Restyles the share SDK's authorization page title bar when it is created, applying the app's red
 * background, white title text and title height.
 */
package com.norrozo.share;

import android.annotation.SuppressLint;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

import com.dorrelor.R;
import com.ixrozo.share.TitleLayoutUI;

@SuppressLint("ResourceAsColor")
public class MyAuthorizeAdapter extends AuthorizeAdapter {
	
	@Override
	public void onCreate() {
		new TitleLayoutUI(getTitleLayout()).setBackground(R.color.app_main_red)
				.setTitleColor(R.color.white)
				.setTitleHeight(R.dimen.title_height);
		
	}

}
