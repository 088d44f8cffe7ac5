/*
 * Settings screen that routes taps on its rows to other screens or actions, and stores two
 * checkbox options in the default preferences. init makes the activity the click listener for
 * every id in settingIds and binds the openKeyVoice and auto.handup checkboxes. onClick then
 * dispatches by view id. Logout and exit each ask for confirmation in a BaseDialog, open an event
 * with createUEvent, and close it with commitUEvent once a button is pressed.
 */
package com.norrozo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dorrelor.R;
import com.norrozo.helper.NotifiManager;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each id here must exist in layout_tab_setting, because init calls setOnClickListener on
	 * every findViewById result. Ids without a case in onClick fall to default and do nothing.
	 */
	static final int[] settingIds = { 
		R.id.setpassword, R.id.setrebind, R.id.sethelp, R.id.setfeedback,
		R.id.setuprage, R.id.setAbout, R.id.setlogout, R.id.btn_exit,
		R.id.call_display, R.id.findpwd, R.id.call_family,
		R.id.setwap, R.id.user_info };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_setting);
		init();
	}
	
	private void init() {
		setCustomTitle("设置");
		for (int id : settingIds) {
			findViewById(id).setOnClickListener(this);
		}
		CheckBox soundCheckBox = ((CheckBox)findViewById(R.id.cb_sound));
		// openKeyVoice defaults to false when it has never been saved, and each toggle is written
		// straight back with commit.
		soundCheckBox.setChecked(getDefaultPreferences().getBoolean("openKeyVoice", false));
		soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getDefaultPreferences().edit().putBoolean("openKeyVoice", isChecked).commit();
			}
		});
		CheckBox handupCheckBox = ((CheckBox)findViewById(R.id.cb_auto_handup));
		// auto.handup defaults to true, unlike the sound option.
		handupCheckBox.setChecked(getDefaultPreferences().getBoolean("auto.handup", true));
		handupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getDefaultPreferences().edit().putBoolean("auto.handup", isChecked).commit();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**************************************** 点击事件 ****************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info:
			gotoActivity(BalanceActivity.class);
			break;
		case R.id.call_display:
			gotoActivity(DisplayActivity.class);
			break;
		case R.id.setpassword:
			Intent intent = new Intent(this,PasswordSetActivity.class);
			gotoActivity(intent);
			break;
		case R.id.findpwd:
			gotoActivity(FindPasswordActivity.class);
			break;
		case R.id.setrebind:
			gotoActivity(RebindActivity.class);
			break;
		case R.id.call_family:
			gotoActivity(FamilyPhoneActivity.class);
			break;
		case R.id.setfeedback:
			// Builds the feedback address with the client version from HttpRequest and the user's
			// kcid as query parameters, then opens it in a browser.
			String urlfeedback = "http://support.example:8080/feedback/list.action?feedback.productId=kc&feedback.clientVer=" + HttpRequest.VERSION+"&feedback.uid="+UserData.getInstance().kcid+"&feedback.info=aboutkcandroid";
			Tools.browseWeb(this,urlfeedback);
			break;
		case R.id.setuprage:
			// The upgrade check runs only when a network is available; otherwise a network error
			// is shown.
			if (!Tools.isNetworkAvailable()) {
				showNetworkException(false);
			} else {
				updateAction(this);
			}
			break;
		case R.id.sethelp://使用帮助
			gotoActivity(HelpActivity.class);
			break;
		case R.id.setwap:
			Tools.browseWeb(this, sForR(R.string.help_wapc));
			break;
		case R.id.setAbout://关于
			gotoActivity(AboutActivity.class);
			break;
		case R.id.setlogout:
			logoutAction();
			break;
		case R.id.btn_exit:
			logoutExit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens HelpChildActivity with the given resource id as the resid extra and a right-to-left
	 * slide animation.
	 */
	private void gotoHelp(int resId) {
		Intent intent = new Intent();
		intent.setClass(this, HelpChildActivity.class);
		intent.putExtra("resid", resId);
		startActivity(intent);
		overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
	}
	
	private void logoutAction() {
		BaseDialog dialog = new BaseDialog(this);
		dialog.setMessage("确认注销当前用户吗？");
		dialog.setCancelButton(R.string.comm_cancel);
		dialog.setOtherButtons(new int[] { R.string.comm_ok });
		// The logout event is opened when the dialog is built and later committed as cancel or
		// success, depending on the button pressed.
		createUEvent("logout", "normal");
		dialog.setListener(new BaseDialog.ActionListener() {
			@Override
			public void onClick(BaseDialog dialog, int buttonIndex) {
				if (buttonIndex == BaseDialog.ACTION_CANCEL) {
					commitUEvent("cancel");
				} else {
					// Clears the in-memory user data and the saved password before closing all
					// activities, so the login screen opens with no stored credentials.
					UserData.getInstance().clear();
					getDefaultPreferences().edit().remove("password").commit();
					closeAllActivity();
					gotoActivity(LoginActivity.class);
					// Pending notifications are cancelled once the user is logged out.
					NotifiManager.cancelAll(SettingActivity.this);
					commitUEvent("success");
				}
			}
		});
		dialog.show();
	}
	private void logoutExit() {
		BaseDialog dialog = new BaseDialog(this);
		dialog.setMessage("\n确认退出吗？\n");
		dialog.setCancelButton(R.string.comm_cancel);
		dialog.setOtherButtons(new int[] { R.string.comm_ok });
		createUEvent("logout", "exit");
		dialog.setListener(new BaseDialog.ActionListener() {
			@Override
			public void onClick(BaseDialog dialog, int buttonIndex) {
				if (buttonIndex == BaseDialog.ACTION_CANCEL) {
					commitUEvent("cancel");
				} else {
					// Exit closes every activity and then calls UserData exit. Unlike logout, it
					// leaves the saved password in preferences.
					closeAllActivity();
					UserData.getInstance().exit();
					commitUEvent("success");
				}
			}
		});
		dialog.show();
	}
}
