/*
 * Requests a callback call to a number and shows the waiting screen. init normalizes the number
 * from the "phone" extra or the intent data, shows the contact or area, spins the wheel, starts a
 * 15-second countdown and calls callOutAction. callOutAction sends the request on a background
 * thread with the stored credentials and hands the result to parserResult on the UI thread. Codes
 * "0" and "-6" switch to waiting for the incoming call; other results show a dialog that closes
 * the screen. mHandler finishes the screen 20 seconds after the request starts.
 */
package com.norrozo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.ixrozo.lib.HttpRequest;
import com.ixrozo.lib.objects.ContactData;
import com.ixrozo.lib.objects.PhoneData;
import com.ixrozo.lib.service.PhoneReceiver;
import com.ixrozo.lib.utils.CallLogUtil;
import com.ixrozo.lib.utils.ContactUtil;

import java.util.HashMap;

public class CallingActivity extends BaseActivity {

	private static final String THIS_FILE = "CallingActivity";
	private TextView tvstate;// 状态//计时器
	private TextView nameTextView; // nameTextView 名字
	private TextView areaTextView; // areaTextView 归属地
	private TextView tvtime;// 时间
	private int CALLBACK_TIMEOUT = 20000;// 对方未接超时设定20秒
	private Runnable runnabletime;
	/**
	 * Countdown seconds shown by runnabletime; the back key stays disabled until it reaches 0.
	 */
	private int time = 15;
	private ImageView wheelImageView; // iv_wheel 同心圆
	private ImageView imgPerson; // imgPerson 头像
	private String phone = "";

	private String name = "";

	private boolean onpause;

	/**
	 * True when launched through intent data rather than the "phone" extra; the app is then hidden
	 * when this screen closes on resume.
	 */
	private boolean appisHide;

	private final static int MESSAGE_HANDUP = 0;
	private final static int MESSAGE_TIMEOUT = 1;

