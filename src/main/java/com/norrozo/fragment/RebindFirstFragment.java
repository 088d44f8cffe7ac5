/*
 * First screen of a phone rebind: it shows the user's current id and phone from UserData, asks
 * Rebind to send a code to that old phone, then has the entered code checked. One RebindListener
 * serves both requests, showing a progress dialog in onStart, dismissing it in onFinish and
 * toasting failure reasons. When the check succeeds the host activity is told to move on, so the
 * host must be both a BaseActivity and a RebindTurnNextStepListener or the casts throw
 * ClassCastException.
 */
package com.norrozo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrelor.R;
import com.norrozo.activity.BaseActivity;
import com.norrozo.listener.RebindTurnNextStepListener;
import com.norrozo.view.ClearEditText;
import com.ixrozo.extralib.core.Rebind;
import com.ixrozo.extralib.core.Rebind.RebindListener;
import com.ixrozo.extralib.utils.UserData;
import com.ixrozo.extralib.view.GetCodeButton;

public class RebindFirstFragment extends Fragment implements OnClickListener {

	private TextView tv_kcid;
	private TextView tv_phone;
	private ClearEditText cet_code;
	private GetCodeButton gcb_get_code;
	private View v_next;
	private BaseActivity mBaseActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rebind_first, container,
				false);
		// findViews must run first, since init and setListeners dereference the fields it sets.
		findViews(view);
		init();
		setListeners();
		return view;
	}

	private void findViews(View root) {
		tv_kcid = (TextView) root.findViewById(R.id.tv_kcid);
		tv_phone = (TextView) root.findViewById(R.id.tv_phone);
		cet_code = (ClearEditText) root.findViewById(R.id.cet_code);
		gcb_get_code = (GetCodeButton) root.findViewById(R.id.gcb_get_code);
		v_next = root.findViewById(R.id.v_next);
	}

	private void init() {
		UserData ud = UserData.getInstance();
		tv_kcid.setText(getString(R.string.rebind_kcid) + ud.kcid);
		tv_phone.setText(getString(R.string.rebind_oldphone) + ud.phone);
		mBaseActivity = (BaseActivity) getActivity();		
	}

	private void setListeners() {
		gcb_get_code.setOnClickListener(this);
		v_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gcb_get_code:
			Rebind.getOldPhoneCode(mRebindListener);
			break;
		case R.id.v_next:
			String code = cet_code.getText().toString();
			// An empty code only marks the field with an error; no request is sent.
			if(code.length() == 0){
				cet_code.setError(getString(R.string.rebind_error_input_code));
			}else{
				Rebind.checkOldPhoneCode(cet_code.getText().toString(), mRebindListener);
			}
			
			break;

		default:
			break;
		}
	}
	
	private RebindListener mRebindListener = new RebindListener() {

		@Override
		public void onGetOldPhoneCodeSuccess() {
			mBaseActivity.showToast(R.string.rebind_toast_code_send);
			// The button's timer starts only after the send is confirmed, not when the button is
			// tapped.
			gcb_get_code.startGetCodeTime();
			super.onGetOldPhoneCodeSuccess();
		}
		
		// Stops the timer because the flow is leaving this screen.
		@Override
		public void onCheckOldPhoneCodeSuccess() {
			((RebindTurnNextStepListener)getActivity()).turnNextStep();
			gcb_get_code.stopGetCodeTime();
			super.onCheckOldPhoneCodeSuccess();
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
		// Stops the timer also when the fragment goes away before any check succeeds.
		gcb_get_code.stopGetCodeTime();
		super.onDestroy();
	}
	
	
}
