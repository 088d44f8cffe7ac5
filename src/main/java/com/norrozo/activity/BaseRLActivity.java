/*
 * Handles registration and login for its subclasses, which override the empty hook methods to
 * react. loginAction sends the credentials; on result "0", setUserInfo stores the account in the
 * default preferences and login() fills UserData, opens MainTabActivity and starts DotalkService.
 * registAction, on success, waits for an SMS through both a broadcast receiver and an SMS content
 * observer. parserMessage pulls the account and password out of the first matching message and
 * hands them to onSmsReceiver. A 30-second timoutRunnable on mHandler reports onSmsTimeout unless
 * a parsed SMS or a response cancels it first.
 */
package com.norrozo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.util.Log;

import com.dorrelor.R;
import com.norrozo.service.DotalkService;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.AsyncHttp;
import com.ixrozo.lib.HttpRequest;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 注册/登录基类: 此类封装了注册/登陆流程
 */
public class BaseRLActivity  extends AdsActivity{
	
	private static final String THIS_FILE = "BaseRLActivity";

	/**
	 * Set by addSmsListener; onDestroy unregisters the receiver only when it is true, because
	 * unregistering a receiver that was never registered throws.
	 */
	private boolean isSMSReceiver;						// 是否已经注册消息接收者
	
	/**
	 * Replaced on each addSmsListener call after the previous observer is unregistered, so only
	 * one observer stays active.
	 */
	private SmsChangeLis smslis;						//短信监听
	
	/**
	 * Milliseconds; the same delay bounds the SMS wait in addSmsListener and the server response
	 * in autoRegistAction.
	 */
	public static final int SMS_TIME_OUT = 30000;		//短信超时时间
	
	private final int SMSCHANGE=0;						//短信改变
	
	// 已解析出帐号的短信条数，只用第一条
	private int smsComing = 0;	
	
	protected void onDestroy() {
		super.onDestroy();
		dismissProgressDialog();
		if (isSMSReceiver) {
			unregisterReceiver(receiver);
		}
		if(smslis!=null){
			getContentResolver().unregisterContentObserver(smslis);
		}
		// Cancels a pending timeout so onSmsTimeout and its event do not fire after the screen is
		// gone.
		mHandler.removeCallbacks(timoutRunnable);
	}
	
	protected void onStart() {
		super.onStart();
	}
	
	// 短信超时
	protected void onSmsTimeout() {}
	
	// 获取到帐号及密码
	protected void onSmsReceiver(String username, String password) {}
	
	// 注册失败
	protected void onRegistFaild(String reason) {}
	
	// 检测注册结果
	protected void onRegistResult(String phone, boolean isRegisted) {}
	
	// 登陆失败
	protected void onLoginFaild(String reason) {}
	
	// 保存用户帐号密码
	private void setUserInfo(String kcId, String phone, 
			String password, String first) {
				// Writes the "username", "password" and "phone" keys that CallingActivity later
				// reads to place calls; commit writes synchronously, so the values are stored
				// before login runs.
				SharedPreferences.Editor editor = getDefaultPreferences().edit();
				editor.putString("username", kcId);
				editor.putString("password", password);
				editor.putString("phone", phone);
				editor.commit();
				login(kcId, password, phone, first);
	}
	
	// 登陆成功
	protected void login(String kcid, String pass, String phone, String first) {
		// Other activities are closed before MainTabActivity starts, so back from the main tab
		// does not return to this flow.
		closeAllActivity();
		UserData.getInstance().isLogin = true;
		UserData.getInstance().password = pass;
		UserData.getInstance().kcid = kcid;
		UserData.getInstance().phone = phone;
		Intent i = new Intent(BaseRLActivity.this, MainTabActivity.class);
		i.putExtra("first", first);
		startActivity(i);
		overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
		
		this.getApp().updateBalance();
		this.getApp().initData();
		RechargeActivity.needUpdate = true;
		
		// The same Intent variable is reused to start DotalkService with the login action, passing
		// the same "first" flag as the main tab.
		i = new Intent(this, DotalkService.class);
		i.setAction("cn.tallk.login");
		i.putExtra("first", first);
		startService(i);
	}
	
