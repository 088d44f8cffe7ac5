/*
 * Lets the user buy the outgoing caller-number display service, which is charged from the
 * remaining call balance, and switch its automatic renewal on or off. init sets the price from the
 * VIP state in UserData and restores the auto-renew checkbox from the per-user preferences. Each
 * server call runs in an AsyncTask that sends kcid and password and then shows the outcome in a
 * dialog from onPostExecute on the UI thread. A successful purchase quietly re-sends the checkbox
 * state through autoPay and sets the "call.display" preference.
 */
package com.norrozo.activity;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import org.json.JSONObject;

public class DisplayActivity extends BaseActivity implements View.OnClickListener {

	private static final String THIS_FILE = "DisplayActivity";
	/**
	 * Preference key for the last auto-renew state the server accepted; init reads it and autoPay
	 * writes it only on result 0.
	 */
	private static final String PREFS_AUTO_TAG = "display.auto.tag";
	private CheckBox autobuyCheckBox;
	/**
	 * Price in yuan shown in the purchase confirmation, set once in init: "8" without VIP
	 * validity, "6" with it.
	 */
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_display);

		setCustomTitle("去电显号");

		init();
	}

	private void init() {
		findViewById(R.id.btn_buy).setOnClickListener(this);
		findViewById(R.id.btn_autopay).setOnClickListener(this);

		autobuyCheckBox = (CheckBox) findViewById(R.id.cb_autopay);
		autobuyCheckBox.setChecked(getUserPreferences().getBoolean(PREFS_AUTO_TAG, false));

		// An empty vipValidTime means no VIP, so the plain price is kept; vipValidTime must not be
		// null here or length() throws.
		if(UserData.getInstance().vipValidTime.length()==0){
			money = "8";
		}else{
			TextView moneyTextView = (TextView) findViewById(R.id.tv_money);
			TextView moneyvipTextView = (TextView) findViewById(R.id.tv_vipmoney);

			moneyTextView.setText(R.string.showcall_money);
			moneyvipTextView.setVisibility(View.VISIBLE);

			// The regular price is struck through beside the now visible VIP price; setFlags
			// replaces all of the paint's flags with strike-through alone.
			moneyTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );

			money = "6";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// The purchase is sent only after confirmation, because the listener acts only on
			// ACTION_OK.
			final BaseDialog dialog = showDialog("开通去电显号需要从您的剩余话费中扣除"+money+"元, 您确定开通去电显号功能吗?", "取消", new String[] { "确定" });
			dialog.setListener(new BaseDialog.ActionListener() {
				@Override
				public void onClick(BaseDialog dialog, int buttonIndex) {
					if (buttonIndex == BaseDialog.ACTION_OK)
						palpay(DisplayActivity.this);
				}
			});

			break;
		case R.id.btn_autopay:
			// The checkbox flips first and its new state is sent with tips=true, so both a
			// progress dialog and a result dialog appear.
			autobuyCheckBox.setChecked(!autobuyCheckBox.isChecked());
            boolean on = autobuyCheckBox.isChecked();
            autoPay(this, on,  true);
			break;
		}
	}

	private void query(final Context context) {
		showProgressDialog("", "正在查询...", true, true);

		new AsyncTask<String, String, JSONObject>() {
			protected JSONObject doInBackground(String... params) {
				return HttpRequest.requestAction(context, "mobile/searchDisplayValidDate",
                        UserData.getInstance().kcid, UserData.getInstance().password);
			}

			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				super.onPostExecute(result);

				if (result != null) {
					try {
						result.getInt("result");
					} catch (Exception e) {
						Log.e(THIS_FILE, "query error:" + e.toString());
					}

				}
			}
		}.execute("");
	}

	/**
	 * Charges the display service once through mobile/manualDisplayPay. Result 0 refreshes the
	 * balance, re-syncs auto-renewal and marks display as on; result 43 opens a recharge prompt;
	 * any other outcome shows the server's reason.
	 */
	private void palpay(final Context context) {
		showProgressDialog("", "正在为您续费...", true, true);

		new AsyncTask<String, String, JSONObject>() {
			protected JSONObject doInBackground(String... params) {
				return HttpRequest.requestAction(context, "mobile/manualDisplayPay",
                        UserData.getInstance().kcid, UserData.getInstance().password);
			}

			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();

				String resultInfo = "";
				int resultCode = -1;

				// If result is null or lacks "result", the exception is logged, resultCode stays
				// -1 and the generic dialog shows whatever reason was read before the failure.
				try {
					resultInfo = Tools.getJsonReason(result);
					resultCode = result.getInt("result");
					if (resultCode == 0) {
						resultInfo = "恭喜！续费成功!";
						// Starts the application's background account refresh, which reloads
						// UserData and broadcasts when done.
						getApp().updateBalance();

                        // Sends the checkbox's current state with tips=false, so the server's
                        // auto-renew setting matches the screen without a second dialog.
                        autoPay(context, autobuyCheckBox.isChecked() ,  false);

						// The application's balance refresh sets this flag back to false when
						// UserData reports no display service.
						getUserPreferences().edit().putBoolean("call.display", true).commit();
					}
				} catch (Exception e) {
					Log.e(THIS_FILE, "palpay error:" + e.toString());
				}

				if (resultCode == 43) { //话费不足
					BaseDialog dilaog = showDialog("您的话费不足, 建议您先充值", "我知道了", new String[] { "立即充值" });
					dilaog.setListener(new BaseDialog.ActionListener() {
						@Override
						public void onClick(BaseDialog dialog, int butnIndex) {
							if (butnIndex == BaseDialog.ACTION_OK) {
							    // The OK button here is the recharge button, and it switches to
							    // the recharge screen by name.
							    slideActivity(DisplayActivity.this, "RechargeActivity");
                            }
						}
					});
				} else
					showDialog("提示", resultInfo);
			}
		}.execute("");
	}

	
	/**
	 * Sends the on/off choice as the "operator" value to mobile/autoDisplayPay. tips controls only
	 * the progress dialog and the final message; dismissProgressDialog runs even when tips is
	 * false.
	 */
	private void autoPay(final Context context, final boolean on, final boolean tips) {
		if (tips)
			showProgressDialog("", on ? "正在开启..." : "正在关闭...", true, true);

		new AsyncTask<String, String, JSONObject>() {
			protected JSONObject doInBackground(String... params) {
				ContentValues values = new ContentValues();
				values.put("operator",
						on ? "on" : "off");
				return HttpRequest.requestAction(context, "mobile/autoDisplayPay",
						UserData.getInstance().kcid, UserData.getInstance().password,
						values);
			}

			protected void onPostExecute(JSONObject result) {
				dismissProgressDialog();
				String msg = "";
				try {
					msg = Tools.getJsonReason(result);
					int result_code = result.getInt("result");
					// For example, on=true with result 0 stores true under PREFS_AUTO_TAG. Any
					// other code leaves the stored value unchanged and, with tips, shows the
					// server's reason.
					if (result_code == 0) {
						msg = on ? "开启自动续费成功!" : "关闭自动续费成功!";

						getUserPreferences().edit().putBoolean(PREFS_AUTO_TAG, on)
                                .commit();
					}
				} catch (Exception e) {
					Log.e(THIS_FILE, "autoPay error:" + e.toString());
				}
				if (tips)
					showDialog("提示", msg);

			}
		}.execute();
	}

}
