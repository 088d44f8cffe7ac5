/*
 * Supplies ShopPayActivity as the payment screen for the shop detail base.
 */
package com.ixrozo.extralib.actvity;

public class ShopDetailActivity extends BaseShopDetailActivity {

	@Override
	protected Class<?> getShopPayActivityClass() {
		return ShopPayActivity.class;
	}
}
