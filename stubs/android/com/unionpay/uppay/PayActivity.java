// Stand-in for the UnionPay plugin's payment screen com.unionpay.uppay.PayActivity (the SDK cannot
// be had here). It finishes at once with the extra "pay_result": "fail", or "success" only after a
// test itself called setPaid(true).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	private static boolean paid;

	/** Only tests call this, to make the next results "success". */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", paid ? "success" : "fail");
		setResult(RESULT_OK, data);
		finish();
	}
}
