// Stand-in for the UnionPay plugin SDK's com.unionpay.UPPayAssistEx (the SDK cannot be had here).
// It starts the given pay Activity (the stand-in com.unionpay.uppay.PayActivity) for a result.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	private static final int REQUEST_CODE = 10;

	/** spId and sysProvider are unused here; tn and mode go to the pay Activity as extras. */
	public static void startPayByJAR(Activity activity, Class<?> payActivityClass, String spId,
			String sysProvider, String tn, String mode) {
		Intent intent = new Intent(activity, payActivityClass);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
