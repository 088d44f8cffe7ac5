package com.norrozo.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dorrelor.R;
import com.dorrelor.TestHost;
import com.norrozo.view.BaseDialog;

import org.robolectric.shadows.ShadowDialog;

/** What the account screens' tests share. */
class AccountTests {

	/** The BaseDialog a screen shows, once the app's threads have brought it up. */
	static BaseDialog shown() throws InterruptedException {
		assertTrue(TestHost.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof BaseDialog && d.isShowing();
		}));
		return (BaseDialog) ShadowDialog.getLatestDialog();
	}

	/** The shown dialog's message, without the newlines the screens pad it with. */
	static String text() throws InterruptedException {
		return ((TextView) shown().findViewById(R.id.dialog_msg)).getText().toString().trim();
	}
}