	private String mIncomingPhone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(THIS_FILE, "savedInstanceState = " + savedInstanceState);
		// A recreated instance closes before registering the receiver, which is why onDestroy
		// tolerates an unregistered receiver.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		
		//注册自动接听广播
		IntentFilter filter=new IntentFilter("com.ixrozo.phone.offhook");
		registerReceiver(receiver, filter);
		setContentView(R.layout.layout_calling);
		// Without a network init never runs, so no call is requested and no timeout is scheduled.
		if (!Tools.isNetworkAvailable()) {
			showNetworkException(true);
			return;
		}
		init();
	}
	
	private void init() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		
		
		// 外部调用本应用
		if (phone == null) {
			appisHide = true;
			// The data URI string, for example a tel: URI, is cleaned by filterNumber below.
			phone = intent.getData().toString();
		}
		phone = ContactUtil.filterNumber(phone);

		if (phone == null || phone.length() < 7) {
			showToast(R.string.calling_errornum);
			finish();
			return;
		}
		
		// 如果是16位且以12593或17951开头，去掉前面5位数
		if (phone.length() == 16) {
			String t = phone.substring(0, 5);
			if (t.equals("12593") || t.equals("17951")) {
				// Example: "1259313800138000" has 16 digits and starts with 12593, leaving
				// "13800138000".
				phone = phone.substring(5);
			}
		}
		// Checked after prefix stripping; 7- and 8-digit numbers show a hint and close the screen.
		if (phone.length() == 8 || phone.length() == 7) {
			showToast(R.string.calloghintnum);
			finish();
			return;
		}
		

		String area;
		tvstate = (TextView) findViewById(R.id.tv_callstate);
		nameTextView = (TextView) findViewById(R.id.txt_call_name);
		areaTextView = (TextView) findViewById(R.id.txt_Location_Info);
		wheelImageView = (ImageView) findViewById(R.id.iv_wheel);
		imgPerson = (ImageView) findViewById(R.id.img_person);

		ContactData cd = ContactUtil.getInstance().getContactData(phone);
		Bitmap bitmap;
		
		// A known contact supplies name, photo and area; otherwise PhoneData derives the area and
		// display form from the number alone.
		if (cd != null) {
			nameTextView.setText(cd.name);
			
			bitmap = cd.getHeadImage();
			if (bitmap != null) {
				imgPerson.setImageBitmap(bitmap);
			}
			area = cd.getAreaByPhone(phone);
		} else {
			PhoneData pd = new PhoneData();
			pd.setPhone(phone);
			area = pd.getArea();

			nameTextView.setText(pd.getDisplayPhone());
		}
		areaTextView.setText(area);// 加入归属地

		beginAni();
		
		//加入呼叫计时状态
		initState();
        
		callOutAction();
		
		// The 20-second timeout starts together with the request and stays pending even after a
		// successful response.
		mHandler.sendEmptyMessageDelayed(MESSAGE_TIMEOUT, CALLBACK_TIMEOUT);
	}

	private void initState() {

		tvtime = (TextView) findViewById(R.id.tv_call_time);
		// Starting at 15 it shows 15 down to 1 at one-second steps, then stops when time reaches
		// 0, about 15 seconds in all.
		runnabletime = new Runnable() {
			@Override
			public void run() {
				if (time == 0) {
					mHandler.removeCallbacks(this);
				} else {
					tvtime.setText(time + "");
					mHandler.postDelayed(this, 1000);
					time--;
				}
			}
		};
		mHandler.post(runnabletime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		onpause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back after any pause closes the screen, e.g. after the callback call's own screen
		// covered it.
		if (onpause) {
			finish();
			if (appisHide) {
				Tools.hideApp(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag that phoneListener set for the incoming callback.
		PhoneReceiver.inCallback = false;
		mHandler.removeMessages(MESSAGE_TIMEOUT);
		mHandler.removeCallbacks(runnabletime);
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// 重建时直接结束，广播未注册
		}
	}
	
	private void callOutAction() {
		createUEvent("call", "normal");
		Thread thread = new Thread() {

			@Override
			public void run() {
				HashMap<String, Object> result = null;

				// Reads the keys that BaseRLActivity.setUserInfo stores after login or
				// registration.
				String pwd = getDefaultPreferences().getString("password", null);
				String kcid = getDefaultPreferences().getString("username", null);
				boolean displayEnable = getUserPreferences().getBoolean("call.display", false);
				String display = displayEnable ? "on" : "off";
				if (pwd != null && kcid != null) {
					// Tries up to three times and keeps the first non-null result; all three
					// failing leaves null.
					for (int i = 0; i < 3; i++) {
						result = HttpRequest.call(getApplicationContext(), kcid, pwd, phone, display);
						if (result != null) {
							break;
						}
					}
				}

				final HashMap<String, Object> hresult = result;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Missing credentials send the user to LoginActivity instead of handling a
						// result.
						if (pwd == null || kcid == null) {
							showToast(R.string.calling_nologin);
							gotoActivity(LoginActivity.class);
							finish();
							return;
						}

						parserResult(hresult);
					}
				});
			}
		};
		thread.start();
	}

	private void parserResult(HashMap<String, Object> result) {
		// The result can arrive after the timeout already finished the screen, in which case it is
		// dropped.
		if (isFinishing())
			return;

		String reason = Tools.getMapReason(result);
		try {
			String retCode = "";
			if (result != null) {
				Object code = result.get("result");
				retCode += code;
				
				// Both codes keep the countdown and timeout running and wait for the callback;
				// "-6" also shows the server's reason as a toast.
				if ("0".equals(code)) {
					phoneListener();
					return;
				} else if ("-6".equals(code)) {
					phoneListener();
					showToast(reason);
					return;
				}
				
				// Any other outcome stops the countdown and is logged with its code.
				mHandler.removeCallbacks(runnabletime);
				commitUEvent(retCode);
				
				// Code "-1" shows the balance message; "-3" shows a message about 400 numbers when
				// the number starts with 400, otherwise the empty-number message; other codes keep
				// the server reason.
				if ("-1".equals(code)) {
					reason = getResources().getString(R.string.calling_nobalance);
				} else if ("-3".equals(code)) {
					if (phone.replace("tel:", "").startsWith("400")) {
						reason = "很抱歉，" + getResources().getString(R.string.app_name) + "暂不支持拨打400电话！";
					} else {
						reason = getResources().getString(R.string.calling_nullnum);
					}
				}
			} else {
				commitUEvent("404");
			}
			
			// A refused call waits for no callback, so no timeout closes its dialog.
			mHandler.removeMessages(MESSAGE_TIMEOUT);
			showDialog(reason).setListener(new BaseDialog.ActionListener() {
				@Override
				public void onClick(BaseDialog dialog, int buttonIndex) {
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void phoneListener() {
		CallLogUtil.getInstance().insert(phone, name);
		Log.i(THIS_FILE, "回拨请求成功, 监听来电");
		// The "auto.handup" preference, true when unset, decides whether PhoneReceiver handles the
		// incoming callback.
		PhoneReceiver.inCallback = getDefaultPreferences().getBoolean("auto.handup", true);
		tvstate.setText(R.string.calling_waitrecv);
		// Broadcast that clears the dialed number on the keypad.
		sendBroadcast(new Intent("cn.tallk.clear.kepadnum"));
	}
	
	Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
        	super.handleMessage(msg);
    		switch(msg.what){
    		// Fires 20 seconds after the request unless parserResult removed it; logs a timeout
    		// and closes the screen.
    		case MESSAGE_TIMEOUT:
    			commitUEvent("timeout");
    			CallingActivity.this.finish();
    			break;
    		default:
    			break;
    		}
    	}
    };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Menu key is swallowed; onCreateOptionsMenu also adds no items.
		case KeyEvent.KEYCODE_MENU:
			return false;
		case KeyEvent.KEYCODE_BACK:
			// Back is ignored while the countdown is still running.
			if (time != 0) {
				return false;
			}
			finish();
			return super.onKeyUp(keyCode, event);
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	Animation.AnimationListener aniLinstener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			beginAni();
		}
	};

	/**
	 * Runs one 3-second full turn around the image center; the listener starts a new turn when it
	 * ends, so the wheel spins continuously.
	 */
	private void beginAni() {
		Animation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		ra.setAnimationListener(aniLinstener);

		ra.setFillAfter(true);
		ra.setDuration(3000);
		ra.setInterpolator(new LinearInterpolator());
		wheelImageView.startAnimation(ra);
		ra.startNow();
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The offhook broadcast, registered in onCreate, logs the call as successful.
			if("com.ixrozo.phone.offhook".equals(intent.getAction())){
				commitUEvent("0");
				Log.i(THIS_FILE, "----------自动接听成功--------");
			}
		}
	};
}
