/*
 * Static factories returning a new Dialog in the diyDialog style, with no content set.
 */
package com.norrozo.view;

import android.app.Dialog;
import android.content.Context;

import com.dorrelor.R;

public class CommDialog {
	public static Dialog progressDialog(Context context, String msg) {
		Dialog progressDialog = new Dialog(context, R.style.diyDialog);

		return progressDialog;
	}

	public static Dialog progressDialog(Context context, int resID) {
		Dialog progressDialog = new Dialog(context, R.style.diyDialog);

		return progressDialog;
	}

}
