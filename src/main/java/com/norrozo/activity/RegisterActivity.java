/*
 * Registration screen with SMS verification. onClick checks input in order: phone format,
 * non-empty code, non-empty password, length 6 to 15, then Utils.judgeNum. Only then does it call
 * autoRegistAction and clear the first-registration preference. The code button calls
 * Rebind.getSMSVerify and starts a 180-second countdown: a Timer thread decrements count each
 * second and posts message 1 to mHandler, whose updateTextView redraws the button on the main
 * thread and stops the timer at zero. The result hooks dismiss the progress dialog and then show a
 * message, move to login, or continue with registAction or loginAction.
 */
package com.norrozo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.ixrozo.extralib.core.Rebind;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.extralib.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 用户注册界面
 * 
 * 带验证码注册
 * 
 */
public class RegisterActivity extends BaseRLActivity implements
		View.OnClickListener {

	Button btnRegist;
	private EditText phoneEditText;

	private EditText etVerify, etPassword;
	private String verify = "";
	private String password = "";
	private Button btnVerify;
	private Timer timer = null;
	private TimerTask task = null;
	/**
	 * Countdown length in seconds before the verify button can be used again.
	 */
	private static final int TIMECONT = 180;
	private int count = TIMECONT;

	/**
	 * Defaults to true; it is set to false once a registration is submitted, and only then does
	 * onCreate show the ads view.
	 */
	private static final String PREFS_FIRST_REGIST = "com.ixrozo.first.regist";

	/**
	 * Built without an explicit Looper, so it runs on the thread that creates the activity; this
	 * lets timer ticks update the button safely on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				updateTextView();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);

		init();
		findViewById(R.id.adsView).setVisibility(View.GONE);
		if (!getDefaultPreferences().getBoolean(PREFS_FIRST_REGIST, true)) {
			findViewById(R.id.adsView).setVisibility(View.VISIBLE);
			initAdsView();
		}
	}

	TextView tvRegistn;

	private void init() {
		setCustomTitle("免费注册");

		phoneEditText = (EditText) findViewById(R.id.user_register_phone);
		btnRegist = (Button) findViewById(R.id.user_register);
		btnRegist.setOnClickListener(this);

		etVerify = (EditText) findViewById(R.id.etVerify);
		etPassword = (EditText) findViewById(R.id.etPassword);

		btnVerify = (Button) findViewById(R.id.btnVerifyCode);
		btnVerify.setOnClickListener(this);

		String phone = UserData.getInstance().phone;
		// Falls back to the device's number; if neither is known, the field gets focus and the
		// keypad is opened instead.
		if (phone == null)
			phone = Tools.getDevicePhone(RegisterActivity.this);
		if (phone == null) {
			phoneEditText.requestFocus();
			Tools.showkeypad(phoneEditText);
		} else {
			phoneEditText.setText(phone);

			// 光标移动到文本末尾
			phoneEditText.setSelection(phoneEditText.length());
		}

		setTitleButton("登录", TITLE_BUTTON_RIGHT);

	}

	@Override
	protected void onTitleButtonAction(int index) {
		gotoActivity(LoginActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_register:
			String phone = phoneEditText.getText().toString();
			String verify = etVerify.getText().toString();
			String password = etPassword.getText().toString();

			Tools.hidekeypad(phoneEditText);
			// 注册手机号格式判断
			if (!Tools.isMobileNumber(phone)) {
				phoneEditText.setError(getString(R.string.register_phone_error));
				phoneEditText.requestFocus();
			} else if (TextUtils.isEmpty(verify)) {
				showToast(R.string.register_verify_null);
			} else if (TextUtils.isEmpty(password)) {
				showToast(R.string.register_password_null);
			} else {
				// The length check comes before judgeNum, so a short password gets the length
				// message rather than the format one.
				if (password.length() < 6 || password.length() > 15) {
					showToast(R.string.register_password_length);
				} else if (!Utils.judgeNum(password)) {
					showToast(R.string.register_password_wrong);
				} else {
					if (!Tools.isNetworkAvailable()) {
						showNetworkException(false);
					} else {
						// After all checks pass and the network is available, registration starts
						// and the first-registration flag is cleared, so later visits show the ads
						// view.
						showProgressDialog("", "正在注册帐号...", true, false);

						// 注册开始
						autoRegistAction(phone, System.currentTimeMillis(),
								password, verify);

						// 修改标识
						getDefaultPreferences().edit().putBoolean(
								PREFS_FIRST_REGIST, false).commit();
					}
				}
			}

			break;
		case R.id.btnVerifyCode:
			getSmsVerify();
			break;
		}
	}

	/** 检测注册帐号回调 */
	@Override
	protected void onRegistResult(String phone, boolean isExist) {
		dismissProgressDialog();

		// Stops a dialog from being shown on a screen that is already closing.
		if (isFinishing())
			return;

		// An existing account gets a dialog that leads to login; otherwise registration continues
		// with registAction for the same phone.
		if (isExist) {
			String tips = "您已经是巨省钱用户, 请使用账号密码登录!";
			BaseDialog dialog = new BaseDialog(RegisterActivity.this);
			dialog.setCancelable(false);
			dialog.setTitle(R.string.comm_pro);
			dialog.setMessage(tips);
			dialog.setCancelButton(R.string.comm_know);
			dialog.setOtherButtons(new String[] { "登录" });
			dialog.setListener(new BaseDialog.ActionListener() {

				@Override
				public void onClick(BaseDialog dialog, int button) {
					gotoActivity(LoginActivity.class);
				}
			});
			dialog.show();
		} else {
			showProgressDialog("", "正在注册中, 请稍候...", true, true);

			registAction(phone);
		}
	}

	protected void onRegistFaild(String result) {
		dismissProgressDialog();

		BaseDialog dialog = showDialog(result);
		dialog.setListener(new BaseDialog.ActionListener() {

			@Override
			public void onClick(BaseDialog dialog, int button) {
				dialog.dismiss();
			}
		});
	};

	/** 短信注册成功后的返回 */
	protected void onSmsReceiver(String phone, String pass) {
		dismissProgressDialog();

		// The phone and password delivered after SMS registration are used directly to log in with
		// type "normal".
		loginAction(phone, pass, "normal");
	}

	protected void onLoginFaild(String result) {
		dismissProgressDialog();

		showDialog(result);
	};

	// 短信有效时间结束
	protected void onSmsTimeout() {
		dismissProgressDialog();

		showDialog("注册失败, 请重试");
	}

	/**
	 * Each callback updates the UI and then defers to the base listener.
	 */
	private Rebind.RebindListener mRebindListener = new Rebind.RebindListener() {

		public void onStart() {
			showProgressDialog("", getString(R.string.progress_msg_waitting),
					true, true);
			super.onStart();
		};

		public void onFinish() {
			dismissProgressDialog();
			super.onFinish();
		};

		public void onFailed(String reason) {
			showToast(reason);
			super.onFailed(reason);
		};

		public void onGetSmsSuccess() {
			super.onGetSmsSuccess();
			showToast(R.string.rebind_toast_code_send);
		};

		public void onCheckOldPhoneCodeSuccess() {
			super.onCheckOldPhoneCodeSuccess();
		};

		public void onGetOldPhoneCodeSuccess() {
			super.onGetOldPhoneCodeSuccess();
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	private void getSmsVerify() {
		Tools.hidekeypad(phoneEditText);
		String phone = phoneEditText.getText().toString();

		// This uses Utils.isPhoneNumber, which is a different check from Tools.isMobileNumber used
		// on submit.
		if (!Utils.isPhoneNumber(phone)) {
			phoneEditText.setError(getString(R.string.register_phone_error));
			phoneEditText.requestFocus();
		} else {
			if (!Tools.isNetworkAvailable())
				showToast("请查看网络是否已连接！");
			else {
				// The countdown starts before the request, so the button stays disabled even if
				// sending fails.
				startTimer();
				Rebind.getSMSVerify(phone, System.currentTimeMillis(),
						mRebindListener);
			}
		}
	}

	/**
	 * Resets count to 180 and disables the button, then schedules the task after a one-second
	 * delay and repeats it every second.
	 */
	private void startTimer() {
		count = TIMECONT;
		btnVerify.setClickable(false);
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer thread; the UI work is handed to mHandler.
					count--;
					mHandler.sendEmptyMessage(1);
				}
			};
		}

		if (timer != null && task != null) {
			timer.schedule(task, 1000, 1000);
		}
	}

	private void updateTextView() {
		// With count at 179 after the first tick, the button shows "179" followed by the repeat
		// text. At 0 it is restored and the timer stops.
		if (count != 0) {
			btnVerify.setBackgroundResource(R.drawable.btn_press);
			btnVerify.setText(count
					+ getResources().getString(R.string.register_verify_repeat));
			btnVerify.setClickable(false);
		} else {
			btnVerify.setBackgroundResource(R.drawable.btn_getverify);
			btnVerify.setText(getResources().getString(
					R.string.register_verify_get));
			btnVerify.setClickable(true);
			stopTimer();
		}
	}

	/**
	 * Both objects are cancelled and set to null, because a cancelled Timer cannot schedule again;
	 * the next startTimer then creates fresh ones.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		count = TIMECONT;
	}

}
