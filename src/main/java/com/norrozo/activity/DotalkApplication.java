/*
 * Sets up process-wide state when the app starts, and gives the rest of the app account refresh
 * and preference access. onCreate initialises WJT and derives HttpRequest.HOST from WJT.BaseUrl.
 * It then loads the invite code and version into HttpRequest before passing them to NetTools,
 * initialises message and place helpers, and starts DotalkService. updateBalance fetches the
 * account on a background thread, fills the UserData singleton, sends one broadcast before the
 * request and one after it, and retries failures. Once onCreate has run, the static appContext
 * gives other code the application instance.
 */
package com.norrozo.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.norrozo.helper.MessageHelper;
import com.norrozo.service.DotalkService;
import com.norrozo.utils.Tools;
import com.ixrozo.extralib.WJT;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;
import com.ixrozo.lib.NetTools;
import com.ixrozo.lib.utils.CallLogUtil;
import com.ixrozo.lib.utils.ContactUtil;
import com.ixrozo.lib.utils.PlaceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class DotalkApplication extends Application {
	
	private final static String THIS_FILE = "DotalkApplication";
	/**
	 * Assigned in onCreate; null before that.
	 */
	public static DotalkApplication appContext = null;
	
	public static String Host;
	/**
	 * True while a refresh thread runs, so updateBalance calls made during that time start
	 * nothing.
	 */
	private boolean isQueryBalance;
	/**
	 * Count of consecutive failed refreshes, compared with tryMax; only a success resets it to 0.
	 */
	private int balanceTry;
	private final int tryMax = 10;
	
	@Override
	public void onCreate() {
		super.onCreate();

		Log.i(THIS_FILE, "DotalkApplication onCreate");

		String host = "api.service.example";

		WJT.init(this, host, 42011, false);

		Host = "http://" + host;

		HttpRequest.HOST=WJT.BaseUrl.replace("mobile/", "");
		
		appContext = this;

		// Must run before NetTools.init, which receives the INVITE and VERSION values set by this
		// call.
		getFromAssets("config.properties");

		NetTools.init(WJT.BaseUrl, HttpRequest.INVITE, HttpRequest.VERSION);

		// 初始化未读消息
		MessageHelper.getInstance().init(this);
		
		PlaceUtil.init(this);

		startService(new Intent(this,DotalkService.class));
	}

	/**
	 * Reads the "inviete" key of config.properties into HttpRequest.INVITE, which is null if the
	 * key is absent, and sets VERSION from the app's version name. VERSION is set even when
	 * reading the asset throws IOException, and INVITE then keeps its previous value.
	 */
	public void getFromAssets(String fileName)
	{
		Properties pp = new Properties();
		try
		{
			InputStream is = DotalkApplication.this.getAssets().open("config.properties");
			pp.load(is);
			is.close();
			
			HttpRequest.INVITE  = pp.getProperty("inviete");
			pp.clear();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		HttpRequest.VERSION = Tools.getVersionName(this);

		Log.i(THIS_FILE, "invite="+HttpRequest.INVITE);
	}

	
	public void updateBalance(){
		// Both kcid and password are required; without them only a warning is logged.
		if(UserData.getInstance().kcid!=null&&UserData.getInstance().password!=null){

			Log.w(THIS_FILE, " updateBalance searchBalance .isQueryBalance = "+isQueryBalance);

			if(!isQueryBalance){
				isQueryBalance = true;
				
				new Thread() {
					@Override
					public void run() {
						// This broadcast goes out before the request, and
						// "cn.tallk.balance.update" goes out after it whether or not it succeeded.
						Intent intent = new Intent("cn.tallk.balance.will.update");
						sendBroadcast(intent);
						
						String kcid = UserData.getInstance().kcid;
						String pwd = UserData.getInstance().password;

						boolean isBalance = false;

						try {
							// 同步请求
							JSONObject json = HttpRequest.requestAction(getApplicationContext(), "mobile/search_account", kcid, pwd);

							if (json != null) {
								
								// Set as soon as any response arrives and before fields are
								// parsed, so a missing field throws into the catch but still
								// counts as a success and resets balanceTry.
								isBalance = true;

								UserData.getInstance().phone = json.getString("phone");
								UserData.getInstance().validDate = json.getString("valid_date");
								
								// calltime is stored as a string and parsed back as the base of
								// totalCallTime, and each 包月 package's call_time is added to it:
								// calltime 100 plus one such package with call_time "50" gives
								// 150.
								UserData.getInstance().callTime = ""+json.getInt("calltime");
                                UserData.getInstance().totalCallTime = Integer.parseInt(UserData.getInstance().callTime);

								UserData.getInstance().vipValidTime =json.getString("vip_validtime");
								
								UserData.getInstance().giftbalance =json.getString("giftbalance");
								UserData.getInstance().basicbalance =json.getString("basicbalance");
								UserData.getInstance().balance =json.getString("balance");
								
								UserData.getInstance().giftsum =json.getString("giftsum");
								UserData.getInstance().rebundsum =json.getString("rebundsum");

								UserData.getInstance().displayTime = json.getString("display_vaild_date");

								// isNull is true for a missing key as well as for JSON null, so
								// either case leaves familyValidDate null.
								UserData.getInstance().familyValidDate = json.isNull("family_valid_date") ? null : json.getString("family_valid_date");
								
								UserData.getInstance().packagelist = json.getJSONArray("packagelist");

                                if(UserData.getInstance().packagelist!=null){
                                    int size = UserData.getInstance().packagelist.length();
                                    for(int i=0; i<size; i++){
                                        JSONObject pack = UserData.getInstance().packagelist.getJSONObject(i);
                                        String title = pack.getString("packagetitle");
                                        if(title.equals("包月")){
                                            String callTime = pack.getString("call_time");
                                            UserData.getInstance().totalCallTime += Integer.parseInt(callTime);
                                        }
                                    }
                                }
									
								UserData.getInstance().refreshDate = Tools.getCurDate();

								// Clears the "call.display" flag that DisplayActivity sets after a
								// purchase.
								if(UserData.getInstance().isNoneDisplay()){
									getUserPreferences().edit().putBoolean("call.display", false).commit();
								}
							}
						} catch (Exception e) {
							Log.e(THIS_FILE, "search account error:" + e.toString());
						}

						Intent intent2 = new Intent("cn.tallk.balance.update");
						sendBroadcast(intent2);

						// Cleared before the retry so that the recursive call below can start a
						// new thread.
						isQueryBalance = false;

						if (isBalance)
							balanceTry = 0;
						else {
							// Starting from 0, failures one to nine each start another attempt,
							// and the tenth ends the chain. Only a success resets the count, so
							// after that later failing calls do not retry.
							balanceTry++;
							if (balanceTry < tryMax) {
								Log.w(THIS_FILE, "********* updateBalance retry ********* ");
								updateBalance();
							}
						}

					}
				}.start();

			}

		}else{
			Log.w(THIS_FILE, " this userid or password 's null>>>>> ");

		}
	}

	public SharedPreferences getDefaultPreferences() {
		return getSharedPreferences("cn.tallk.preferences.default", MODE_PRIVATE);
	}

	/**
	 * Uses a per-user file, "cn.tallk.preferences." plus the username saved in the default
	 * preferences; when that username is null or empty, the default file is returned.
	 */
	public SharedPreferences getUserPreferences() {
		String username = getDefaultPreferences().getString("username", null);
		return TextUtils.isEmpty(username) ? getDefaultPreferences()
				: getSharedPreferences("cn.tallk.preferences." + username,
						MODE_PRIVATE);
	}

	private void publishBroadcast(String action) {
		Intent intent = new Intent(action);
		sendBroadcast(intent);
	}
	
	/**
	 * Loads the call log and the contacts on two separate threads, so neither waits for the other.
	 */
	protected void initData() {
		// 读取本地记录
		new Thread(){
			public void run() {
				CallLogUtil.getInstance().init(appContext);
			};
		}.start();

		// 读取通讯录
		new Thread() {
			public void run() {
				ContactUtil.getInstance().initContacts(DotalkApplication.this, Tools.getCustomContacts(appContext), true);
			}
		}.start();
	}
	

}
