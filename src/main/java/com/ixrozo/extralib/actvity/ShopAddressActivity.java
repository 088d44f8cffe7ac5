/*
 * Edits one saved shipping address. On create, the stored ShopAddress is loaded into five fields.
 * On save, the fields are checked in screen order and a new ShopAddress is stored before the
 * screen closes. The area field is filled from an AddressDialog, which opens either on a tap of
 * that field or when a save finds the field empty. The dialog's callback writes the joined
 * province, city and area back into the field. The dialog is built once and reused.
 */
package com.ixrozo.extralib.actvity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ixrozo.extralib.R;
import com.ixrozo.extralib.data.ShopAddress;
import com.ixrozo.extralib.utils.Utils;
import com.ixrozo.extralib.view.AddressDialog;

public class ShopAddressActivity extends BaseActivity {
	private EditText et_name;
	private EditText et_phone;
	private EditText et_area;
	private EditText et_street;
	private EditText et_post_code;
	private View v_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shop_address);
		findViews();
		init();
		setListeners();
	}

	private void findViews() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_area = (EditText) findViewById(R.id.et_area);
		et_street = (EditText) findViewById(R.id.et_street);
		et_post_code = (EditText) findViewById(R.id.et_post_code);
		v_save = findViewById(R.id.v_save);
	}

	private void init() {
		setTitle(R.string.shop_address_title);

		showAddress();
	}

	private void showAddress() {
		ShopAddress address = ShopAddress.load();
		// With no stored address, the fields keep whatever the layout gives them.
		if (address != null) {
			et_name.setText(address.getName());
			et_phone.setText(address.getPhone());
			et_area.setText(address.getArea());
			et_street.setText(address.getStreet());
			et_post_code.setText(address.getPostCode());
		}
	}

	private void setListeners() {
		v_save.setOnClickListener(mClickListener);
		et_area.setOnTouchListener(mShowAddressDialogListener);
	}

	// Opens the address dialog on a complete tap (down followed by up)
	private View.OnTouchListener mShowAddressDialogListener = new View.OnTouchListener() {
		// Set on ACTION_DOWN and cleared by cancel, outside or up. The dialog therefore opens only
		// when an up follows a down with no cancel in between.
		private boolean mShow = false;

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mShow = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				mShow = false;
				break;
			case MotionEvent.ACTION_UP:
				if (mShow) {
					showAddressDialog();
				}
				mShow = false;
				break;
			}
			
			// Returning false leaves the event to the EditText, so its own focus and cursor
			// handling still run.
			return false;
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks stop at the first empty or invalid field and set an error on that field only.
			// For example, a blank name with a blank phone shows only the name error.
			if (v == v_save) {
				String name = et_name.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					et_name.setError(getString(R.string.shop_address_error_name));
					return;
				}

				String phone = et_phone.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					et_phone.setError(getString(R.string.shop_address_error_phone));
					return;
				}
				if (!Utils.isPhoneNumber(phone)) {
					et_phone.setError(getString(R.string.shop_address_error_phone_number));
					return;
				}

				String area = et_area.getText().toString().trim();
				if (TextUtils.isEmpty(area)) {
					et_area.setError(getString(R.string.shop_address_error_area));
					// Besides the error, the picker opens so the field can be filled from it.
					showAddressDialog();
					return;
				}

				String street = et_street.getText().toString().trim();
				if (TextUtils.isEmpty(street)) {
					et_street.setError(getString(R.string.shop_address_error_street));
					return;
				}

				String postCode = et_post_code.getText().toString().trim();
				if (TextUtils.isEmpty(postCode)) {
					et_post_code.setError(getString(R.string.shop_address_error_post_code));
					return;
				}

				ShopAddress address = new ShopAddress(name, phone, area, street, postCode);
				address.save();

				// The screen closes only after an address that passed every check has been handed
				// to save.
				finish();
			}
		}
	};

	private AddressDialog mAddressDialog;
	private AddressDialog.OnAddressSelectListener mAddressSelectListener = new AddressDialog.OnAddressSelectListener() {

		@Override
		public void onSelect(String province, String city, String area) {
			// Parts are joined with no separator; a null part becomes the text "null".
			et_area.setText(province + city + area);
			// Clears any error left by an earlier failed save.
			et_area.setError(null);
		}
	};

	private void showAddressDialog() {
		// Created on first use and reused for every later show.
		if (mAddressDialog == null) {
			mAddressDialog = new AddressDialog(this, mAddressSelectListener);
		}

		mAddressDialog.show();
	}
}
