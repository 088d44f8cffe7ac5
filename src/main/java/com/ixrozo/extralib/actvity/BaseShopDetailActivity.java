/*
 * Shows one item passed in under KEY_SHOP, with its banner images, description, both prices and,
 * for physical goods, the saved delivery address. The address is reloaded from ShopAddress on each
 * onResume, so changes made in ShopAddressActivity appear when the user comes back. The buy button
 * opens the subclass's pay activity with the item and the address. For non-virtual items with no
 * saved address, it sends the user to ShopAddressActivity instead.
 */
package com.ixrozo.extralib.actvity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.data.ShopAddress;
import com.ixrozo.extralib.data.ShopInfo;
import com.ixrozo.extralib.view.BannerView;

public abstract class BaseShopDetailActivity extends BaseActivity {

	/**
	 * Intent extra key holding the Serializable ShopInfo this screen needs.
	 */
	public final static String KEY_SHOP = "shop";

	private BannerView bv_banner;
	private TextView tv_name, tv_info, tv_price, tv_real_price, tv_address;
	private View v_add_address, v_buy, v_change;
	private ShopInfo shopInfo;
	private ShopAddress mAddress;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Adding and changing an address both open the same address screen. onResume picks up
			// the result.
			if (v == v_add_address || v == v_change) {
				startActivity(new Intent(BaseShopDetailActivity.this,
						ShopAddressActivity.class));
				return;
			}
			if (v == v_buy) {
				// Virtual items skip the address check, so mAddress can be null here and is then
				// passed as a null extra.
				if (mAddress != null || shopInfo.isVirtual()) {
					Intent intent = new Intent(BaseShopDetailActivity.this,
							getShopPayActivityClass());
					intent.putExtra(KEY_SHOP, shopInfo);
					intent.putExtra(BaseShopPayActivity.KEY_ADDRESS, mAddress);
					startActivity(intent);
				} else {
					toast(R.string.shop_detail_error_address);
					startActivity(new Intent(BaseShopDetailActivity.this,
							ShopAddressActivity.class));
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop_detail);
		findViews();
		init();
		setListeners();
	}

	private void findViews() {
		bv_banner = (BannerView) findViewById(R.id.bv_banner);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_real_price = (TextView) findViewById(R.id.tv_real_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_address = (TextView) findViewById(R.id.tv_address);
		v_add_address = findViewById(R.id.v_add_address);
		v_buy = findViewById(R.id.v_buy);
		v_change = findViewById(R.id.v_change);
	}

	private void init() {
		setTitle(R.string.shop_detail_title);
		// Launching without KEY_SHOP throws, so shopInfo is never null after onCreate. onResume
		// relies on that.
		if (getIntent().hasExtra(KEY_SHOP)) {
			shopInfo = (ShopInfo) getIntent()
					.getSerializableExtra(KEY_SHOP);
			tv_name.setText(shopInfo.getTitle());
			tv_info.setText(shopInfo.getDetail());
			// tv_real_price shows getPrice and tv_price shows getComPricing, both formatted with
			// the same money string.
			tv_real_price.setText(getString(
					R.string.shop_detail_money_formatter, shopInfo.getPrice()));
			tv_price.setText(getString(R.string.shop_detail_money_formatter,
					shopInfo.getComPricing()));
			bv_banner.setBanners(shopInfo.getDesImg());
			// For virtual items all three address views are hidden for good, and onResume never
			// shows them again.
			if (shopInfo.isVirtual()) {
				v_add_address.setVisibility(View.GONE);
				tv_address.setVisibility(View.GONE);
				v_change.setVisibility(View.GONE);
			}
		} else {
			throw new NullPointerException("进入商品详情页面，请传递参数，见此类KEY_SHOP");
		}
	}

	@Override
	protected void onResume() {
		// Physical items reload the address on every resume, which also covers the first display
		// after onCreate.
		if (!shopInfo.isVirtual()) {
			showAddress();
		}
		super.onResume();
	}

	private void showAddress() {
		// A null result means no saved address. The add view is then shown, and the address and
		// change views are hidden.
		mAddress = ShopAddress.load();
		boolean visible = mAddress != null;
		v_add_address.setVisibility(visible ? View.GONE : View.VISIBLE);
		tv_address.setVisibility(visible ? View.VISIBLE : View.GONE);
		v_change.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			// Area and street are joined into one format argument, so the formatter receives four
			// values: name, phone, area+street and post code.
			tv_address.setText(getString(R.string.shop_detail_address_formatter,
					mAddress.getName(), mAddress.getPhone(),
					mAddress.getArea() + mAddress.getStreet(),
					mAddress.getPostCode()));
		}
	}

	private void setListeners() {
		v_add_address.setOnClickListener(mClickListener);
		v_buy.setOnClickListener(mClickListener);
		v_change.setOnClickListener(mClickListener);
	}

	/**
	 * Pay screen that the buy button opens. It must read KEY_SHOP and
	 * BaseShopPayActivity.KEY_ADDRESS.
	 */
	protected abstract Class<?> getShopPayActivityClass();
}
