/*
 * Shows the item passed under KEY_SHOP and offers two payment buttons. Each one calls Shop.charge
 * with a pay type, the item, the optional address and two listeners. The charge listener shows
 * progress while the order is being made and toasts failures, and the Alipay listener toasts the
 * payment result. onActivityResult reads a "pay_result" string from a returned Intent and toasts
 * success or failure. Subclasses supply the progress UI.
 */
package com.ixrozo.extralib.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.alipay.Pay;
import com.ixrozo.extralib.core.Shop;
import com.ixrozo.extralib.data.ShopAddress;
import com.ixrozo.extralib.data.ShopInfo;

public abstract class BaseShopPayActivity extends BaseActivity {

	public final static String KEY_SHOP = "shop";
	/**
	 * The extra may be missing or null, which happens for virtual items bought without an address.
	 */
	public final static String KEY_ADDRESS = "address";
	private View v_alipay, v_union;
	private TextView tv_name, tv_info;
	private ShopInfo shopInfo;
	private ShopAddress address;
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int payType;
			// The Alipay view gives PAY_TYPE_ALIPAY, and any other clicked view (v_union) gives
			// PAY_TYPE_UNIONPAY. The value is passed to Shop.charge unchanged.
			if (v == v_alipay)
				payType = Shop.PAY_TYPE_ALIPAY;
			else
				payType = Shop.PAY_TYPE_UNIONPAY;
			// Both listeners go to Shop.charge, which reports the order step and the Alipay
			// payment step through them separately.
			Shop.charge(BaseShopPayActivity.this, payType, shopInfo, address,
					mChargeListener, mAlipayListener);
		}
	};

	private Shop.ShopListener mChargeListener = new Shop.ShopListener() {

		@Override
		public void onStart() {
			// Progress appears when the charge request starts and is removed in onFinish.
			showProgress(getString(R.string.progress_charging));
			super.onStart();
		}

		@Override
		public void onFailed(String msg) {
			// Failures are only toasted, and the screen stays open so the user can retry.
			toast(msg);
			super.onFailed(msg);
		}

		@Override
		public void onFinish() {
			dismissProgress();
			super.onFinish();
		}

	};

	private Pay.AlipayListener mAlipayListener = new Pay.AlipayListener() {

		@Override
		public void onPaySuccess(String msg) {
			// The Alipay outcome is only toasted, and the screen stays open in both cases.
			toast(msg);
			super.onPaySuccess(msg);
		}

		@Override
		public void onPayFailed(String msg) {
			toast(msg);
			super.onPayFailed(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop_pay);
		findViews();
		init();
		setListeners();
	}

	private void findViews() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_info = (TextView) findViewById(R.id.tv_info);
		v_alipay = findViewById(R.id.v_alipay);
		v_union = findViewById(R.id.v_union);
	}

	private void init() {
		setTitle(R.string.shop_pay_title);
		if (getIntent().hasExtra(KEY_SHOP)) {
			shopInfo = (ShopInfo) getIntent()
					.getSerializableExtra(KEY_SHOP);
			// Becomes null when no address extra was passed.
			address = (ShopAddress) getIntent().getSerializableExtra(
					KEY_ADDRESS);
			tv_name.setText(shopInfo.getTitle());
			// Shows getDesc here, while the detail screen shows getDetail.
			tv_info.setText(shopInfo.getDesc());
		} else {
			// Launching without KEY_SHOP throws, so shopInfo is set before any click can reach
			// Shop.charge.
			throw new NullPointerException("进入商品支付页必须传入商品对象");
		}
	}

	private void setListeners() {
		v_alipay.setOnClickListener(mClickListener);
		v_union.setOnClickListener(mClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no Intent returned, nothing is shown.
		if( data != null) {
			
			// The value is compared case-insensitively. "cancel" and any unknown value give no
			// toast.
			String str = data.getStringExtra("pay_result");
			if( "success".equalsIgnoreCase(str)) {
				//支付成功
				toast(R.string.pay_success);
			}else if( "fail".equalsIgnoreCase(str)) {
				//支付失败
				toast(R.string.pay_failed);
			}else if( "cancel".equalsIgnoreCase(str)) {
				//支付取消
			}
		}
	}

	/**
	 * Called with the charging message when a charge request starts.
	 */
	protected abstract void showProgress(String msg);

	/**
	 * Called when the charge request finishes, whatever the outcome.
	 */
	protected abstract void dismissProgress();

}
