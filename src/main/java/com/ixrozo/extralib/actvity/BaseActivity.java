/*
 * Gives a common base for screens that have a custom title bar. It hides the action bar, or the
 * window title on older systems, locks the screen to portrait, and adds a slide animation when an
 * activity is started for a result. setTitle wires the layout's tv_left, tv_title and tv_right
 * views: the left one runs onLeftClick and then finish(), and the right one runs onRightClick.
 * Subclasses must call setContentView with a layout that has those ids before they call setTitle.
 */
package com.ixrozo.extralib.actvity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrozo.extralib.R;

/**
 * Subclasses override onLeftClick and onRightClick as hooks, and they get toast helpers.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * 监听左右按钮的点击事件，左按钮点击后finish,右按钮调用onRightClick方法
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The shared listener is attached only to tv_left and, when shown, tv_right, so any
			// view that is not the left one is taken as the right button.
			if (v.getId() == R.id.tv_left) {
				onLeftClick(v);
				finish();
			} else {
				onRightClick(v);
			}
		}
	};

	/**
	 * 保证应用不再使用NoActionBar主题的前提下，去掉ActionBar
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getActionBar exists only from API 11. On older versions the title feature is removed
		// instead, which has to happen before any content view is set.
		if (Build.VERSION.SDK_INT >= 11) {
			getActionBar().hide();
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The window changes above are made before super.onCreate, and therefore before a subclass
		// calls setContentView.
		super.onCreate(savedInstanceState);
	}

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 右至左动画效果
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.fling_in_right2left,
				R.anim.fling_out_right2left);
	}

	/**
	 * 设置Title
	 * 
	 * @param titleid
	 *            标题资源
	 * @param rightid
	 *            右侧按钮资源，-1为不显示按钮
	 */
	protected void setTitle(int titleid, int rightid) {
		// The left button always gets the listener, so every screen that uses this title bar can
		// be closed with it.
		findViewById(R.id.tv_left).setOnClickListener(mClickListener);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(titleid);
		TextView right_btn = (TextView) findViewById(R.id.tv_right);
		// A right id of zero or less, such as the -1 passed by setTitle(int), hides the right
		// button and leaves it with no listener.
		if (rightid <= 0) {
			right_btn.setVisibility(View.GONE);
		} else {
			right_btn.setText(rightid);
			right_btn.setOnClickListener(mClickListener);
		}
	}

	@Override
	public void setTitle(int titleid) {
		setTitle(titleid, -1);
	}

	/**
	 * 左侧按钮点击事件，完成后自动finish
	 */
	protected void onLeftClick(View v) {

	}

	/**
	 * 右侧按钮点击事件
	 */
	protected void onRightClick(View v) {

	}
}
