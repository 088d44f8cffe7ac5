/*
 * Shows a guide image that closes the screen on the first touch.
 */
package com.norrozo.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dorrelor.R;

/***
 * 启动引导页面，点击任意位置关闭
 */
public class BootstrapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_new_user);
		findViewById(R.id.ivGuide).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
	}
	
	/**
	 * Back is ignored, so touching the guide image is the only way to leave.
	 */
	@Override
	public void onBackPressed() {}
}
