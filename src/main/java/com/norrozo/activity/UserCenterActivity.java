/*
 * Account tab screen. init binds each id in centerIds to onClick, finds the text views, passes
 * mHandler to the pull-to-refresh scroll view, registers the balance receiver and fills the views
 * once. Afterwards the balance broadcast and UPDATEINFO messages both lead to updateInfo, which
 * only reads UserData and never asks the server itself. onDestroy unregisters the receiver so it
 * stops touching views.
 */
package com.norrozo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.view.PullrefreshScrollView;
import com.ixrozo.extralib.utils.UserData;

/**
 * 个人中心 (the fourth main tab): the account summary, refreshed by pulling it down and on each
 * balance update, and the entries to the account's services and records.
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each id must exist in layout_tab_center, or init throws a NullPointerException; an id
	 * without a case in onClick is clickable but does nothing.
	 */
	static final int[] centerIds = {
		R.id.btn_vip, R.id.btn_charge_display, R.id.btn_fns, R.id.tv_mbill,
		R.id.tv_giff_record, R.id.tv_return_record, R.id.item_news, R.id.v_super };

	private TextView idTextView;
	private TextView balanceTextView;
	private TextView totalTimeTextView;
	private TextView balanceValidTextView;
	private TextView vipValidTextView;
	private TextView displayValidTextView;
	private TextView fnsValidTextView;

	/**
	 * Registered without a Handler, so onReceive runs on the main thread and updateInfo may change
	 * the views directly.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.tallk.balance.update".equals(intent.getAction())) {
				updateInfo();
			}
		}
	};

	/**
	 * PullrefreshScrollView reports UPDATEINFO after a pull has refreshed UserData.
	 */
	private Handler mHandler = new Handler() {
		// Built on the main thread while the activity is created, so its messages are handled
		// there too.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PullrefreshScrollView.UPDATEINFO:
				updateInfo();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tab_center);
		init();
	}

	private void init() {
		setCustomTitle(R.string.tab_userc);
		setTitleButton(R.drawable.icon_setting, TITLE_BUTTON_RIGHT);
		for (int id : centerIds) {
			findViewById(id).setOnClickListener(this);
		}
		idTextView = (TextView) findViewById(R.id.tv_id);
		balanceTextView = (TextView) findViewById(R.id.tv_balance);
		totalTimeTextView = (TextView) findViewById(R.id.tv_totaltime);
		balanceValidTextView = (TextView) findViewById(R.id.tv_balance_validtime);
		vipValidTextView = (TextView) findViewById(R.id.tv_vip_validtime);
		displayValidTextView = (TextView) findViewById(R.id.tv_display_validtime);
		fnsValidTextView = (TextView) findViewById(R.id.tv_fns_validtime);
		((PullrefreshScrollView) findViewById(R.id.pullrefreshView)).init(mHandler);

		/** 注册余额更新广播接收器 */
		IntentFilter filter = new IntentFilter("cn.tallk.balance.update");
		registerReceiver(receiver, filter);
		// The first fill, before any broadcast or pull has arrived.
		updateInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/** 注销广播 */
		unregisterReceiver(receiver);
	}

	/**
	 * 更新ui: what UserData holds; a service that is not open shows "未开通".
	 */
	private void updateInfo() {
		UserData ud = UserData.getInstance();
		idTextView.setText(ud.kcid);
		// For example, balance "12.5" shows "12.5元", and a null balance shows an empty text.
		balanceTextView.setText(ud.balance == null ? "" : ud.balance + "元");
		totalTimeTextView.setText(ud.totalCallTime + "分钟");
		balanceValidTextView.setText(ud.validDate);
		// The VIP line adds 天 to vipValidTime, so "15" becomes "15天", while the display and family
		// lines show their text unchanged when the service is open.
		vipValidTextView.setText(ud.isVip() ? ud.vipValidTime + "天" : "未开通");
		displayValidTextView.setText(ud.isNoneDisplay() ? "未开通" : ud.displayTime);
		fnsValidTextView.setText(ud.isNoneFamily() ? "未开通" : ud.familyValidDate);
	}

	@Override
	protected void onTitleButtonAction(int item) {
		// Every title button action opens the settings whatever item is; init sets only the right
		// button.
		gotoActivity(SettingActivity.class);
	}

	@Override
	public void onClick(View v) {
		// Each case opens one screen; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.btn_vip:
			gotoActivity(VipActivity.class);
			break;
		case R.id.btn_charge_display:
			gotoActivity(DisplayActivity.class);
			break;
		case R.id.btn_fns:
			gotoActivity(FamilyPhoneActivity.class);
			break;
		case R.id.tv_mbill:
			gotoActivity(BalanceActivity.class);
			break;
		case R.id.tv_giff_record:
			gotoActivity(GiveRecordAct.class);
			break;
		case R.id.tv_return_record:
			gotoActivity(ReturnRecordActivity.class);
			break;
		case R.id.item_news:
			gotoActivity(NewsActivity.class);
			break;
		case R.id.v_super:
			gotoActivity(EarnActivity.class);
			break;
		default:
			break;
		}
	}
}
