// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK cannot be had here).
// It never pays: pay() answers resultStatus 4000 (failed) unless a test itself called setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paid;

	/** The real SDK shows its payment screen over this Activity; nothing is shown here. */
	public PayTask(Activity activity) {
	}

	/** Only tests call this, to make the next answers "paid" (resultStatus 9000). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Blocking in the real SDK; here it answers at once in the SDK's result form. */
	public String pay(String payInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={}";
		}
		return "resultStatus={4000};memo={支付宝不可用};result={}";
	}
}
