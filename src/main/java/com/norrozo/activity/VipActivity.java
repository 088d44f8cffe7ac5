package com.norrozo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorrelor.R;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.HttpRequest;

import org.json.JSONObject;

/**
 * VIP特权: the privileges (texts of the layout) and the account's VIP validity. The validity
 * UserData holds is shown at once, then queried again quietly.
 */
public class VipActivity extends BaseActivity implements View.OnClickListener {
	private static final String THIS_FILE = "VipActivity";

	private TextView vipTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vip);
		init();
		showVip();
		queryAction();
	}

	private void init() {
		setCustomTitle("VIP特权");
		vipTextView = (TextView) findViewById(R.id.vipfl);
		findViewById(R.id.btn_vip).setOnClickListener(this);
	}

	private void showVip() {
		if (UserData.getInstance().isVip()) {
			vipTextView.setText("您的VIP特权有效期还剩" + UserData.getInstance().vipValidTime + "天");
		} else {
			vipTextView.setText("您还不是VIP用户");
		}
	}

	private void queryAction() {
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				return HttpRequest.requestAction(VipActivity.this, HttpRequest.ACTION_QUERY_VIP,
						UserData.getInstance().kcid, UserData.getInstance().password);
			}

			@Override
			protected void onPostExecute(Object result) {
				// A null reply, a failed result or a missing field is only logged, and the
				// validity shown stays as it was.
				JSONObject json = (JSONObject) result;
				try {
					if (json.getInt("result") == 0) {
						UserData.getInstance().vipValidTime = json.getString("vip_validtime");
						showVip();
					} else {
						Log.e(THIS_FILE, "query vip result:" + json.getInt("result"));
					}
				} catch (Exception e) {
					Log.e(THIS_FILE, "query vip exception:" + e.getMessage());
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		// 开通/续费VIP: recharge, the third main tab.
		slideActivity(this, "RechargeActivity");
	}
}
