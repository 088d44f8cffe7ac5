/*
 * Runs a daily check-in screen. Cached totals from the user preferences are shown first;
 * queryAction then fetches current totals, caches them and redraws, and a failed query offers
 * retry or exit. The check-in button posts a check-in and, on success, updates the counters
 * locally and records today's date. The 30 slot images mark the position within the current 30-day
 * streak cycle, and a reminder checkbox is saved locally and reported to the server.
 */
package com.norrozo.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.AsyncHttp;
import com.ixrozo.lib.HttpRequest;

import java.util.Date;

import org.json.JSONObject;

public class SigninActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Preference keys that cache the last server totals, so the screen can show them before the
	 * query returns.
	 */
	private static final String PREV_TOTAL_AWARD = "signin.prev.total";
	private static final String PREV_TOTAL_DATA = "signin.prev.totalData";
	private static final String PREV_TOTAL_VIP = "signin.prev.totalVip";
	private static final String PREV_CONTINUE_DAY = "signin.prev.continueDay";
	
	/**
	 * Thirty slot views, one per day of a 30-day streak cycle; ivs holds the matching ImageViews
	 * in the same order.
	 */
	int[] ids = new int[]{R.id.sing0,R.id.sing1,R.id.sing2,R.id.sing3,R.id.sing4,R.id.sing5,R.id.sing6,R.id.sing7,
			R.id.sing8,R.id.sing9,R.id.sing10,R.id.sing11,R.id.sing12,R.id.sing13,R.id.sing14,R.id.sing15,R.id.sing16,
			R.id.sing17,R.id.sing18,R.id.sing19,R.id.sing20,R.id.sing21,R.id.sing22,R.id.sing23,R.id.sing24,R.id.sing25,
			R.id.sing26,R.id.sing27,R.id.sing28,R.id.sing29};
	private ImageView[] ivs;
	
	private Button btnSign;
	
	/**
	 * totalData holds the server's totalDay value.
	 */
	int totalAward;
	int totalData;
	int totalVip;
	int continueDay;
	/**
	 * Set only from the server query or a successful check-in. When true, updateInfo disables the
	 * check-in button.
	 */
	boolean hadCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_signin);
		init();
	}

	void init(){
		setCustomTitle("签到赚话费");
		LinearLayout linSign = (LinearLayout)findViewById(R.id.linsign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Tools.getWindowsWidth(0.75));
		linSign.setLayoutParams(params);
		
		ivs = new ImageView[ids.length];
		for(int i = 0, size = ids.length; i < size; i++){
			ivs[i] = (ImageView)findViewById(ids[i]);
		}
		
		btnSign = (Button)findViewById(R.id.btn_signin);
		btnSign.setOnClickListener(this);
		TextView tvSignRule = (TextView)findViewById(R.id.tvSignRule);
		Tools.underlineTextView(tvSignRule);
		tvSignRule.setOnClickListener(this);
		TextView tvVipExplain = (TextView)findViewById(R.id.tvVipExplain);
		Tools.underlineTextView(tvVipExplain);
		tvVipExplain.setOnClickListener(this);
		final CheckBox checkBox = (CheckBox)findViewById(R.id.cb_signin);
		// Tapping anywhere on the row toggles the checkbox, and that change goes through the
		// change listener below.
		findViewById(R.id.lin_signin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});
		// The stored value is restored before the listener is attached, so opening the screen does
		// not report the reminder setting to the server.
		checkBox.setChecked(getUserPreferences().getBoolean("remind_signin", true));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getUserPreferences().edit().putBoolean("remind_signin",isChecked).commit();
				//上报提醒推送
				remindToHost(SigninActivity.this, isChecked);
			}
		});
		
		// Cached totals are shown at once, and queryAction then refreshes them. updateInfo needs
		// ivs and btnSign, which are set above.
		totalAward = getUserPreferences().getInt(PREV_TOTAL_AWARD, 0);
		totalData = getUserPreferences().getInt(PREV_TOTAL_DATA, 0);
		totalVip = getUserPreferences().getInt(PREV_TOTAL_VIP, 0);
		continueDay = getUserPreferences().getInt(PREV_CONTINUE_DAY, 0);
		updateInfo();
		
		queryAction();
	}
	
	/**
	 * Skipped when the activity is finishing. The cancel button closes the screen; the other
	 * button runs queryAction again, so the user can keep retrying until the query succeeds or
	 * they leave.
	 */
	private void showQueryFaildDialog(String reason){
		if(!isFinishing()){
			BaseDialog dialog = showDialog(reason, "返回", 
					new String[]{"重试"});
			dialog.setListener(new BaseDialog.ActionListener() {
				@Override
				public void onClick(BaseDialog dialog, int buttonIndex) {
					if(buttonIndex == BaseDialog.ACTION_CANCEL){
						finish();
					} else {
						queryAction();
					}
				}
			});
		}
	}
	
	private void queryAction(){
		createUEvent("checkin", "query");
		new AsyncHttp(this, new AsyncHttp.Handler() {
			@Override
			public Object doInBackground() {
				// Credentials come from the default preferences; a missing entry is passed as
				// null.
				SharedPreferences sp = getDefaultPreferences();
				String userid = sp.getString("username", null);
				String password = sp.getString("password", null);
				return HttpRequest.requestAction(SigninActivity.this, "mobile/QueryCheck_In", 
						userid, password);
			}
			
			@Override
			public void onPostExecute(Object obj) {
				dismissProgressDialog();
				// Result 0 fills all four totals and hadCheck, writes the totals to the cache, and
				// refreshes the view and the balance. A null reply leaves ueventCode null, and a
				// parse failure sets it to "886". Any outcome other than success shows the retry
				// dialog with the server's reason.
				JSONObject json = (JSONObject)obj;
				String ueventCode = null;
				String reason = null;
				boolean success = false;
				try {
					reason = Tools.getJsonReason(json);
					if(json != null){
						int result = json.getInt("result");
						ueventCode = result + "";
						if(result == 0){
							totalData = json.getInt("totalDay");
							totalAward = json.getInt("totalAward");
							continueDay = json.getInt("continueDay");
							totalVip = json.getInt("totalVip");
							// hadCheck is true only for the exact string "y".
							hadCheck = json.getString("hadCheck").equals("y");
							success = true;
							SharedPreferences.Editor editor = getUserPreferences().edit();
							editor.putInt(PREV_TOTAL_AWARD, totalAward);
							editor.putInt(PREV_CONTINUE_DAY, continueDay);
							editor.putInt(PREV_TOTAL_DATA, totalData);
							editor.putInt(PREV_TOTAL_VIP, totalVip);
							editor.commit();
							updateInfo();
							getApp().updateBalance();
						}
					}
				} catch (Exception e){
					ueventCode = "886";
				}
				commitUEvent(ueventCode);
				if(!success){
					showQueryFaildDialog(reason);
				}
			}
		}).execute();
	}
	
	private void updateInfo(){
		((TextView)findViewById(R.id.tvsigntotalday)).setText(totalData + "天");
		((TextView)findViewById(R.id.tvsigntotaltime)).setText(totalAward + "分钟");
		((TextView)findViewById(R.id.tvsignseriday)).setText(continueDay + "天");
		((TextView)findViewById(R.id.tvgotvipday)).setText(totalVip + "天");
		
		// For example, 31 days marks 1 slot and 30 days marks none. The other slots are cleared.
		int showIndex = continueDay%30;
		// Every slot is redrawn each time, so a shorter streak clears slots marked earlier. With
		// continueDay 45, showIndex is 15 and slots 0 to 14 are marked.
		for(int i = 0; i < ids.length; i++){
			ivs[i].setImageResource(i < showIndex ? R.drawable.sign_icon_13 : R.drawable.sign_icon_15);
		}
		
		// The button is changed only when hadCheck is true; a false value leaves it as it is.
		if(hadCheck){
			btnSign.setBackgroundResource(R.drawable.button_light);
			btnSign.setText("已签到");
			btnSign.setTextColor(getResources().getColor(R.color.progray));
			btnSign.setEnabled(false);
		}
	}
	
	/**
	 * ueventCode stays "404" when the reply is null. On result 0 the totals are updated locally
	 * instead of being queried again: a reply with award 5 adds one day to both day counters and 5
	 * to totalAward, then updateInfo marks one more slot and disables the button.
	 */
	private void checkInAction() {
		showProgressDialog("", "正在连接服务器...", true, false);
		createUEvent("checkin", "normal");
		new AsyncHttp(this, new AsyncHttp.Handler() {
			@Override
			public Object doInBackground() {
				SharedPreferences sp = getDefaultPreferences();
				String userid = sp.getString("username", null);
				String password = sp.getString("password", null);
				return HttpRequest.requestAction(SigninActivity.this, "mobile/Check_In", 
						userid, password);
			}
			
			@Override
			public void onPostExecute(Object result) {
				dismissProgressDialog();
				JSONObject json = (JSONObject)result;
				String ueventCode = "404";
				String reason;
				try {
					reason = Tools.getJsonReason(json);
					if(json != null){
						ueventCode = json.getInt("result") + "";
						if(json.getInt("result") == 0){
							int award = json.getInt("award");
							totalData ++;
							continueDay ++;
							totalAward += award;
							// The current date is stored under prev_signin as an eight-digit
							// yyyyMMdd integer.
							String dateString = Tools.Date2String(new Date(), "yyyyMMdd");
							int time = Integer.parseInt(dateString);
							SharedPreferences.Editor edit = getUserPreferences().edit();
							edit.putInt("prev_signin", time);
							edit.commit();
							hadCheck = true;
							updateInfo();
							reason = "恭喜，签到成功, 获得" + award + "分钟通话！";
						} 
					}
				} catch(Exception e){
					// Any exception, including a missing field, replaces the message with a busy
					// text; ueventCode keeps whatever value was set before the failure.
					reason = "系统繁忙(886), 请稍后再试!";
				}
				commitUEvent(ueventCode);
				boolean beVip = false;
				if("0".equals(ueventCode) && beVip){
					showBevip(reason);
				} else {
					// The dialog shows the server's reason on failure or the award text on
					// success.
					showDialog(R.string.comm_pro, reason);
				}
			}
		}).execute();
	}

	

	private void showBevip(String reason){
		if(!isFinishing()) {
			BaseDialog d = showDialog(reason + "在您的坚持下已连续签到30天，成功获得7天体验VIP特权！", getResources()
					.getString(R.string.comm_know), new String[]{"查看VIP特权"});
			d.setListener(new BaseDialog.ActionListener() {
				@Override
				public void onClick(BaseDialog dialog, int buttonIndex) {
					gotoActivity(VipActivity.class);
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		// The sign rule and VIP explanation links both open HelpChildActivity with a string
		// resource id under "resid"; only the rule link adds a slide transition.
		switch(v.getId()){
		case R.id.btn_signin:
			checkInAction();
			break;
		case R.id.tvSignRule:
			Intent intent = new Intent();
			intent.setClass(this, HelpChildActivity.class);
			intent.putExtra("resid", R.string.signrule);
			startActivity(intent);
			overridePendingTransition(R.anim.fling_in_right2left, R.anim.fling_out_right2left);
			break;
		case R.id.tvVipExplain:
			Intent intente = new Intent();
			intente.setClass(this, HelpChildActivity.class);
			intente.putExtra("resid", R.string.vipexplain);
			startActivity(intente);
			break;
		}
	}
	
	/**
	 * Sends the reminder flag as "y" or "n" with the kcid and password from UserData, not the
	 * preference credentials used by the check-in requests. The reply is ignored.
	 */
	private void remindToHost(final Context context, final boolean remind){
		new AsyncTask<String, String, JSONObject>() {
			@Override
			protected JSONObject doInBackground(String... params) {
				ContentValues values = new ContentValues();
				values.put("remind", remind?"y":"n");
				return HttpRequest.requestAction(context, HttpRequest.ACTION_CHECK_IN_REMIND, 
						UserData.getInstance().kcid, UserData.getInstance().password, values);
			}
			@Override
			protected void onPostExecute(JSONObject json) {
				
			}
		}.execute("");
	}

}
