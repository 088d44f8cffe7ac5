/*
 * Pays for one recharge package with Alipay. The constructor copies the package into a PayGoods
 * and picks a listener. aliPay then checks the network, shows a progress dialog and places the
 * order with HttpRequest.charge on a worker thread through AsyncHttp. Back on the main thread it
 * either starts Pay with the returned order or shows a Toast with the failure, and the payment's
 * own result goes to mListener.
 */
package com.ixrozo.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.ixrozo.extralib.alipay.Pay;
import com.ixrozo.extralib.data.ShopInfo;
import com.ixrozo.extralib.data.ShopOrder;
import com.ixrozo.lib.objects.PayGoods;
import com.ixrozo.lib.objects.PayType;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 充值套餐的支付：先向服务器下单（mobile/charge），再拉起支付宝支付
 * goodsJson为mobile/getGoods返回的一个套餐
 */
public class ChargeHelper {

	public static final String THIS_FILE = "ChargeHelper";

	private Activity mActivity;
	private String mKcid;
	private PayGoods mGoods;
	private Pay.AlipayListener mListener;
	private ProgressDialog mProgress;

	/**
	 * listener为null时支付结果以Toast提示
	 */
	public ChargeHelper(Activity activity, String kcid, String password, JSONObject goodsJson, Pay.AlipayListener listener) {
		mActivity = activity;
		mKcid = kcid;
		mGoods = new PayGoods();
		// isNull is true for a missing key and for a JSON null, so either leaves title as null.
		mGoods.title = goodsJson.isNull("title") ? null : goodsJson.optString("title");
		// optInt gives 0 when price or type is missing or not a number.
		mGoods.money = goodsJson.optInt("price");
		mGoods.type = goodsJson.optInt("type");
		mGoods.goodsId = goodsJson.isNull("goodsId") ? null : goodsJson.optString("goodsId");
		if (listener == null) {
			listener = new Pay.AlipayListener() {
				@Override
				public void onPaySuccess(String msg) {
					showToast(msg);
				}

				@Override
				public void onPayFailed(String msg) {
					showToast(msg);
				}
			};
		}
		mListener = listener;
	}

	//支付宝
	public void aliPay() {
		if (!isNetworkAvailable()) {
			showToast(mActivity.getString(R.string.http_ex_net));
			return;
		}
		// The dialog is cancelable, but cancelling it leaves the request running; onPostExecute
		// dismisses it either way.
		mProgress = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.progress_charging), true, true);
		new AsyncHttp(mActivity, new AsyncHttp.Handler() {
			@Override
			public Object doInBackground() {
				return HttpRequest.charge(mActivity, mKcid, PayType.ALIX, "0", "0", mGoods);
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onPostExecute(Object obj) {
				if (mProgress != null) {
					mProgress.dismiss();
					mProgress = null;
				}
				HashMap<String, Object> map = (HashMap<String, Object>) obj;
				String reason = null;
				String code = null;
				if (map != null) {
					code = "" + map.get("result");
					Object r = map.get("reason");
					// For example, result 5 with no string reason gives "系统繁忙(5), 请稍后再试!", and a
					// missing result puts 404 there instead.
					reason = r instanceof String ? (String) r : "系统繁忙(" + (map.get("result") == null ? "404" : code) + "), 请稍后再试!";
					if ("0".equals(code)) {
						String orderid = (String) map.get("orderid");
						// 与RechargeWayActivity.payAlixpay相同：订单号长度需大于1
						if (orderid != null && orderid.length() > 1) {
							ShopOrder order = new ShopOrder(orderid);
							ShopInfo info = new ShopInfo(mGoods.title, mGoods.money);
							// The package's title and money go into ShopInfo; returning here skips
							// the failure toast.
							new Pay(mActivity, order, info, (String) map.get("alipayNotifyUrl"), mListener).alipay();
							return;
						}
						// A null or one-character order id replaces the server's reason even
						// though result was "0".
						reason = "无效的订单(" + orderid + ")";
					}
				} else {
					reason = "与服务器连接失败, 请检查网络!";
				}
				Log.e(THIS_FILE, "aliPay failed(" + code + "):" + reason);
				showToast(reason);
			}
		}).execute();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	private void showToast(String msg) {
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}
}
