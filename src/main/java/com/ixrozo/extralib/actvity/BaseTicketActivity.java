/*
 * Shows a screen with a code field, a fixed phone number and a buy button, and keeps the last
 * entered code in private shared preferences so it is filled in again on the next launch. onCreate
 * looks up the views, fills them, then attaches the listener, in that order, because init and
 * setListeners use the fields that findViews sets.
 */
package com.ixrozo.extralib.actvity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrozo.extralib.R;

public abstract class BaseTicketActivity extends BaseActivity {
	public static final String TAG = "Ticket";
	public static final String PHONE = "95105105";

	public static final String KEY_CODE = "Code";

	private EditText et_code;
	private View v_buy;
	private TextView tv_phone;

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String code = et_code.getText().toString();
			// The code is stored before the subclass's call receives it.
			saveCode(code);

			call(code);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ticket);
		findViews();
		init();
		setListeners();
	}

	private void findViews() {
		et_code = (EditText) findViewById(R.id.et_code);
		v_buy = findViewById(R.id.v_buy);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	private void init() {
		setTitle(R.string.ticket_title);
		tv_phone.setText(PHONE);
		et_code.setText(loadCode());
	}

	private void setListeners() {
		v_buy.setOnClickListener(mClickListener);
	}

	protected void saveCode(String code) {
		// commit writes synchronously on the calling thread, and the text is stored even when it
		// is empty.
		getSharedPreferences(TAG, MODE_PRIVATE).edit().putString(KEY_CODE, code).commit();
	}

	protected String loadCode() {
		return getSharedPreferences(TAG, MODE_PRIVATE).getString(KEY_CODE, "");
	}

	public abstract void call(String code);
}