	protected void loginAction(final String name, final String password, String trigger) {
		createUEvent("login", trigger);
		AsyncHttp at = new AsyncHttp(this, new AsyncHttp.Handler() {
			
			@Override
			public Object doInBackground() {
				return HttpRequest.login(getApplicationContext(), name, password);
			}
			
			@Override
			public void onPostExecute(Object result) {
				dismissProgressDialog();
				@SuppressWarnings("unchecked")
				HashMap<String, String> dataList = (HashMap<String, String>)result;
				// A null result keeps "404", so it takes the failure branch and is logged as 404;
				// a map holding result 0 gives "" + 0 = "0" and succeeds.
				String returnCode = "404";
				if (result != null) {
					returnCode = "" + dataList.get("result");
				}
				
				if ("0".equals(returnCode)) {
					setUserInfo(dataList.get("kcid"), dataList.get("mobile"), password, dataList.get("first"));
				} else {
					onLoginFaild(Tools.getMapReason((HashMap<String, Object>) result));
				}
				// The event is committed after success or failure has been handled, with the raw
				// result code.
				commitUEvent(returnCode);
			}
		});
		at.execute();
	}
	
	/**
	 * Success only starts SMS listening; the account and password arrive later by SMS and reach
	 * onSmsReceiver.
	 */
	protected void registAction(final String phone) {
		createUEvent("regist", "normal");
		AsyncHttp task = new AsyncHttp(this, new AsyncHttp.Handler() {

			@Override
			public Object doInBackground() {
				return HttpRequest.register(getApplicationContext(), phone);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object result) {
				HashMap<String, Object> dataList = (HashMap<String, Object>) result;
				String returnCode = "404";
				if (result != null) {
					returnCode = dataList.get("result") + "";
				}
				commitUEvent(returnCode);
				
				if ("0".equals(returnCode)) {
					addSmsListener();
				} else {
					onRegistFaild(Tools.getMapReason(dataList));
				}
			}
		});
		task.execute();
	}
	
	/**
	 * Reports isRegisted true only when the JSON result is 0 and hadRegister is "y"; a null
	 * response or any parse error also reports false.
	 */
	protected void checkRegistAction(String phone) {
		AsyncHttp task = new AsyncHttp(this, new AsyncHttp.Handler() {

			@Override
			public Object doInBackground() {
				return HttpRequest.checkRegistStatus(BaseRLActivity.this, phone);
			}

			@Override
			public void onPostExecute(Object result) {
				JSONObject resultObj = (JSONObject)result;
				boolean isRegisted = false;
				if (resultObj != null) {
					try {
						int returnCode = resultObj.getInt("result");
						if (returnCode == 0) {
							String registStr = resultObj.getString("hadRegister");
							isRegisted = "y".equals(registStr);
						}
					} catch (Exception e) {}
				}
				onRegistResult(phone, isRegisted);
			}
		});
		task.execute();
	}
	
	protected void autoRegistAction(final String phone, Class<?> cls) {
	}
	
	/**
	 * @param phone 渠道为wap时可以为空
	 */
	protected void autoRegistAction(final String phone, final long time, final String password, final String sign) {
		// The timeout is posted before the request, so a response slower than 30 seconds triggers
		// onSmsTimeout; onPostExecute removes it when the response does arrive.
		mHandler.postDelayed(timoutRunnable, SMS_TIME_OUT);
		createUEvent("regist", phone == null ? "wap" : "device");
		AsyncHttp task = new AsyncHttp(this, new AsyncHttp.Handler() {

			@Override
			public Object doInBackground() {
				return HttpRequest.registerForVerify(getApplicationContext(), phone, time, password, sign);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object obj) {
				mHandler.removeCallbacks(timoutRunnable);
				HashMap<String, Object> result = (HashMap<String, Object>)obj;
				boolean isSuccess = false;
				// Computed first so it serves as the failure message on every path unless replaced
				// below.
				String reason = Tools.getMapReason(result);
				try {
					if (result != null) {
						String retCode = (String)result.get("result");
						String kcid = (String)result.get("uid");
						String first = (String)result.get("first");
						String pass = (String)result.get("pwd");
						commitUEvent(retCode);
						// Success needs code "0", both uid and pwd, and first equal to "1"; first
						// "0" swaps in an already-registered message, and any other value fails
						// with the server reason.
						if ("0".equals(retCode) && kcid != null && pass != null) {
							if ("1".equals(first)) {
								isSuccess = true;
								setUserInfo(kcid, phone, pass, first);
							} else if ("0".equals(first)) {
								reason = "您已经是巨省钱用户，请使用账号密码登录！";
							}
						}
					}
					
					if (!isSuccess) {
						commitUEvent("404");
						onRegistFaild(reason);
					}
				} catch (Exception e) {
					onRegistFaild(reason);
					e.printStackTrace();
				}
			}
		});
		task.execute();
	}
	
