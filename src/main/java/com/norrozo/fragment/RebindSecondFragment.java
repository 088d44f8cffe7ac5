/*
 * Second screen of a phone rebind: the user types a new number, asks for a code sent to it, then
 * types the code and confirms a notice dialog before binding. checkPhone gates both the code
 * request and the bind. The bind sends only the code; on success the number is written to UserData
 * and to the default preferences under "phone", the balance is refreshed and the host activity
 * finishes. askedPhone and codePhone track which number gets stored.
 */
package com.norrozo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.dorrelor.R;
import com.norrozo.activity.BaseActivity;
import com.norrozo.utils.Tools;
import com.norrozo.view.BaseDialog;
import com.norrozo.view.BaseDialog.ActionListener;
import com.norrozo.view.ClearEditText;
import com.ixrozo.extralib.core.Rebind;
import com.ixrozo.extralib.core.Rebind.RebindListener;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.extralib.view.GetCodeButton;

public class RebindSecondFragment extends Fragment implements OnClickListener {

	private ClearEditText cet_phone;
	private ClearEditText cet_code;
	private GetCodeButton gcb_get_code;
	private View v_bind;
	private BaseActivity mBaseActivity;
	/**
	 * The number of the latest code request, and the number the server sent its code to, which the
	 * bind binds. Both are lost when the screen is made again, and the field's number is kept then.
	 */
	private String askedPhone, codePhone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rebind_second,
				container, false);
		findViews(view);
		init();		
		setListeners();
		return view;
	}

	private void findViews(View root) {
		cet_phone = (ClearEditText) root.findViewById(R.id.cet_phone);
		cet_code = (ClearEditText) root.findViewById(R.id.cet_code);
		gcb_get_code = (GetCodeButton) root.findViewById(R.id.gcb_get_code);
		v_bind = root.findViewById(R.id.v_bind);
	}

	private void init() {
		mBaseActivity = (BaseActivity) getActivity();		
	}

	private void setListeners() {
		gcb_get_code.setOnClickListener(this);
		v_bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gcb_get_code:			
			if(checkPhone()){
				// Recorded at request time and promoted to codePhone only on success, so a failed
				// request leaves the earlier number in place: if a code for A was sent and a
				// request for B then fails, a bind still stores A.
				askedPhone = cet_phone.getText().toString();
				Rebind.getNewPhoneCode(askedPhone, mRebindListener);
			}
			break;
		case R.id.v_bind:		
			// The number is checked again even though the bind does not send it.
			if(checkPhone()){
				if(cet_code.getText().length() == 0){
					cet_code.setError(getString(R.string.rebind_error_input_code));
				}else{
					showBindNoticeDialog();
				}				
			}			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Returns true only for a non-empty number that Tools.isMobileNumber accepts; otherwise it
	 * sets an error on the field, with a separate message for an empty one, and returns false.
	 */
	private boolean checkPhone(){
		String phone = cet_phone.getText().toString();
		if(phone.length() == 0){
			cet_phone.setError(getString(R.string.rebind_error_input_phone));
		}else if(!Tools.isMobileNumber(phone)){
			cet_phone.setError(getString(R.string.rebind_error_phone));
		}else{
			return true;
		}
		return false;
	}
	
	private void showBindNoticeDialog() {
		BaseDialog dl = new BaseDialog(mBaseActivity);
		dl.setTitle(R.string.comm_pro);
		dl.setMessage(R.string.rebind_dl_bind_notice);
		dl.setOtherButtons(new int[] { R.string.rebind_dl_btn_continue });
		dl.setCancelButton(R.string.rebind_dl_btn_cancel);
		dl.setListener(new ActionListener() {
			@Override
			public void onClick(BaseDialog dialog, int buttonIndex) {
				// Only the OK button binds; any other button does nothing here.
				if(buttonIndex == BaseDialog.ACTION_OK){
					// Only the code is sent here. The number kept locally is the one the code was
					// sent to, whatever the field holds now.
					Rebind.bindNewPhone(cet_code.getText().toString(), mRebindListener);
				}				
			}
		});
		dl.show();
	}

	private RebindListener mRebindListener = new RebindListener() {

		@Override
		public void onGetNewPhoneCodeSuccess() {
			mBaseActivity.showToast(R.string.rebind_toast_code_send);
			gcb_get_code.startGetCodeTime();
			codePhone = askedPhone;
			super.onGetNewPhoneCodeSuccess();
		}
		
		@Override
		public void onBindNewPhoneSuccess() {
			gcb_get_code.stopGetCodeTime();
			// With no confirmed request in this instance, the field's current text is stored
			// instead.
			String phone = codePhone != null ? codePhone : cet_phone.getText().toString();
			UserData ud =UserData.getInstance();
			ud.phone = phone; 
			// commit writes synchronously, so the new number is saved before the activity finishes
			// below.
			mBaseActivity.getDefaultPreferences().edit().putString("phone", phone).commit();
			mBaseActivity.getApp().updateBalance();
			mBaseActivity.showToast(R.string.rebind_bind_success);
			mBaseActivity.finish();
			super.onBindNewPhoneSuccess();
		}
		
		@Override
		public void onStart() {
			mBaseActivity.showProgressDialog("",
					getString(R.string.progress_msg_waitting), true, true);
			super.onStart();
		}
		
		@Override
		public void onFailed(String reason) {
			mBaseActivity.showToast(reason);
			super.onFailed(reason);
		}
		
		@Override
		public void onFinish() {
			mBaseActivity.dismissProgressDialog();
			super.onFinish();
		}
		
	};
	
	
	@Override
	public void onDestroy() {
		gcb_get_code.stopGetCodeTime();
		super.onDestroy();
	}
	

}
