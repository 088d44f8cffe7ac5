/*
 * Shows the recharge options for a goods item passed in the launching Intent and runs whichever
 * payment the user picks. On creation it reads the goods and builds a ChargeHelper from the goods
 * JSON. It then asks the server on a background thread which pay types are enabled, and a
 * main-thread handler reveals the matching buttons. The two card buttons flip a ViewFlipper to an
 * entry pad; there the card serial and password are checked against per-type length tables before
 * HttpRequest.charge runs in an AsyncHttp task. The UnionPay and Alipay paths use the same charge
 * call to get an order number and hand it to the payment SDK. The field payType, set in
 * showRechPad, picks the table index used by the pad's filters, the live counters and payAction.
 */
package com.norrozo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dorrelor.R;
import com.norrozo.service.DotalkService;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.ixrozo.extralib.alipay.Pay;
import com.ixrozo.extralib.data.ShopInfo;
import com.ixrozo.extralib.data.ShopOrder;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.lib.AsyncHttp;
import com.ixrozo.lib.ChargeHelper;
import com.ixrozo.lib.HttpRequest;
import com.ixrozo.lib.NetTools;
import com.ixrozo.lib.objects.PayGoods;
import com.ixrozo.lib.objects.PayType;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeWayActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Ids passed to showDialog and built in onCreateDialog; the Activity's managed-dialog
	 * mechanism creates each id once and reuses it on later showDialog calls.
	 */
	private static final int DIALOG_ALIPAYPRO = 0,DIALOG_SUCCESSPRO = 1,DIALOG_SUCCESSPRO2 = 2,
			DIALOG_ALIPAYSUC = 3,DIALOG_SUCCESSPRO_100 = 5;

	/**
	 * Required card serial lengths indexed by payType: index 0 for recharge_yd, index 1 for
	 * recharge_lt. The input filters, the live counters and the check in payAction all read this
	 * table, so they always agree.
	 */
	public static final int[] SN_LENGTH = {17,15,19};
	/**
	 * Required card password lengths, indexed the same way as SN_LENGTH.
	 */
	public static final int[] PWD_LENGTH = {18,19,18};
	/**
	 * PayType sent to HttpRequest.charge for a card payment, indexed by payType like the length
	 * tables.
	 */
	public static final PayType[] PAY_TYPES = {PayType.CMCC,PayType.CUCC,PayType.CT};

	private ViewFlipper vf;
	private View linpro1, linpro2, linpro3;
	private TextView tvcardname, tvcardidgs, tvcardidgss, tvpwdgs, tvpwdgss,
			tvtips;
	private EditText etcardid, etcardpwd;
	private Button btnRecharge;
	/**
	 * rcType records which card button was tapped, so the 200-or-more dialog can later open the
	 * right pad; payType is the index the pad is currently using.
	 */
	private int rcType, payType;
	public static String AlixPayNotifyUrl;
	AlixOnCancelListener cancelListener = null;
	DialogInterface.OnCancelListener cancelListeners;
	private ProgressDialog mProgress = null;

	PayGoods goods;
	private ChargeHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recharge_way);
		init();
	}

	private void init() {
		setCustomTitle("充值");
		vf = (ViewFlipper) findViewById(R.id.rcvf);
		tvcardname = (TextView) findViewById(R.id.tvcardname);
		tvcardidgs = (TextView) findViewById(R.id.tvcardidgs);
		tvcardidgss = (TextView) findViewById(R.id.tvcardidgss);
		tvpwdgs = (TextView) findViewById(R.id.tvpwdgs);
		tvpwdgss = (TextView) findViewById(R.id.tvpwdgss);

		etcardid = (EditText) findViewById(R.id.CardIdEditText);
		etcardid.requestFocus();
		etcardid.addTextChangedListener(new EditTextWrater(
				R.id.CardIdEditText));
		etcardpwd = (EditText) findViewById(R.id.CardPwdEditText);
		etcardpwd.addTextChangedListener(new EditTextWrater(
				R.id.CardPwdEditText));

		tvtips = (TextView) findViewById(R.id.tvtips);

		linpro1 = findViewById(R.id.linpro1);
		linpro2 = findViewById(R.id.linpro2);
		linpro3 = findViewById(R.id.linpro3);

		btnRecharge = (Button) findViewById(R.id.PayButton);
		btnRecharge.setOnClickListener(this);
		
		// The launching Intent must carry a PayGoods under "goods"; its title, gift and detail
		// fill the header views.
		goods = (PayGoods) getIntent().getSerializableExtra("goods");
		((TextView)findViewById(R.id.rcMoney)).setText(goods.title);
		((TextView)findViewById(R.id.rcDt1)).setText(goods.gift);
		String jsonString=getIntent().getStringExtra("goodsJson");
		// If goodsJson does not parse, the error is only logged and mHelper keeps its default;
		// mHelper is used only by the recharge_zfb click.
		try {
			mHelper=new ChargeHelper(this, UserData.getInstance().kcid, UserData.getInstance().password, new JSONObject(jsonString), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		TextView vipTextView = (TextView) findViewById(R.id.tv_vip);
		vipTextView.setText(goods.detail);
		// TextUtils.isEmpty treats null as empty, so a goods item without a detail hides the line.
		vipTextView.setVisibility(TextUtils.isEmpty(goods.detail) ? View.GONE : View.VISIBLE);

		findViewById(R.id.recharge_yd).setOnClickListener(this);
		findViewById(R.id.recharge_lt).setOnClickListener(this);
		findViewById(R.id.recharge_zfb).setOnClickListener(this);
		findViewById(R.id.recharge_union).setOnClickListener(this);
		findViewById(R.id.tvreturn).setOnClickListener(this);
		
		cancelListeners = new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				
			}
		};
		
		// Initial state: the two choice panels are shown and the pad panel is hidden, the same
		// state hideRechPad restores.
		linpro1.setVisibility(View.VISIBLE);
		linpro2.setVisibility(View.VISIBLE);
		linpro3.setVisibility(View.GONE);
		
		// Pay-type buttons become visible only when the server answer arrives; types the server
		// does not list keep the visibility set in the layout.
		getPayType();

	}

	/**
	 * The request runs on a plain thread to keep network work off the UI thread, and the result
	 * goes through myHandler so views are touched only on the main thread. A result of "0"
	 * forwards the whole JSON; any other result forwards the server's reason. If anything throws,
	 * msg.what stays 0, which matches no case in the handler, so nothing is shown.
	 */
	public void getPayType() {
		final Message msg = new Message();
		final Bundle bun = new Bundle();
		new Thread() {
			@Override
			public void run() {
				JSONObject json = NetTools.getInstance().requestAction("pay_type_config");
				try {
					if (json.getString("result").equals("0")) {
						bun.putString("msg", json.toString());
						msg.what = PAYTYPE_SUCCESS;
					} else {
						bun.putString("msg", json.getString("reason"));
						msg.what = PAYTYPE_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.setData(bun);
				myHandler.sendMessage(msg);

			}

		}.start();
	}

	private final int PAYTYPE_SUCCESS = 10;
	private final int PAYTYPE_FAIL = 11;
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bun = msg.getData();
			switch (msg.what) {
			case PAYTYPE_SUCCESS:
				try {
					JSONObject data = new JSONObject(bun.getString("msg"));
					// One try wraps the whole loop, so an entry that throws in payTypeBiz also
					// stops the entries after it from being applied.
					JSONArray jsonArray = data.getJSONArray("paytypes");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject typeData = jsonArray.getJSONObject(i);
						payTypeBiz(typeData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PAYTYPE_FAIL:
				Toast.makeText(RechargeWayActivity.this, bun.getString("msg"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Maps a server paytype code to the button it unhides; two different codes both reveal
	 * recharge_union, and unknown codes are ignored. Throws JSONException if the entry has no
	 * paytype.
	 */
	public void payTypeBiz(JSONObject data) throws Exception {
		String paytype = data.getString("paytype");
		if ("239".equals(paytype)) {
			findViewById(R.id.recharge_zfb).setVisibility(View.VISIBLE);
		} else if ("801".equals(paytype)) {
			findViewById(R.id.recharge_union).setVisibility(View.VISIBLE);
		} else if ("301".equals(paytype)) {
			findViewById(R.id.recharge_yd).setVisibility(View.VISIBLE);
		} else if ("302".equals(paytype)) {
			findViewById(R.id.recharge_lt).setVisibility(View.VISIBLE);
		} else if ("225".equals(paytype)) {
			findViewById(R.id.recharge_union).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_zfb:
			mHelper.aliPay();
			break;
		case R.id.recharge_union:
			unionpay();
			break;
		case R.id.recharge_yd:
			rcType = 0;
			// Packages of 200 or more need several cards, so a dialog first suggests Alipay; its
			// cancel button still opens the pad for rcType.
			if (goods.money >= 200)
				showDialog(DIALOG_ALIPAYPRO);
			else
				showRechPad(0);
			break;
		case R.id.recharge_lt:
			rcType = 1;
			if (goods.money >= 200)
				showDialog(DIALOG_ALIPAYPRO);
			else
				showRechPad(1);
			break;
		case R.id.tvreturn:
			hideRechPad();
			break;
		// PayButton is visible only while the card pad is shown.
		case R.id.PayButton:
			payAction();
			break;
		}
	}
	
	/**
	 * Turns a dialog cancel into a back-key press on the given activity, with a null KeyEvent.
	 */
	static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;

		AlixOnCancelListener(Activity context) {
			mcontext = context;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}

	/**
	 * Nulling the field after dismiss makes a second call a no-op.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * While the card pad is up, back returns to the choice panels instead of leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if(btnRecharge.getVisibility()==View.VISIBLE)
			hideRechPad();
		else
			super.onBackPressed();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mProgress != null)
				mProgress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every id gets a BaseDialog with the common title; unknown ids fall back to the Activity
	 * default, which returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog result = null;
		BaseDialog baseDialog=new BaseDialog(this);
		result=baseDialog;
		baseDialog.setTitle(R.string.comm_pro);
		
		switch(id) {
		case DIALOG_ALIPAYPRO:
			baseDialog.setMessage("充值200元（或以上）的套餐需要多张充值卡来完成，要注意充值的总额和套餐总额一致哟。\n推荐您使用手机支付宝充值！");
			baseDialog.setCancelButton(R.string.comm_know);
			baseDialog.setOtherButtons(new String[] { "支付宝充值" });
			baseDialog.setListener(new BaseDialog.ActionListener() {
				
				@Override
				public void onClick(BaseDialog dialog,int buttonIndex) {
					// ACTION_CANCEL (the acknowledge button) continues to the card pad; the other
					// button starts an Alipay order instead.
					if(buttonIndex==BaseDialog.ACTION_CANCEL)
						showRechPad(rcType);
					else
						payAlixpay();
				}
			});
			break;
			
		case DIALOG_SUCCESSPRO:
			baseDialog.setMessage("已提交，充值卡到账会有延迟，请稍后查看用户中心。");
			baseDialog.setCancelButton(R.string.comm_know);
			break;
		case DIALOG_SUCCESSPRO2:
			int num = 0;
			switch(goods.money) {
			case 200:
				num=5;
				break;
			case 300:
				num=8;
				break;
			case 500:
				num=15;
				break;
			}
			String msg = String.format("已提交，稍后请注意查收到账提醒。\n充值200元（或以上）的套餐需要多张充值卡来完成，你可以选择继续充值。", num);
			baseDialog.setMessage(msg);
			baseDialog.setCancelButton("充值完成");
			baseDialog.setOtherButtons(new String[] { "继续充值" });
			baseDialog.setListener(new BaseDialog.ActionListener() {
				
				@Override
				public void onClick(BaseDialog dialog,int buttonIndex) {
					// "Done" returns to the choice panels; "continue" only clears both fields so
					// the next card can be entered on the same pad.
					if(buttonIndex==BaseDialog.ACTION_CANCEL)
						hideRechPad();
					else {
						etcardid.setText("");
						etcardpwd.setText("");
					}
				}
			});
			break;
		case DIALOG_ALIPAYSUC:
			baseDialog.setMessage("已提交，充值卡到账会有延迟，请稍后查看用户中心。");
			baseDialog.setCancelButton(R.string.comm_know);
			break;
		case DIALOG_SUCCESSPRO_100:
			baseDialog.setMessage("已提交，充值卡到账会有延迟，请稍后查看用户中心。");
			baseDialog.setCancelButton(R.string.comm_know);
			break;
		default:
			result=super.onCreateDialog(id);
			break;
		}
		return result;
	}

	/**
	 * Sets payType before anything else, because the filters, the labels and the watchers all
	 * index the tables with it. Example: paytype 1 caps the serial at 15 and the password at 19,
	 * and the target labels show 15 and 19.
	 */
	private void showRechPad(int paytype) {
		Animation inAnim = AnimationUtils.loadAnimation(this,
				R.anim.fling_in_right2left);
		Animation outAnim = AnimationUtils.loadAnimation(this,
				R.anim.fling_out_right2left);
		payType = paytype;
		tvcardname.setText(payType == 0 ? "中国移动充值卡" : "中国联通充值卡");
		InputFilter[] filtersc = { new InputFilter.LengthFilter(SN_LENGTH[payType]) };
		etcardid.setFilters(filtersc);
		InputFilter[] filtersp = { new InputFilter.LengthFilter(PWD_LENGTH[payType]) };
		etcardpwd.setFilters(filtersp);
		tvcardidgss.setText(""+SN_LENGTH[payType]);
		tvpwdgss.setText(""+PWD_LENGTH[payType]);
		
		// The tip wording depends on whether the total must be made up from several cards (200 or
		// more) or from one card of exactly that value.
		if(goods.money >= 200)
			tvtips.setText("需使用全国充值卡，面额合计"+goods.money+"元");
		else
			tvtips.setText("只支持使用"+goods.money+"元面额全国卡充值");
		
		btnRecharge.setVisibility(View.VISIBLE);
		linpro1.setVisibility(View.GONE);
		linpro2.setVisibility(View.GONE);
		linpro3.setVisibility(View.VISIBLE);

		vf.setInAnimation(inAnim);
		vf.setOutAnimation(outAnim);
		// showNext moves to the flipper's next child; hideRechPad also calls showNext, with
		// mirrored animations, rather than showPrevious.
		vf.showNext();
	}

	private void hideRechPad() {
		// The keyboard is hidden before the pad slides away.
		Tools.hidekeypad(etcardid);
		Tools.hidekeypad(etcardpwd);

		Animation inAnim = AnimationUtils.loadAnimation(this,
				R.anim.fling_in_left2right);
		Animation outAnim = AnimationUtils.loadAnimation(this,
				R.anim.fling_out_left2right);
		
		btnRecharge.setVisibility(View.GONE);
		linpro1.setVisibility(View.VISIBLE);
		linpro2.setVisibility(View.VISIBLE);
		linpro3.setVisibility(View.GONE);

		vf.setInAnimation(inAnim);
		vf.setOutAnimation(outAnim);
		vf.showNext();
		
		// Clearing the fields fires the watchers, which reset both counters to 0.
		etcardid.setText("");
		etcardpwd.setText("");
	}

	/**
	 * Checks run in order (serial length, then password length, then network), and only the first
	 * failure is reported. Example with payType 0: a 17-character serial and an 18-character
	 * password pass both length checks.
	 */
	private void payAction() {
		if (etcardid.length()!= SN_LENGTH[payType]) {
			alertToast(etcardid, R.string.rcwaynumpro);
		}
		else if (etcardpwd.length() != PWD_LENGTH[payType]) {
			alertToast(etcardpwd, R.string.rcwaypwdpro);
		}
		else if (!Tools.isNetworkAvailable()) {
			showNetworkException(false);
		} else {
			showProgressDialog("", "正在充值, 请稍候...", true, false);
			// Event label such as "YD_" plus goods.info, taken before the request so commitUEvent
			// can close it with the result code.
			String type = String.format("%s_%s", (payType == 0 ? "YD" : "LT"),goods.info);
			createUEvent("charge", type);
			new AsyncHttp(this, new AsyncHttp.Handler() {
				@Override
				public Object doInBackground() {
					// Any exception yields an empty map; onPostExecute then reads result as the
					// string "null", which is not "0", so it is treated as a failure.
					HashMap<String, Object> map;
					try {
						String kcid = UserData.getInstance().kcid;
						PayType type = PAY_TYPES[payType];
						String cardno = etcardid.getText().toString();
						String cardpwd = etcardpwd.getText().toString();
						map = HttpRequest.charge(RechargeWayActivity.this,kcid, type, cardno, cardpwd, goods);
					} catch (Exception e) {
						e.printStackTrace();
						map = new HashMap<String, Object>();
					}
					return map;
				}
				@SuppressWarnings("unchecked")
				@Override
				public void onPostExecute(Object res) {
					dismissProgressDialog();
					HashMap<String, Object> result = (HashMap<String, Object>) res;
					String reason = Tools.getMapReason(result);
					String code = null;
					if (result!= null) {
						code = "" + result.get("result");
					}
					// On success the dialog depends on the amount. Above 100 (for example 300)
					// shows DIALOG_SUCCESSPRO2 and keeps the pad open for more cards. Exactly 100,
					// or less, closes the pad first and shows a one-button notice.
					if ("0".equals(code)) {
						changeNoticeMode();
						if (goods.money > 100) {
							showDialog(DIALOG_SUCCESSPRO2);
						} else if (goods.money == 100) {
							hideRechPad();
							showDialog(DIALOG_SUCCESSPRO_100);
						} else {
							hideRechPad();
							showDialog(DIALOG_SUCCESSPRO);
						}
					} else {
						showDialog(R.string.comm_pro, reason);
					}
					// Called on both success and failure; code is null only when the result map is
					// null.
					commitUEvent(code);
				}
			}).execute();
		}
	}
	
	/**
	 * Sends DotalkService an intent with action cn.tallk.notice.mode and mode 1. It also sets
	 * RechargeActivity.needUpdate for that screen to read.
	 */
	private void changeNoticeMode() {
		Intent intent = new Intent(this,DotalkService.class);
		intent.setAction("cn.tallk.notice.mode");
		intent.putExtra("mode", 1);
		startService(intent);
		
		RechargeActivity.needUpdate = true;
	}

	//银联支付
	private void unionpay() {
		// UnionPay uses the same charge call as the card pad, with "0" in place of the card number
		// and password.
		if (!Tools.isNetworkAvailable()) {
			showNetworkException(false);
		} else {
			String type = String.format("Union_%s", goods.info);
			createUEvent("charge", type);
			showProgressDialog("", "正在请求服务器...", true, true);
			new AsyncHttp(this, new AsyncHttp.Handler() {
				@Override
				public Object doInBackground() {
					return HttpRequest.charge(
							RechargeWayActivity.this,UserData.getInstance().kcid, PayType.UNION, "0", "0", goods);
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onPostExecute(Object obj) {
					dismissProgressDialog();
					HashMap<String, Object> map = (HashMap<String, Object>) obj;
					String reason = Tools.getMapReason(map);
					String code = null;
					boolean success = false;
					if (map != null) {
						code = "" + map.get("result");
						if ("0".equals(code)) {
							String tn = (String) map.get("tn");
							// The order number must be longer than one character; otherwise the
							// reason is replaced by an invalid-order message that includes the
							// received value. On success no dialog is shown and commitUEvent is
							// not called here.
							if (tn != null && tn.length() > 1) {
								success = true;
								payUnion(tn);
							} else {
								reason = "无效的订单(" + tn + ")";
							}
						}
					}
					if (!success) {
						commitUEvent(code);
						showDialog("提示", reason);
					}
				}
			}).execute();
		}
	}

	private void payUnion(String orderid) {
		try {
			// Launches the UnionPay plugin activity with the order number; its outcome arrives in
			// onActivityResult, and a launch failure is only logged.
			UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,orderid, "00");
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null Intent means no result was returned, so nothing is shown.
		if (data == null) {
			return;
		}
		String msg = "";
		String str = data.getExtras().getString("pay_result");
		// Only "success" triggers changeNoticeMode; a value other than success, fail or cancel
		// shows a dialog with an empty message.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			changeNoticeMode();
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		showDialog(msg);
	}
	
	//支付宝
	private void payAlixpay() {
		// Alipay path: requests an order from the server with dummy card fields, then starts the
		// Alipay SDK with that order and the notify URL the server returned.
		if (!Tools.isNetworkAvailable()) {
			showNetworkException(false);
		} else {
			String type = String.format("Alix_%s", goods.info);
			createUEvent("charge", type);
			showProgressDialog("", "正在请求服务器", true, true);
			new AsyncHttp(this, new AsyncHttp.Handler() {
				@Override
				public Object doInBackground() {
					return HttpRequest.charge(RechargeWayActivity.this,UserData.getInstance().kcid,
							PayType.ALIX, "0", "0", goods);
				}

				@SuppressWarnings("unchecked")
				@Override
				public void onPostExecute(Object obj) {
					dismissProgressDialog();
					HashMap<String, Object> map = (HashMap<String, Object>) obj;
					String reason = Tools.getMapReason(map);
					String code = null;
					boolean success = false;
					if (map != null) {
						code = "" + map.get("result");
						if ("0".equals(code)) {
							String orderid = (String) map.get("orderid");
							// Same rule as the UnionPay path: an order id of one character or less
							// is reported as invalid and no payment starts.
							if (orderid != null && orderid.length() > 1) {
								ShopOrder order=new ShopOrder(orderid);
								// The goods title and money become the Alipay item description and
								// price.
								ShopInfo info=new ShopInfo(goods.title,goods.money);
								new Pay(RechargeWayActivity.this, order, info, (String)map.get("alipayNotifyUrl"), new Pay.AlipayListener(){
									@Override
									public void onPaySuccess(String msg) {
										// The message is shown before the listener's default
										// handling runs.
										showToast(msg);
										super.onPaySuccess(msg);
									}
									@Override
									public void onPayFailed(String msg) {
										showToast(msg);
										super.onPayFailed(msg);
									}
								}).alipay();
								success = true;
								
							} else {
								reason = "无效的订单(" + orderid + ")";
							}
						}
					}
					if (!success) {
						commitUEvent(code);
						showDialog(R.string.comm_pro, reason);
					}
				}
			}).execute();
		}
	}

	/**
	 * One watcher class serves both card fields, told apart by the view id given at construction.
	 * The counter turns green when the length matches the table entry for payType, and orange
	 * otherwise. Example with payType 0: a 16-character serial shows an orange "16", and a
	 * 17-character one shows a green "17".
	 */
	private class EditTextWrater implements TextWatcher {
		int viewId;

		public EditTextWrater(int id) {
			viewId = id;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (viewId == R.id.CardIdEditText) {
				if (s.length() == SN_LENGTH[payType]) {
					tvcardidgs.setTextColor(Color.GREEN);
				} else {
					tvcardidgs.setTextColor(Color.rgb(238, 105, 0));
				}
				tvcardidgs.setText(s.length()+"");
			} else if (viewId == R.id.CardPwdEditText) {
				if (s.length() == PWD_LENGTH[payType]) {
					tvpwdgs.setTextColor(Color.GREEN);
				} else {
					tvpwdgs.setTextColor(Color.rgb(238, 105, 0));
				}
				tvpwdgs.setText(s.length()+"");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
	}

}