	/**
	 * Listens on two channels, the SMS broadcast and the SMS content provider, since either may
	 * deliver the message; smsComing in parserMessage keeps the account from being handled twice.
	 */
	protected void addSmsListener() {
		Log.d(THIS_FILE, "进入注册短信监听状态");
		isSMSReceiver = true;
		IntentFilter recv_SMS = new IntentFilter(SMS_RECEIVED_ACTION);
		// Highest priority places this receiver early in ordered delivery of the SMS broadcast.
		recv_SMS.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, recv_SMS);
		
		if(smslis!=null){
			getContentResolver().unregisterContentObserver(smslis);
		}
		smslis = new SmsChangeLis(mHandler);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,smslis);
		
		mHandler.postDelayed(timoutRunnable, SMS_TIME_OUT);
	}
	
    /**
     * Passing the handler to super runs onChange on that handler's thread; each change becomes an
     * SMSCHANGE message.
     */
    class SmsChangeLis extends ContentObserver{
    	
    	Handler handler;
    	public SmsChangeLis(Handler handler){
    		super(handler);
    		this.handler=handler;    		
    	}
    	@Override
		public void onChange(boolean selfChange) {
    		super.onChange(selfChange);
    		Log.i(THIS_FILE, "------SmsChangeLis=success");
    		handler.sendEmptyMessage(SMSCHANGE);
		}
    }
    
	Handler mHandler=new Handler(){
    	public void handleMessage(Message msg) {
        	super.handleMessage(msg);
    		switch(msg.what){
    		case SMSCHANGE:
    			// 查询并读取短信内容
				Cursor cur = managedQuery(
						Uri.parse("content://sms/inbox"), null, "read=?",
						new String[] { "0" }, "date desc limit 1");
				try {
					if (cur != null && cur.moveToFirst()) {
						parserMessage(cur.getString(cur.getColumnIndex("body")));
					}
	
				} catch (Exception e) {
					Log.e(THIS_FILE,"SmsChangeLis_parseSMSException="+ e.getMessage());
				}
    			break;
    		default:
    				break;
    		}
    	}
    };
	
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Each PDU is parsed as its own text, so the account and password patterns must fall within a
	 * single part.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			boolean isSMSReceive = SMS_RECEIVED_ACTION.equals(intent.getAction());
			try {
				if (isSMSReceive) {
					Bundle bundle = intent.getExtras();
					Object[] objArray = (Object[]) bundle.get("pdus");
					SmsMessage[] messages = new SmsMessage[objArray.length];
					for (int i = 0; i < objArray.length; i++) {
						messages[i] = SmsMessage.createFromPdu((byte[]) objArray[i]);
						parserMessage(messages[i].getDisplayMessageBody());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
    
	/**
	 * Synchronized because both the receiver and mHandler call it; smsComing below 1 means only
	 * the first message that yields both fields is used.
	 */
	protected synchronized void parserMessage(String message) {
		if (smsComing < 1) {
			Log.d(THIS_FILE, "收到短信");
			// Texts shorter than 10 characters are ignored outright.
			if (message == null || message.length() < 10) {
				return;
			}
			
			// 解析帐号
			String username = null;
			String password = null;
			// For "巨省钱帐户：12345，登录密码：ab9，" the first pattern gives "12345" and the lazy second
			// pattern stops at the first full-width comma, giving "ab9".
			Pattern p = Pattern.compile("巨省钱帐户：(\\d+)，");
			Matcher m = p.matcher(message);
			if (m.find()) {
				username = m.group(1);
				p = Pattern.compile("登录密码：(.+?)，");
				m = p.matcher(message);
				if (m.find()) {
					password = m.group(1);
				} else {
					Log.d(THIS_FILE, "无法解析到密码");
					return;
				}
			} else {
				Log.d(THIS_FILE, "无法解析到帐号");
				return;
			}
	
			// 保存帐号密码信息并登录
			smsComing++;
			onSmsReceiver(username, password);
			commitUEvent("0");
			Log.i(TAG(), "mHandler.removeCallbacks(timoutRunnable)");
			mHandler.removeCallbacks(timoutRunnable);
		}
	}
	
    /**
     * Shared by addSmsListener and autoRegistAction; whichever posted it last is cancelled by
     * parserMessage, onPostExecute or onDestroy.
     */
    private Runnable timoutRunnable = new Runnable() {

        public void run() {
            commitUEvent("timeout");
            onSmsTimeout();
        }
    };
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
