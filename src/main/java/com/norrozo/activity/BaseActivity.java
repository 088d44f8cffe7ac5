/*
 * Shared base for the app's screens. It keeps a static list of live activities: onCreate adds to
 * it and onDestroy removes from it, so static helpers can finish screens by class or finish all
 * but some. At creation it chooses between a reflective action-bar setup and a window with no
 * title, and the options-menu handlers read the flag that setup leaves in UserData. It offers
 * title-bar buttons routed to an overridable onTitleButtonAction, dialog, toast and progress
 * helpers, and analytics timing through one pending UmengEvent that createUEvent opens and
 * commitUEvent closes. Navigation helpers open a web page, a main tab, or an activity named under
 * com.norrozo.activity, and updateAction runs an upgrade check off the UI thread.
 */
package com.norrozo.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrelor.R;
import com.norrozo.data.EventConstants;
import com.norrozo.utils.SmartBarUtils;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.umeng.analytics.MobclickAgent;
import com.ixrozo.extralib.utils.Phone;
import com.ixrozo.extralib.utils.UmengEvent;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 基类
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity implements EventConstants{
	
	/**
	 * Passed as item to setTitleButton and handed back to onTitleButtonAction; any value other
	 * than TITLE_BUTTON_LEFT selects the right-hand button.
	 */
	public static final int TITLE_BUTTON_RIGHT = 0;
	public static final int TITLE_BUTTON_LEFT = 1;

	public static final String PREFERENCES_DEFAULT = "cn.tallk.preferences.default";
	
	// username
	public static final String PREFS_NAME = "username"; 
	// password
	public static final String PREFS_PASSWORD = "password";
	// phone
	public static final String PREFS_PHONE = "phone";
	// first login
	public static final String PREFS_FIRST_LOGIN = "first_login";
	// auto hand up
	public static final String PREFS_AUTO_HANDUP = "auto.handup";
	// add shortcut
	public static final String PREFS_SHORTCUT = "shortcut";
	// call display
	public static final String PREFS_CALL_DISPLAY = "call.display";
	// IMSI
	public static final String PREFS_IMSI = "imsi";
	public static final String PREFS_PREV_SIGNIN = "prev_signin";
	public static final String PREFS_REMIND_SIGNIN = "remind_signin";
	// 消息ID
	public static final String PREFS_MSGID = "msgid";
	// 提成规则
	public static final String PREFS_RULE = "drawingrule";
	// 提成金额
	public static final String PREFS_DRAWING = "drawing";
	// 键盘按键声音
	public static final String PREFS_TONE_OPEN = "openKeyVoice";
	// 排名
	public static final String PREFS_INVITE_RANK = "invite.rank";

	// 拨号键盘号码广播
	public static final String ACTION_KEYPAD_NUMBER = "com.tallk.keypad.number";
	// 清空拨号键盘号码
	public static final String ACTION_CLEARKEPADNUM = "cn.tallk.clear.kepadnum";
	public static final String ACTION_KEYPAD_STATE = "cn.tallk.keypad.state";
	// 更新通话记录广播
	public static final String ACTION_CALLLOG_UPDATE = "cn.tallk.calllog.update";
	public static final String ACTION_CONTACT_UPDATE = "cn.tallk.contact.update";
	// 更新本地通话记录广播
	public static final String ACTION_LOCATING_CALLLOG_UPDATE = "cn.tallk.locating.calllog.update";
	public static final String ACTION_LOCATING_CONTACT_UPDATE = "cn.tallk.locating.contact.update";
	public static final String ACTION_NOTICE_QUERY = "cn.tallk.notice.query";
	public static final String ACTION_NOTICE_PUSH = "cn.tallk.notice.push";
	public static final String ACTION_NOTICE_POP = "cn.tallk.notice.pop";
	public static final String ACTION_NOTICE_CENTER = "cn.tallk.notice.center";
	/**
	 * slideToMainTab sends this action with the tab name in the "tab" extra.
	 */
	public static final String ACTION_SLIDE_TAB = "cn.tallk.slide.tab";
	public static final String ACTION_NOTICE_MODE = "cn.tallk.notice.mode";
	public static final String ACTION_BALANCE_UPDATE = "cn.tallk.balance.update";
	public static final String ACTION_WAP_PHONENUMBER = "cn.tallk.wap.phonenumber";
	public static final String ACTION_BALANCE_WILL_UPDATE = "cn.tallk.balance.will.update";
	// APP下载已完毕
	public static final String ACTION_DOWNLOADED = "com.tallk.downloaded";
	// 在前台广播
	public static final String ACTION_FOREGROUND = "cn.tallk.foreground";
	public static final String ACTION_USER_LOGIN = "cn.tallk.login";
	public static final String ACTION_BACKGROUND = "cn.tallk.background";
	public static final String ACTION_SIGNIN = "cn.tallk.signin";

	public static final String EXTRA_DX = "extra.dx";
	public static final String EXTRA_LT = "extra.lt";
	public static final String EXTRA_YD = "extra.yd";

	public static final String URL_JIAZHENG = "http://jump.luna.58.com/jump/sclk?url=UWd1sHcYP1n3P193n1EOrHN3syd1symVuZRfUA-6UzuW5y6dmyOMXyNhHZTq07GLyHKJEvu1I-b3ND9OrAdv0Ru1Ibu20LuZwvdMwYPdXNqP0YdEEY-Ku7tdX--wND6upYuPN--RNMDQRNQiXhdvHM7REiY30ZGdnHKKygDkX--lNACkngFJnjPzphOu0b6BuZF6u7mkXhwC0L-Lu7RvNNIVXgE307GiP-RCiNqdpgN3Ig-imMRni1DdiDE&lat=39.904214&lon=116.40741300000002";
	public static final String URL_ZHAOPIN = "http://jump.luna.58.com/jump/sclk?url=UWd1sHcYP1n3P193n1EOrHN3syd1symVuZRfUA-6UzuW5gGCmyqkpy3hHZTq07GLyHKJEvu1I-b3ND9OrAdv0Ru1Ibu20LuZuhdaH17kyMIyRyGYRhOcHM78mgRbiN7bXjKv0yEkp7TVPg-wwdRCgv9kHDVyPyI8RhOgwNQ8nH-n0hCOnRKJmbqEij-yRyI8RMRauAFFXg7x0ZbLuMPPwYPVXg7o0Zb1p7RCNBddEN-onj7uNE&lat=39.904214&lon=116.40741300000002";
	public static final String URL_ZUFANG = "http://jump.luna.58.com/jump/sclk?url=UWd1sHcYP1n3P193n1EOrHN3syd1symVuZRfUA-6UzuW5yu6UhIWpA78FbQk5gKpIdbkpbPh0Luur7KcrH6VIM7y0LuAiMPvPhuFudTV0YdEEY-Ku7tdX--wND6upYuPN--RNMDQRNQiXhdvHM7REiY30ZGdnHKKygDkX--lNACkngFJnjPzphOu0b6BuZF6u7mkXhwC0L-Lu7RvNNIVXgE3Iy9LrZRvNDPVXHPCRy6isgRKiy_knR-w&lat=39.904214&lon=116.40741300000002";

	
	
	
	private static ArrayList<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Filled lazily by TAG() on first use.
	 */
	private String tag;
	/**
	 * Holds only the latest dialog from showProgressDialog; dismissProgressDialog clears it, and
	 * onDestroy dismisses it if it is still set.
	 */
	private ProgressDialog progressDialog;
	
	private static final String THIS_FILE = "BaseActivity";
	
	/**
	 * At most one pending event; calling createUEvent again replaces an uncommitted one, and
	 * commitUEvent sets this back to null.
	 */
	private UmengEvent umEvent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before subclasses call setContentView, which matters because requestWindowFeature
		// in the no-title branch must come before any content is set.
		initActionBar();
		activityList.add(this);
	}
	
	protected void initActionBar(){
		try{
			// Takes the action-bar path only when setTabsShowAtBottom exists and the API level is
			// 14 or higher; it sets findMethod, which onCreateOptionsMenu reads to decide whether
			// to inflate the settings menu.
			if(findActionBarTabsShowAtBottom() && Build.VERSION.SDK_INT >= 14){
				Object actionBar = getActionBarObject(this);
				SmartBarUtils.setActionBarViewCollapsable(actionBar, true);
				UserData.getInstance().findMethod = true;
				// Passing DISPLAY_USE_LOGO alone to setDisplayOptions(int) makes it the whole
				// option mask, so the title and home options are turned off.
				Method m = actionBar.getClass().getMethod("setDisplayOptions", int.class);
				m.invoke(actionBar, ActionBar.DISPLAY_USE_LOGO);
			}else{
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				if (Build.VERSION.SDK_INT >= 14) {
		            getWindow().getClass().getMethod("setUiOptions", int.class).invoke(getWindow(), 0);
				}
			}
		}catch(Exception e){
			// A failure in either branch is only logged, and the activity carries on with whatever
			// window state was reached.
			Log.e(THIS_FILE, "initActionBar exception:"+e.toString());
		}
	}
	
	protected void setTitleButton(String text, final int item){
		View v = findViewById(item==TITLE_BUTTON_LEFT ? R.id.btn_title_left : R.id.btn_title_right);
		if(v != null){
			// A null text hides the button; otherwise the label is shown and the icon hidden, with
			// null checks so a layout may lack either view.
			if(text==null){
				v.setVisibility(View.GONE);
			}
			else{
				v.setVisibility(View.VISIBLE);
				View v_icon = v.findViewById(R.id.iv_title_item_icon);
				if(v_icon!=null)
					v_icon.setVisibility(View.GONE);
				TextView label = (TextView)v.findViewById(R.id.tv_title_item_label);
				if(label!=null){
					label.setVisibility(View.VISIBLE);
					label.setText(text);
				}
				// Each call replaces the click listener, which reports the captured item to
				// onTitleButtonAction.
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onTitleButtonAction(item);
					}
				});
			}
		}
	}
	
	protected void setTitleButton(int iconId, final int item){
		View v = findViewById(item==TITLE_BUTTON_LEFT ? R.id.btn_title_left : R.id.btn_title_right);
		if(v != null){
			// An iconId of 0 hides the button. Unlike the text variant, this one looks up the
			// label and icon with no null checks, so the button layout must contain both views.
			if(iconId==0){
				v.setVisibility(View.GONE);
			}
			else{
				v.setVisibility(View.VISIBLE);
				v.findViewById(R.id.tv_title_item_label).setVisibility(View.GONE);
				ImageView icon = (ImageView)v.findViewById(R.id.iv_title_item_icon);
				icon.setVisibility(View.VISIBLE);
				icon.setBackgroundResource(iconId);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onTitleButtonAction(item);
					}
				});
			}
		}
	}
	
	/**
	 * Does nothing by default; subclasses override it to handle taps on either title button.
	 */
	protected void onTitleButtonAction(int item){
	}
	
	//切换到主页面的标签
	protected static boolean slideToMainTab(Context context, String tab){
		boolean result = false;
		// For a name that is not a main tab, nothing is broadcast and false is returned, and
		// slideActivity then treats the name as an activity class.
		if(MainTabActivity.isMainTab(tab)){
			Intent intent = new Intent(ACTION_SLIDE_TAB); 
			intent.putExtra("tab", tab);
			context.sendBroadcast(intent);
			
			try {
				// One slot per main tab plus a last slot for MainTabActivity. All of these are
				// spared by closeAllActivity. If any name fails to resolve under
				// "com.norrozo.activity.", nothing is closed or started and false is returned,
				// though the tab broadcast has already gone out.
				Class[] classes = new Class[MainTabActivity.MAIN_TABS.length+1];
				int index = 0;
				for(String className : MainTabActivity.MAIN_TABS){
					classes[index] = Class.forName("com.norrozo.activity."+className);
					index++;
				}
				classes[index] = MainTabActivity.class;
				closeAllActivity(classes);
				Intent intent2 = new Intent(context, MainTabActivity.class);
				context.startActivity(intent2);
				result = true;
			} catch (Exception e) {
				Log.e(THIS_FILE, "slideToMainTab exception:"+e.toString());
			}
			
		}
		return result;
	}
	
	public static void slideActivity(Context context, String name){
		//以http://开头，就是打开一个网页
		if(name != null && name.startsWith("http://")){
			Tools.browseWeb(context, name);
		}else if(UserData.getInstance().isLogin && !slideToMainTab(context, name)){
			try {
				Class<?> clazz = Class.forName("com.norrozo.activity." + name);
				Intent intent = new Intent(context, clazz);
				context.startActivity(intent);
			} catch (Exception e) {
				Log.e(THIS_FILE, "slideActivity exception:"+e.toString());
			}
		}
	}
	
	/**
	 * Returns null if the object has no public getActionBar or the call throws; in initActionBar
	 * the later actionBar.getClass() then throws, and that method's catch logs it.
	 */
	protected static Object getActionBarObject(Object proxy){
		Object actionBar = null;
		try{
			Method getActionBarMethod = proxy.getClass().getMethod("getActionBar");
			actionBar = getActionBarMethod.invoke(proxy);
		}catch(Exception e){
			Log.e(THIS_FILE, "getActionBarObject exception:"+e.toString());
		}
		return actionBar;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result;
		// True only after initActionBar took the action-bar path in this process, because UserData
		// is a shared instance.
		if(UserData.getInstance().findMethod){
			getMenuInflater().inflate(R.menu.menu_settings, menu);  
			result = true;
		}else{
			result = super.onCreateOptionsMenu(menu);
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item selection, whatever its id, finishes every tracked activity and calls
		// UserData's exit before delegating to the superclass.
		closeAllActivity();
		UserData.getInstance().exit();
		try{
			// Reached by reflection; where the lookup or the call fails, the menu is simply not
			// refreshed and the error is logged.
			Method invalidateOptionsMenu = getClass().getMethod("invalidateOptionsMenu");
			invalidateOptionsMenu.invoke(this);
		}catch(Exception e){
			Log.e(THIS_FILE, "onOptionsItemSelected exception:"+e.toString());
		}
		return super.onOptionsItemSelected(item);
	}
	
	protected boolean findActionBarTabsShowAtBottom(){
		// Stays true only if ActionBar has a public setTabsShowAtBottom(boolean); where the class
		// or method is absent, the lookup throws and the result becomes false.
		boolean result = true;
		try{
			//测试ActionBar相关API是否存在
			Class.forName("android.app.ActionBar").getMethod("setTabsShowAtBottom", boolean.class);
		}catch(Exception e){
			result = false;
		}
		return result;
	}
	
	protected void createUEvent(String eventId, String type) {
		this.createUEvent(eventId, type, null);
	}
	
	/**
	 * Starts the clock at creation; the matching commitUEvent measures the elapsed time from
	 * beginTime.
	 */
	protected void createUEvent(String eventId, String type, String other){
		umEvent = new UmengEvent();
		umEvent.eventId = eventId;
		umEvent.type = type;
		umEvent.other = other;
		umEvent.beginTime = System.currentTimeMillis();
	}
	
	/**
	 * Does nothing when no event is pending, so each event is reported at most once. Example: type
	 * "normal", result "0" and 3500 ms elapsed give result "normal(0)" and duration "normal(3s)",
	 * because of integer division; the exact 3500 ms goes to onEventDuration.
	 */
	protected void commitUEvent(String result){
		if(umEvent != null){
			umEvent.result = umEvent.type + "(" + result + ")";
			umEvent.endTime = System.currentTimeMillis();
			umEvent.duration = umEvent.type + "(" + ((umEvent.endTime - umEvent.beginTime) / 1000) + "s)";
			MobclickAgent.onEventDuration(this, umEvent.eventId, umEvent.toMap(), umEvent.endTime-umEvent.beginTime);
			umEvent = null;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the activity here stops the static list from holding destroyed activities, and
		// dismissing the dialog avoids leaking its window past the activity.
		activityList.remove(this);
		if(progressDialog != null){
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so that MobclickAgent records a session for each screen.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Lets activities that don't extend BaseActivity be tracked. They must be removed through
	 * removeActivity, because only BaseActivity's own onDestroy removes entries.
	 */
	protected static void addActvity(Activity activity){
		activityList.add(activity);
	}

	protected static void removeActivity(Activity activity){
		// Matches by identity and removes only the first match. The break is needed because the
		// for-each iterator would throw ConcurrentModificationException if the loop went on after
		// the list changed.
		for(Activity act: activityList){
			if(act == activity){
				activityList.remove(act);
				break;
			}
		}
	}
	
	/**
	 * Matches the exact runtime class, so subclasses of clazz are not finished. finish() only
	 * schedules destruction, and entries leave the list later in onDestroy, so the list is not
	 * changed during this loop.
	 */
	public static void finishActivity(Class<?> clazz){
		 for(Activity activity:activityList){
			 if(activity.getClass()==clazz){
				 Log.i(THIS_FILE, "finishActivity class = " + activity.getClass().getName());
				 activity.finish();
			 }
		 }
	}
	
	public static boolean isExistActivity(Class<?> clazz){
		boolean result = false;
		 for(Activity activity:activityList){
			 if(activity.getClass()==clazz){
				 result = true;
				 break;
			 }
		 }
		 return result;
	}
	
	/**
	 * Called with no arguments, it finishes every tracked activity, the caller included.
	 */
	protected static void closeAllActivity(Class<?>... excludeActivity){
		for(Activity activity:activityList){
			boolean exclude = false;
			for(Class<?> clazz : excludeActivity){
				if(activity.getClass()==clazz){
					exclude = true;
					break;
				}
			}
			if(!exclude){
				Log.i(THIS_FILE, "finishActivity class = " + activity.getClass().getName());
				activity.finish();
			}
		}
	}
	
	protected void gotoActivity(Class<?> clazz){
		Intent intent = new Intent(this, clazz);
		gotoActivity(intent);
	}
	
	/**
	 * Every screen opened this way slides in from right to left.
	 */
	protected void gotoActivity(Intent intent){
		startActivity(intent);
		overridePendingTransition(R.anim.fling_in_right2left,R.anim.fling_out_right2left);
	}
	
	/**
	 * Clears the login flag and finishes every tracked activity, but unlike exitApp it leaves the
	 * process running.
	 */
	public void closeApp(){
		UserData.getInstance().isLogin = false;
		this.closeAllActivity();
	}
	
	public void callPhone(String number){
		// Only this one number goes to the system dialer through Phone.callBySystem; every other
		// number opens CallingActivity with the number in the "phone" extra.
		if("4000000000".equals(number)){
			Phone.getInstance().callBySystem(this, "4000000000");
		}
		else{
			Intent intent = new Intent(this, CallingActivity.class);
			intent.putExtra("phone", number);
			gotoActivity(intent);
		}
	}
	
	protected BaseDialog showDialog(String message, String cancelButton, String... otherButtons) {
		return showDialog(getResources().getString(R.string.comm_pro), message, cancelButton, otherButtons);
	}
	
	protected BaseDialog showDialog(String title, String message, String cancelButton, String... otherButtons) {
		BaseDialog dialog = null;
		// Returns null while the activity is finishing, so callers must check the result before
		// using it.
		if(this.isFinishing()){
			dialog = null;
		}
		else{
			dialog = new BaseDialog(this);
			dialog.setTitle(title);
			// The message gets a blank line above and below it.
			dialog.setMessage("\n"+message+"\n");
			dialog.setCancelButton(cancelButton);
			dialog.setOtherButtons(otherButtons);
			dialog.show();
		}
		return dialog;
	}
	
	public void exitApp(){
		closeAllActivity();
		try{
			// Waits 200 ms between queueing the finish calls and killing the process.
			Thread.sleep(200);
		}catch(Exception e){}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	protected void setCustomTitle(String title){
		View view = findViewById(R.id.tv_title);
		if(view != null){
			((TextView)view).setText(title);
		}
	}
	
	protected void setCustomTitle(int title){
		View view = findViewById(R.id.tv_title);
		if(view != null){
			((TextView)view).setText(title);
		}
	}
	
	/**
	 * Reads the whole raw resource into one buffer sized by available() and decodes it with the
	 * platform default charset; any exception yields null.
	 */
	public String openRawText(int rawId){
		String s = null;
		try{
			InputStream is = getResources().openRawResource(rawId);
			byte[] buf = new byte[is.available()];
			is.read(buf);
			is.close();
			s = new String(buf);
		}catch(Exception e){
		}
		return s;
	}
	
	public DotalkApplication getApp(){
		return (DotalkApplication)getApplication();
	}
	
	public void showToast(String text) {
		this.showToast(text, Toast.LENGTH_SHORT);
	}
	
	protected void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this,resId,Toast.LENGTH_LONG).show();
	}
	
	public void showProgressDialog(String title, String message, boolean indeterminate, boolean cancelable){
		// Replaces the stored reference, so only this latest dialog is reached by
		// dismissProgressDialog and onDestroy.
		progressDialog = ProgressDialog.show(this, title, message, indeterminate, cancelable);
	}
	
	public void dismissProgressDialog(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public SharedPreferences getDefaultPreferences(){
		return Tools.getDefaultPreferences(this);
	}
	
	public SharedPreferences getUserPreferences(){
		return Tools.getUserPreferences(this);
	}
	
	/**
	 * Unlike the four-argument form, this one shows the dialog even while the activity is
	 * finishing, with a single OK button.
	 */
	protected BaseDialog showDialog(String title, String message) {
		BaseDialog dialog = new BaseDialog(this);
		dialog.setTitle(title);
		dialog.setMessage("\n"+message+"\n");
		dialog.setCancelButton(R.string.comm_ok);
		dialog.show();
		return dialog;
	}
	
	protected BaseDialog showDialog(int title, String message) {
		return showDialog(sForR(title), message);
	}
	
	/**
	 * Uses the same default title string as the message-and-buttons variant.
	 */
	protected BaseDialog showDialog(String message) {
		return showDialog(R.string.comm_pro, message);
	}

	/**
	 * Shakes the offending view and moves focus to it, so the user sees which field the toast
	 * refers to.
	 */
	protected void alertToast(View v, String mes){
		this.showToast(mes);
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		v.requestFocus();
	}
	
	protected void alertToast(View v, int mes){
		this.showToast(mes);
		v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
		v.requestFocus();
	}
	
	/**
	 * Uses the simple name of the runtime subclass, so logs from Logi are tagged per screen.
	 */
	protected String TAG(){
		if(tag == null){
			tag = getClass().getSimpleName();
		}
		return tag;
	}
	
	protected void Logi(String info){
		Log.i(TAG(), info);
	}
	
	protected void sendAsyncBroadcast(final String action){
		// Posts to the UI thread so background code can call this; called on the UI thread,
		// runOnUiThread runs the broadcast at once.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(action);  
				sendBroadcast(intent);
			}
		});
	}
	
	protected String sForR(int resId){
		return this.getResources().getString(resId);
	}
	
	protected void showNetworkException(final boolean finish){
		BaseDialog dialog = new BaseDialog(this);
		// Not cancelable, so the dialog closes only through a button. The finish flag applies to
		// either button, and ACTION_OK is the network-settings button.
		dialog.setCancelable(false);
		dialog.setMessage(R.string.noNet);
		dialog.setCancelButton(R.string.know);
		dialog.setOtherButtons(new int[]{R.string.netSet});
		dialog.setListener(new BaseDialog.ActionListener() {
			@Override
			public void onClick(BaseDialog dialog, int buttonIndex) {
				// The activity finishes for either button when the flag is set, and the settings
				// screen still opens afterwards for ACTION_OK.
				if(finish){
					BaseActivity.this.finish();
				}
				if(buttonIndex == BaseDialog.ACTION_OK)
					BaseActivity.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		dialog.show();
	}
	
	protected void updateAction(final Context context){
		// The progress dialog can be cancelled, but the request carries on, and onPostExecute
		// still dismisses it and reports the result.
		showProgressDialog("", "正在检测新版本, 请稍候...", true, true);
		createUEvent("update", "normal");
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				ContentValues values = new ContentValues();
				values.put("packageName", getPackageName());
				// Sends the package name to "mobile/upgrade" with the user's kcid and password;
				// the result is handled as a JSONObject in onPostExecute.
				return HttpRequest.requestAction(context, "mobile/upgrade", UserData.getInstance().kcid, UserData.getInstance().password, values);
			}

			@Override
			protected void onPostExecute(Object result) {
				dismissProgressDialog();
				JSONObject json = (JSONObject) result;
				String reason = null;
				int code=0;
				boolean success=false;
				try {
					// The reason is read before the null check, so it is ready for the error
					// dialog whether or not a result came back.
					reason = Tools.getJsonReason(json);
					if(json != null){
						// Only a result of 0 reaches the upgrade path; any other code leaves
						// success false and shows the server's reason.
						code = json.getInt("result");
						if(code==0){
							// The version is read only so that a missing field throws and ends in
							// the error message.
							json.getString("version");
							int upgradeCode = json.getInt("upgradeCode");
							String description = json.getString("description");
							String downUrl = json.getString("downUrl");
							// must is true only when the field is exactly the string "y".
							boolean must = "y".equals(json.get("must"));
							success = true;
							// A user who has left the screen gets no dialog.
							if(!isFinishing())
								Tools.checkNewVersion(upgradeCode, downUrl, description, false, context, must);
						}
					}
				} catch (Exception e) {
					// Any JSON error replaces the reason with a fixed message, and code keeps
					// whatever was read so far. For example, result 0 with no downUrl leaves code
					// 0 and success false, so the fixed message is shown.
					reason = "系统繁忙(886), 请稍后再试!";
				}
				// Reported as, for example, "normal(0)" or "normal(5)", together with the time the
				// check took.
				commitUEvent(code+"");
				if(!success && !isFinishing()){
					showDialog(R.string.comm_pro, reason);
				}
				
			}

		}.execute();
	}
	
	
	
	/**
	 * EditText监听器
	 */
	class MyTextWatcher implements TextWatcher {

		/**
		 * The field this watcher rewrites; the watcher must be attached to this same EditText.
		 */
		EditText editText;

		public MyTextWatcher(EditText editText) {
			this.editText = editText;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {

			// 删除输入的特殊字符
			if (s.length() > 0) {
				// Only the last character is checked, and anything other than an ASCII letter or
				// digit is removed everywhere in the text, not just at the end. setText fires this
				// method again, so pasting "#!" first gives "#" and then "", and each pass moves
				// the cursor to the end and shows a toast.
				char c = s.charAt(s.length() - 1);
				if (!(('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') || ('0' <= c && c <= '9'))) {
					editText.setText(s.toString().replace(c + "", ""));
					editText.setSelection(editText.length());
					showToast("不能输入特殊字符   " + c);
				}
			}
		}

	}
}
