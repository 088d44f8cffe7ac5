/*
 * Implements the base pay screen's progress hooks with a ProgressDialog, keeping the latest one so
 * that dismissProgress can close it.
 */
package com.ixrozo.extralib.actvity;

import android.app.ProgressDialog;

public class ShopPayActivity extends BaseShopPayActivity {

	private ProgressDialog mPD;

	@Override
	protected void showProgress(String msg) {
		mPD = ProgressDialog.show(this, null, msg);
		mPD.show();
	}

	@Override
	protected void dismissProgress() {
		if (mPD != null) {
			mPD.dismiss();
		}
	}
}
